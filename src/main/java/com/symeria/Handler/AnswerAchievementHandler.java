/*
 * Turns one exam's score reply into the grouped list on an AnswerAchievement screen. Messages
 * arrive with the request code in arg1 and the outcome in what. The waiting popup is closed first
 * on every message. A 1024 success then parses the JSON in obj, sets the exam name and builds
 * three fixed groups for the expandable list. Any other 1024 outcome shows obj as a short toast.
 * The handler writes straight into the screen's fields rt, madmlist and adapter, so mypop and the
 * views must be set up before the first message.
 */
package com.symeria.Handler;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.symeria.Adaper.AnswerAchievementAdaper;
import com.symeria.BcAnswer.AnswerAchievement;
import com.symeria.Entity.MyEntity;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AnswerAchievementHandler extends Handler {
    private Gson gson = new Gson();
    WeakReference<AnswerAchievement> mActivity;
    AnswerAchievement theActivity;

    public AnswerAchievementHandler(
            AnswerAchievement activity) {
        mActivity = new WeakReference<AnswerAchievement>(activity);
        theActivity = mActivity.get();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Closed before arg1 is checked, so a message with any request code dismisses the waiting
        // popup.
        theActivity.mypop.CloseNow();
        if (msg.arg1 == 1024) {
            switch (msg.what) { // 获取试卷的成绩
                case 1:
                    theActivity.rt = gson.fromJson(msg.obj.toString(),
                            MyEntity.Ret_ZXDT_Score.class);
                    // Gson returns null for an empty payload, and the screen then keeps what it
                    // already shows.
                    if (theActivity.rt != null) {
                        theActivity.lab_ExamName.setText(theActivity.rt
                                .getExamName());
                        MyEntity myentity = new MyEntity();
                        // A new list is made on each reply, so a repeated 1024 reply replaces the
                        // groups instead of adding three more.
                        theActivity.madmlist = new ArrayList<>();

                        // Each group is a Ret_Score_Expandable wrapping one MajorCategory. Codes
                        // 1, 2 and 3 take their count and score detail from the matching numbered
                        // getters of rt, and list order follows the codes, so group position 0 is
                        // code 1.
                        MyEntity.Ret_Score_Expandable rse = myentity.new Ret_Score_Expandable();
                        MyEntity.MajorCategory mc = myentity.new MajorCategory();
                        mc.setCode(1);
                        mc.setName("党员");
                        mc.setUserCount(theActivity.rt.getUserCount1());
                        mc.setMajordetail(theActivity.rt.getUserScore1());
                        rse.setMajorCategory(mc);
                        theActivity.madmlist.add(rse);

                        rse = myentity.new Ret_Score_Expandable();
                        mc = myentity.new MajorCategory();
                        mc.setCode(2);
                        mc.setName("预备党员");
                        mc.setUserCount(theActivity.rt.getUserCount2());
                        mc.setMajordetail(theActivity.rt.getUserScore2());
                        rse.setMajorCategory(mc);
                        theActivity.madmlist.add(rse);

                        rse = myentity.new Ret_Score_Expandable();
                        mc = myentity.new MajorCategory();
                        mc.setCode(3);
                        mc.setName("积极分子人数");
                        mc.setUserCount(theActivity.rt.getUserCount3());
                        mc.setMajordetail(theActivity.rt.getUserScore3());
                        rse.setMajorCategory(mc);
                        theActivity.madmlist.add(rse);

                        // The adapter also takes ExamId, which the screen must already hold when
                        // this reply is handled.
                        theActivity.adapter = new AnswerAchievementAdaper(
                                theActivity, theActivity.madmlist,
                                theActivity.ExamId);
                        theActivity.expandableListView
                                .setAdapter(theActivity.adapter);
                    }
                    break;
                default:
                    Toast.makeText(theActivity,
                            "1024:" + msg.obj.toString(), Toast.LENGTH_SHORT)
                            .show();
            }
        }
    }
}
