/*
 * Fills a member profile screen and reacts to the result of saving it. Every message closes the
 * popup. With what 1, arg1 1050 parses msg.obj as JSON into a MyEntity.Ret_ZZCY_GetMemberInfo,
 * stores it in the activity's rt and copies its fields into the labels. With what 1, arg1 1051
 * shows a saved notice and then finishes the screen. Any other what shows msg.obj's text in a
 * toast prefixed with the code.
 */
package com.symeria.Handler;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.symeria.BcPersonal.MyInfo;
import com.symeria.Entity.MyEntity;
import com.symeria.Utils.MyTools;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;

public class MyInfoHandler extends Handler {
    WeakReference<MyInfo> mActivity;
    MyInfo theActivity;

    private Gson gson = new Gson();

    public MyInfoHandler(MyInfo activity) {
        mActivity = new WeakReference<MyInfo>(activity);
        theActivity = mActivity.get();
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        theActivity.mypop.CloseNow();

        if (msg.arg1 == 1050) {
            switch (msg.what) {
                case 1:
                    theActivity.rt = gson.fromJson(msg.obj.toString(), MyEntity.Ret_ZZCY_GetMemberInfo.class);
                    // Gson returns null for empty JSON input, so the labels are filled only when a
                    // record was actually parsed.
                    if (theActivity.rt != null) {
                        theActivity.lab_xtname.setText(theActivity.rt.getRealName());
                        theActivity.lab_xtsex.setText(theActivity.rt.getGendor());
                        theActivity.lab_roles_text.setText(theActivity.rt.getMemberTypeName());
                        theActivity.lab_xttel.setText(theActivity.rt.getMobile());
                        theActivity.lab_xtId.setText(theActivity.rt.getIDCard());
                        // The birthday label is always cleared here rather than filled from the
                        // record.
                        theActivity.lab_xtbirthday.setText("");
                        theActivity.lab_xtnative.setText(theActivity.rt.getOrigin());
                        // Each join date goes through MyTools.getDateSort before display:
                        // JoinDate3, JoinDate1 and JoinDate2 feed lab_xtpartytime,
                        // lab_xtactivisttime and lab_xtprotime in that order.
                        theActivity.lab_xtpartytime.setText(MyTools.getDateSort(theActivity.rt.getJoinDate3()));
                        theActivity.lab_xtactivisttime.setText(MyTools.getDateSort(theActivity.rt.getJoinDate1()));
                        theActivity.lab_xtprotime.setText(MyTools.getDateSort(theActivity.rt.getJoinDate2()));
                    }
                    break;
                default:
                    theActivity.mypop.CloseNow();
                    Toast.makeText(theActivity, "1050:" + msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        if (msg.arg1 == 1051) {
            switch (msg.what) {
                case 1:
                    theActivity.mypop.ShowWaiting("保存成功!", 1500, false);
                    // A new Handler on this thread's looper finishes the activity after 1600 ms.
                    // That is 100 ms past the 1500 given to ShowWaiting, so the notice has its
                    // full time before the screen closes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            theActivity.finish();
                        }
                    }, 1600);


                    break;
                default:
                    theActivity.mypop.CloseNow();
                    Toast.makeText(theActivity, "1051:" + msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
