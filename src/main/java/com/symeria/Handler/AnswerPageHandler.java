/*
 * Drives an AnswerPage quiz screen from network replies. The waiting popup is closed on every
 * message, and arg1 carries the request code. Codes 1025 and 1029 both load the exam's subjects
 * and are handled the same way. Codes 1027 (single choice) and 1028 (fill in) are answer
 * submissions: when what is 1, the screen moves on to the next subject, so it advances only after
 * a success reply. Failures show obj as a toast, with a "1028:" prefix only for fill-in
 * submissions.
 */
package com.symeria.Handler;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.symeria.BcAnswer.AnswerPage;
import com.symeria.Entity.MyEntity;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;

public class AnswerPageHandler extends Handler {
    private Gson gson = new Gson();
    WeakReference<AnswerPage> mActivity;
    AnswerPage theActivity;

    public AnswerPageHandler(
            AnswerPage activity) {
        mActivity = new WeakReference<AnswerPage>(activity);
        theActivity = mActivity.get();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        theActivity.mypop.CloseNow();
        if (msg.arg1 == 1025) {
            switch (msg.what) { // 获取答题信息
                case 1:
                    theActivity.rt = gson.fromJson(msg.obj.toString(),
                            MyEntity.Ret_ZXDT_AnswerDetail.class);
                    if (theActivity.rt != null) {
                        // getSubjects must not be null here. With at least one subject, the title
                        // is set and ShowSubjects is called, after rt has already been stored on
                        // the screen.
                        if (theActivity.rt.getSubjects().size() > 0) {
                            theActivity.answerdetail_title.setText(theActivity.rt
                                    .getExamName());
                            theActivity.ShowSubjects();
                        } else {
                            theActivity.mypop.ShowWaiting("没有试题明细！", 1500);
                            // With no subjects the screen closes itself. The message is shown with
                            // 1500 and finish runs 1600 ms after posting, so the finish comes 100
                            // ms after that span. The Handler has no Looper argument, so it posts
                            // to the thread running handleMessage.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    theActivity.finish();
                                }
                            }, 1600);
                        }
                    }
                    break;
                default:
                    Toast.makeText(theActivity, msg.obj.toString(),
                            Toast.LENGTH_SHORT).show();
            }
        }

        if (msg.arg1 == 1029) { // 获取答题信息
            switch (msg.what) {
                case 1:
                    // Handled exactly like 1025. The two branches are copies and must be changed
                    // together to keep behaving alike.
                    theActivity.rt = gson.fromJson(msg.obj.toString(),
                            MyEntity.Ret_ZXDT_AnswerDetail.class);
                    if (theActivity.rt != null) {
                        if (theActivity.rt.getSubjects().size() > 0) {
                            theActivity.answerdetail_title.setText(theActivity.rt
                                    .getExamName());
                            theActivity.ShowSubjects();
                        } else {
                            theActivity.mypop.ShowWaiting("没有试题明细！", 1500);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    theActivity.finish();
                                }
                            }, 1600);
                        }
                    }
                    break;
                default:
                    Toast.makeText(theActivity, msg.obj.toString(),
                            Toast.LENGTH_SHORT).show();
            }
        }

        if (msg.arg1 == 1027) { // 单选题
            switch (msg.what) {
                case 1:
                    // A successful single-choice submission only advances; obj is not read.
                    theActivity.NextSubjects();
                    break;
                default:
                    Toast.makeText(theActivity, msg.obj.toString(),
                            Toast.LENGTH_SHORT).show();
            }
        }

        if (msg.arg1 == 1028) { // 填空题
            switch (msg.what) {
                case 1:
                    theActivity.NextSubjects();
                    break;
                default:
                    Toast.makeText(theActivity,
                            "1028:" + msg.obj.toString(), Toast.LENGTH_SHORT)
                            .show();
            }
        }
    }
}
