/*
 * Shows a member's party-joining progress on a JoinTheProcess screen. For request 1050 with what
 * equal to 1, the reply in obj is parsed into rt and the three stage dates are written as text.
 * The member type then picks a colour for each of the three stage boxes. For a type 4 member it
 * may also reveal a reminder row with a date derived from the second join date. The waiting popup
 * is closed before anything else, any failure outcome shows obj as a plain toast, and nothing is
 * reset between replies.
 */
package com.symeria.Handler;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.symeria.BcPersonal.JoinTheProcess;
import com.symeria.Entity.MyEntity;
import com.symeria.Utils.MyTools;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JoinTheProcessHandler extends Handler {
    private Gson gson = new Gson();
    WeakReference<JoinTheProcess> mActivity;
    JoinTheProcess theActivity;

    public JoinTheProcessHandler(JoinTheProcess activity) {
        mActivity = new WeakReference<JoinTheProcess>(activity);
        theActivity = mActivity.get();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        theActivity.mypop.CloseNow();
        // Only request code 1050 is acted on; a message with any other code just closes the popup.
        if (msg.arg1 == 1050) {
            switch (msg.what) {// 获取成员入党信息
                case 1:
                    theActivity.rt = gson.fromJson(msg.obj.toString(),
                            MyEntity.Ret_ZZCY_GetMemberInfo.class);
                    if (theActivity.rt != null) {
                        // The dates are shown as the raw strings from the reply, with no parsing
                        // or formatting.
                        theActivity.lab_Join1_date.setText(theActivity.rt
                                .getJoinDate1());
                        theActivity.lab_Join2_date.setText(theActivity.rt
                                .getJoinDate2());
                        theActivity.lab_Join3_date.setText(theActivity.rt
                                .getJoinDate3());

                        // Both values are shared by every box below. They are raw pixels, since
                        // GradientDrawable's corner radius and stroke width take pixel values.
                        int strokeWidth = 5;
                        int roundRadius = 15;// 圆角半径

                        // As used below, Color2 marks the box of the current type, boxes for earlier
                        // stages use Color1 and later ones Color3. lay_Join1 goes with type 3,
                        // lay_Join2 with type 4 and lay_Join3 with type 5.
                        int Color1 = Color.parseColor("#08AAF5");
                        int Color2 = Color.parseColor("#FF3F40");
                        int Color3 = Color.parseColor("#AAAAAA");

                        // getMemberType must be a numeric string, because parseInt throws
                        // NumberFormatException and it is not caught here. Any type other than 3,
                        // 4 or 5 is drawn like type 5.
                        switch (Integer.parseInt(theActivity.rt
                                .getMemberType())) {
                            case 5:// 已转正党员
                                // gd is declared in case 5 but is in scope for the whole switch.
                                // Every later case assigns it before use, as Java requires, so
                                // moving or removing case 5 needs the declaration moved too.
                                GradientDrawable gd = new GradientDrawable();
                                gd.setCornerRadius(roundRadius);
                                gd.setColor(Color1);
                                gd.setStroke(strokeWidth, Color1);
                                theActivity.lay_Join1.setBackgroundDrawable(gd);

                                // Each box gets its own new GradientDrawable because a Drawable
                                // keeps one set of bounds and state, so one instance shared by
                                // several views would be sized for only one of them. Fill and
                                // stroke use the same colour, so each box reads as one solid
                                // rounded shape.
                                gd = new GradientDrawable();
                                gd.setCornerRadius(roundRadius);
                                gd.setColor(Color1);
                                gd.setStroke(strokeWidth, Color1);
                                theActivity.lay_Join2.setBackgroundDrawable(gd);

                                gd = new GradientDrawable();
                                gd.setCornerRadius(roundRadius);
                                gd.setColor(Color2);
                                gd.setStroke(strokeWidth, Color2);
                                theActivity.lay_Join3.setBackgroundDrawable(gd);
                                break;
                            // Type 4 is the only case that touches the reminder row, so the row
                            // can appear for this type alone.
                            case 4:// 预备党员
                                gd = new GradientDrawable();
                                gd.setCornerRadius(roundRadius);
                                gd.setColor(Color1);
                                gd.setStroke(strokeWidth, Color1);
                                theActivity.lay_Join1.setBackgroundDrawable(gd);

                                gd = new GradientDrawable();
                                gd.setCornerRadius(roundRadius);
                                gd.setColor(Color2);
                                gd.setStroke(strokeWidth, Color2);
                                theActivity.lay_Join2.setBackgroundDrawable(gd);

                                gd = new GradientDrawable();
                                gd.setCornerRadius(roundRadius);
                                gd.setColor(Color3);
                                gd.setStroke(strokeWidth, Color3);
                                theActivity.lay_Join3.setBackgroundDrawable(gd);

                                // 预备党员：显示提醒日期
                                if (theActivity.rt.getJoinDate2().length() > 0) {
                                    // Both dates go through the same yyyy-MM-dd pattern, so any
                                    // time of day is dropped and the comparison is by calendar
                                    // day.
                                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                                            "yyyy-MM-dd");
                                    try {
                                        // Today's date comes from MyTools.getStringDate, and the
                                        // limit from MyTools.getDateStrMon with JoinDate2 and 11.
                                        // Both strings must match the pattern, or the catch below
                                        // is taken.
                                        Date dateStart = dateFormat
                                                .parse(MyTools.getStringDate());
                                        Date dateEnd = dateFormat.parse(MyTools
                                                .getDateStrMon(theActivity.rt
                                                        .getJoinDate2(), 11));
                                        // The reminder is shown only while today is strictly
                                        // before the limit. On the limit day or later the row
                                        // stays as it was, since nothing here sets it to GONE. The
                                        // label gets the derived string again, not a reformatted
                                        // Date.
                                        if (dateStart.getTime() < dateEnd.getTime()) {
                                            theActivity.lay_tx
                                                    .setVisibility(View.VISIBLE);
                                            theActivity.lab_tx_text.setText(MyTools
                                                    .getDateStrMon(theActivity.rt
                                                            .getJoinDate2(), 11));
                                        }
                                    } catch (Exception e) {
                                        // A parse failure or any other exception only prints a
                                        // stack trace. The boxes already drawn keep their colours
                                        // and the reminder row is left unchanged.
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case 3:// 积极分子
                                // Type 3 marks only the first box as current, and both later boxes
                                // are greyed with Color3.
                                gd = new GradientDrawable();
                                gd.setCornerRadius(roundRadius);
                                gd.setColor(Color2);
                                gd.setStroke(strokeWidth, Color2);
                                theActivity.lay_Join1.setBackgroundDrawable(gd);

                                gd = new GradientDrawable();
                                gd.setCornerRadius(roundRadius);
                                gd.setColor(Color3);
                                gd.setStroke(strokeWidth, Color3);
                                theActivity.lay_Join2.setBackgroundDrawable(gd);

                                gd = new GradientDrawable();
                                gd.setCornerRadius(roundRadius);
                                gd.setColor(Color3);
                                gd.setStroke(strokeWidth, Color3);
                                theActivity.lay_Join3.setBackgroundDrawable(gd);
                                break;
                            default:
                                gd = new GradientDrawable();
                                gd.setCornerRadius(roundRadius);
                                gd.setColor(Color1);
                                gd.setStroke(strokeWidth, Color1);
                                theActivity.lay_Join1.setBackgroundDrawable(gd);

                                gd = new GradientDrawable();
                                gd.setCornerRadius(roundRadius);
                                gd.setColor(Color1);
                                gd.setStroke(strokeWidth, Color1);
                                theActivity.lay_Join2.setBackgroundDrawable(gd);

                                gd = new GradientDrawable();
                                gd.setCornerRadius(roundRadius);
                                gd.setColor(Color2);
                                gd.setStroke(strokeWidth, Color2);
                                theActivity.lay_Join3.setBackgroundDrawable(gd);
                                break;
                        }
                    }
                    // Reached whether or not rt was null; a null rt leaves every label and box
                    // untouched.
                    break;
                default:
                    Toast.makeText(theActivity, msg.obj.toString(),
                            Toast.LENGTH_SHORT).show();
            }
        }
    }
}
