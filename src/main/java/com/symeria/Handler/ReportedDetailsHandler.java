/*
 * Applies the replies posted to a report-detail screen. Each message's arg1 names the request
 * (1033 or 1034), and what == 1 marks success. A 1033 success parses obj's JSON into the screen's
 * rt and fills its labels. A 1034 success shows a popup for 1500 ms. Any other what shows the code
 * and obj's text as a toast.
 */
package com.symeria.Handler;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.symeria.BcReported.ReportedDetails;
import com.symeria.Entity.MyEntity;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;

public class ReportedDetailsHandler extends Handler {
    private Gson gson = new Gson();
    WeakReference<ReportedDetails> mActivity;
    ReportedDetails theActivity;

    public ReportedDetailsHandler(ReportedDetails reportedDetails) {
        mActivity = new WeakReference<ReportedDetails>(reportedDetails);
        // The screen is read from the weak reference once, here, and every later message uses this
        // stored instance.
        theActivity = mActivity.get();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Runs before any code check, so the popup closes for every message, including codes
        // neither branch handles.
        theActivity.mypop.CloseNow();
        if (msg.arg1 == 1033) {
            switch (msg.what) {
                case 1:
                    theActivity.rt = gson.fromJson(msg.obj.toString(), MyEntity.Ret_SXHB_GetDetailById.class);
                    if (theActivity.rt != null) {
                        Intent mIntent = new Intent();
                        // Result code 2 with an empty intent is set as soon as a detail parses,
                        // before any label is filled.
                        theActivity.setResult(2, mIntent);
                        theActivity.lab_notice_title.setText(theActivity.rt.getReportName());
                        theActivity.lab_notice_time.setText(theActivity.rt.getSendDate());
                        theActivity.lab_notice_content.setText(theActivity.rt.getContent());
                        theActivity.lab_pyr.setText(theActivity.rt.getAdvisorName() + " " + theActivity.rt.getAdvisorName2());
                        theActivity.lab_reportuser.setText("汇报人：" + theActivity.rt.getRealName());

                        // The file panel is only ever made visible here, never hidden, so an empty
                        // path leaves it as the layout set it.
                        if (theActivity.rt.getFilePath().length() > 0) {
                            theActivity.lay_file.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                default:
                    Toast.makeText(theActivity, "1033:" + msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
        if (msg.arg1 == 1034) {
            switch (msg.what) {
                case 1:
                    theActivity.mypop.ShowWaiting("操作成功！", 1500, false);
                    break;
                default:
                    Toast.makeText(theActivity, "1034:" + msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
