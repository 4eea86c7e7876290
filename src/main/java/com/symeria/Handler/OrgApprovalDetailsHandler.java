/*
 * Shows a member's details on an approval screen and closes the screen once the approval result
 * arrives. Every message closes the popup. For arg1 1050 with what 1, msg.obj is parsed into a
 * MyEntity.Ret_ZZCY_GetMemberInfo kept in the activity's rt, and the labels are filled from it.
 * For arg1 1045 with what 1, it shows a success notice and later sets a result and finishes. Any
 * other what shows msg.obj's text in a toast prefixed with the code.
 */
package com.symeria.Handler;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.symeria.BcOrgConstruction.OrgApprovalDetails;
import com.symeria.Entity.MyEntity;
import com.symeria.Utils.MyTools;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;

public class OrgApprovalDetailsHandler extends Handler {
    WeakReference<OrgApprovalDetails> mActivity;
    OrgApprovalDetails theActivity;
    private Gson gson = new Gson();

    public OrgApprovalDetailsHandler(OrgApprovalDetails activity) {
        mActivity = new WeakReference<OrgApprovalDetails>(activity);
        theActivity = mActivity.get();
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        theActivity.mypop.CloseNow();

        if (msg.arg1 == 1050) {
            switch (msg.what) {
                case 1:
                    theActivity.rt = gson.fromJson(msg.obj.toString(), MyEntity.Ret_ZZCY_GetMemberInfo.class);
                    // Gson returns null for empty input, so labels change only when a record was
                    // parsed. The lab_bra label is always cleared, and of the join dates only
                    // JoinDate3 is shown, formatted by MyTools.getDateSort.
                    if (theActivity.rt != null) {
                        theActivity.lab_xtname.setText(theActivity.rt.getRealName());
                        theActivity.lab_xtsex.setText(theActivity.rt.getGendor());
                        theActivity.lab_roles_text.setText(theActivity.rt.getMemberTypeName());
                        theActivity.lab_tel.setText(theActivity.rt.getMobile());
                        theActivity.lab_idc.setText(theActivity.rt.getIDCard());
                        theActivity.lab_bra.setText("");
                        theActivity.lab_rddate.setText(MyTools.getDateSort(theActivity.rt.getJoinDate3()));
                    }
                    break;
                default:
                    theActivity.mypop.CloseNow();
                    Toast.makeText(theActivity, "1050:" + msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        if (msg.arg1 == 1045) {
            switch (msg.what) {
                case 1:
                    theActivity.mypop.ShowWaiting("操作成功", 1500, false);

                    // The delay equals the 1500 given to ShowWaiting. The starting activity
                    // receives result code 0 with an Intent that carries no extras.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent data = new Intent();
                            theActivity.setResult(0, data);
                            theActivity.finish();
                        }
                    }, 1500);

                    break;
                default:
                    Toast.makeText(theActivity, "1045:" + msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    }
}
