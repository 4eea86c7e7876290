/*
 * Applies replies for a test screen. For arg1 1025 and 1029 alike, a what of 1 parses obj's JSON
 * into the screen's rt and calls ShowTest, and any other what shows the code and obj's text as a
 * toast. Only 1025 also sets the title from the exam name. The popup is closed before each message
 * is read.
 */
package com.symeria.Handler;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.symeria.BcAnswer.TestList;
import com.symeria.Entity.MyEntity;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;

public class TestListHandler extends Handler {
    WeakReference<TestList> mActivity;
    TestList theActivity;
    private Gson gson = new Gson();

    public TestListHandler(TestList testList) {
        mActivity = new WeakReference<TestList>(testList);
        theActivity = mActivity.get();
    }

    @Override
    public void handleMessage(Message msg) {
        theActivity.mypop.CloseNow();
        super.handleMessage(msg);
        if (msg.arg1 == 1025) {
            switch (msg.what) {
                case 1:
                    theActivity.rt = gson.fromJson(msg.obj.toString(), MyEntity.Ret_ZXDT_AnswerDetail.class);
                    // When parsing yields null, rt becomes null but the title and test view are
                    // left as they were.
                    if (theActivity.rt != null) {
                        theActivity.answerdetail_title.setText(theActivity.rt.getExamName());
                        theActivity.ShowTest();
                    }
                    break;
                default:
                    Toast.makeText(theActivity, "1025:" + msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
        if (msg.arg1 == 1029) {
            switch (msg.what) {
                case 1:
                    // Same parse as 1025, but the title keeps its current text.
                    theActivity.rt = gson.fromJson(msg.obj.toString(), MyEntity.Ret_ZXDT_AnswerDetail.class);
                    if (theActivity.rt != null) {
                        theActivity.ShowTest();
                    }
                    break;
                default:
                    Toast.makeText(theActivity, "1029:" + msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
