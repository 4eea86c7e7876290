/*
 * Drives a notice detail screen from three result messages, each handled only when its arg1
 * matches and each closing the popup first. For arg1 1012 with what 1, msg.obj is parsed into a
 * MyEntity.Ret_TZGG_GetDetailById kept in the activity's rt, and the title, time, content, file
 * and recipient views are filled from it. Code 1013 shows the returned text. Code 1011 flips rt's
 * stored flag and its icon, and it reads rt, so it depends on a 1012 load having set it. Any other
 * what shows msg.obj's text in a toast prefixed with the code.
 */
package com.symeria.Handler;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.symeria.BcNotice.NoticeDetails;
import com.symeria.Config.MyApplication;
import com.symeria.Entity.MyEntity;
import com.symeria.Main.R;
import com.symeria.Utils.MyTools;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;

public class NoticeDetailsHndler extends Handler {

    WeakReference<NoticeDetails> mActivity;
    NoticeDetails theActivity;

    private Gson gson = new Gson();

    public NoticeDetailsHndler(NoticeDetails activity) {
        mActivity = new WeakReference<NoticeDetails>(activity);
        theActivity = mActivity.get();
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (msg.arg1 == 1012) {
            theActivity.mypop.CloseNow();
            switch (msg.what) {
                case 1:
                    theActivity.rt = gson.fromJson(msg.obj.toString(), MyEntity.Ret_TZGG_GetDetailById.class);
                    if (theActivity.rt != null) {

                        // Result code 2 is set as soon as the details load. The starting activity
                        // receives it whenever this screen later finishes, unless a later
                        // setResult replaces it.
                        Intent mIntent = new Intent();
                        theActivity.setResult(2, mIntent);


                        theActivity.lab_notice_title.setText(theActivity.rt.getInfoName());
                        theActivity.lab_notice_time.setText(theActivity.rt.getSendDate());
                        theActivity.lab_notice_content.setText(theActivity.rt.getContent());
                        theActivity.lab_notice_filename.setText(theActivity.rt.getFileName());
                        // The icon follows the stored flag: shoucang_3 when it is set, shoucang_2
                        // when it is not. The 1011 branch switches between the same pair.
                        if (theActivity.rt.isIsStore()) {
                            theActivity.bar_right_img.setImageResource(R.drawable.shoucang_3);
                        } else {
                            theActivity.bar_right_img.setImageResource(R.drawable.shoucang_2);
                        }
                        // The file row is only ever made visible here, never hidden, and FilePath
                        // is set only for a non-empty path. An empty path leaves both unchanged.
                        if (theActivity.rt.getFilePath().length() > 0) {
                            theActivity.lay_file.setVisibility(View.VISIBLE);
                            theActivity.FilePath = theActivity.rt.getFilePath();
                        }
                        theActivity.lab_UNames1.setText(theActivity.rt.getUNames1());
                        theActivity.lab_UNames2.setText(theActivity.rt.getUNames2());
                        theActivity.lab_UNames3.setText(theActivity.rt.getUNames3());


                        // The signed-in user's member type string is parsed as an int for
                        // MyTools.isSecretary. For those members the lay_tx block is shown, and
                        // each of its three sub-rows appears only when its matching UNames list is
                        // non-empty. For all other members the whole block is hidden.
                        if (MyTools.isSecretary(Integer.parseInt(MyApplication.getInstance().getUsers().getMemberType()))) {
                            if (theActivity.rt.getUNames1().length() > 0) {
                                theActivity.lay_tx_dy.setVisibility(View.VISIBLE);
                            }
                            if (theActivity.rt.getUNames2().length() > 0) {
                                theActivity.lay_tx_ybdy.setVisibility(View.VISIBLE);
                            }
                            if (theActivity.rt.getUNames3().length() > 0) {
                                theActivity.lay_tx_jjfz.setVisibility(View.VISIBLE);
                            }
                            theActivity.lay_tx.setVisibility(View.VISIBLE);
                        } else {
                            theActivity.lay_tx.setVisibility(View.GONE);
                        }
                    }
                    break;
                default:
                    Toast.makeText(theActivity, "1012:" + msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        if (msg.arg1 == 1013) {
            theActivity.mypop.CloseNow();
            switch (msg.what) {
                case 1:
                    theActivity.mypop.ShowWaiting(msg.obj.toString(), 1500, false);
                    break;
                default:
                    Toast.makeText(theActivity, "1013:" + msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        if (msg.arg1 == 1011) {
            theActivity.mypop.CloseNow();
            switch (msg.what) {
                case 1:
                    // The flag is toggled locally on success rather than reloading the details.
                    // For example, a stored notice becomes unstored and the icon switches to
                    // shoucang_2.
                    if (theActivity.rt.isIsStore()) {
                        theActivity.rt.setIsStore(false);
                        theActivity.bar_right_img.setImageResource(R.drawable.shoucang_2);
                    } else {
                        theActivity.rt.setIsStore(true);
                        theActivity.bar_right_img.setImageResource(R.drawable.shoucang_3);
                    }

                    theActivity.mypop.ShowWaiting(msg.obj.toString(), 1500, false);
                    break;
                default:
                    Toast.makeText(theActivity, "1011:" + msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }


    }
}
