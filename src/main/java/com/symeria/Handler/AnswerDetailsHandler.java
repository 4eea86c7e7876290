/*
 * Fills an AnswerDetails screen with one exam's answer details and reports the result of a delete
 * request. Each message first closes the waiting popup. arg1 then selects request 1023 or 1013,
 * and what equal to 1 means success. Any other what value shows obj as a toast prefixed with the
 * request code. On 1023 the parsed reply sets the title, the three name labels, the visibility of
 * their rows and a new subject list adapter.
 */
package com.symeria.Handler;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.symeria.Adaper.ListAnswerDetailsAdaper;
import com.symeria.BcAnswer.AnswerDetails;
import com.symeria.Entity.MyEntity;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;

public class AnswerDetailsHandler extends Handler {
    private Gson gson = new Gson();
    WeakReference<AnswerDetails> mActivity;
    AnswerDetails theActivity;

    public AnswerDetailsHandler(AnswerDetails activity) {
        mActivity = new WeakReference<AnswerDetails>(activity);
        theActivity = mActivity.get();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        theActivity.mypop.CloseNow();
        if (msg.arg1 == 1023) {
            switch (msg.what) { // 获取答题详情
                case 1:
                    theActivity.rt = gson.fromJson(msg.obj.toString(),
                            MyEntity.Ret_ZXDT_GetDetailById.class);
                    // A null rt, which Gson gives for an empty payload, leaves every label and the
                    // list as they were.
                    if (theActivity.rt != null) {
                        theActivity.answerdetail_title.setText(theActivity.rt
                                .getExamName());

                        theActivity.answerdetail_UNames1.setText(theActivity.rt
                                .getUName1());// 党员答题名字
                        theActivity.answerdetail_UNames2.setText(theActivity.rt
                                .getUName2());// 预备党员答题名字
                        theActivity.answerdetail_UNames3.setText(theActivity.rt
                                .getUName3());// 积极分子答题名字

                        // A row is made visible only when its name string is non-empty, and
                        // nothing here hides it again. A row therefore stays visible after a later
                        // reply with an empty name. The names must not be null, since length() is
                        // called on them.
                        if (theActivity.rt.getUName1().length() > 0)
                            theActivity.lay_tx_dy.setVisibility(View.VISIBLE);

                        if (theActivity.rt.getUName2().length() > 0)
                            theActivity.lay_tx_ybdy
                                    .setVisibility(View.VISIBLE);

                        if (theActivity.rt.getUName3().length() > 0)
                            theActivity.lay_tx_jjfz.setVisibility(View.VISIBLE);

                        // The screen's list is the reply's own subject list, and a fresh adapter
                        // is set on every successful 1023 reply.
                        theActivity.madmlist = theActivity.rt.getSubjects();
                        theActivity.adapter = new ListAnswerDetailsAdaper(
                                theActivity, theActivity.madmlist);
                        theActivity.mlistview.setAdapter(theActivity.adapter);
                    }
                    break;
                default:
                    Toast.makeText(theActivity,
                            "1023:" + msg.obj.toString(), Toast.LENGTH_SHORT)
                            .show();
            }
        }

        if (msg.arg1 == 1013) { // 按ID删除提醒
            theActivity.mypop.CloseNow();
            switch (msg.what) {
                case 1:
                    // On success the reply text in obj goes to the waiting popup instead of a
                    // toast.
                    theActivity.mypop.ShowWaiting(msg.obj.toString(), 1500,
                            false);
                    break;
                default:
                    Toast.makeText(theActivity,
                            "1013:" + msg.obj.toString(), Toast.LENGTH_SHORT)
                            .show();
            }
        }
    }
}
