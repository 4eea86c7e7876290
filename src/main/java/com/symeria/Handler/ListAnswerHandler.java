/*
 * Loads paged exam lists and the new-reminder count into a ListAnswer screen. Every message first
 * stops the pull-to-refresh spinner and closes the waiting popup, and arg1 then names the request.
 * Requests 1020 and 1021 share one paging scheme driven by the screen's PageIndex. Page 1 replaces
 * the list with a new adapter, later pages append to the adapter's list, and an empty later page
 * steps PageIndex back. Request 1014 only changes the left bar icon and may show a toast once.
 */
package com.symeria.Handler;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.symeria.Adaper.ListAnswerAdaper;
import com.symeria.BcAnswer.ListAnswer;
import com.symeria.Entity.MyEntity;
import com.symeria.Main.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ListAnswerHandler extends Handler {
    private Gson gson = new Gson();
    WeakReference<ListAnswer> mActivity;
    ListAnswer theActivity;

    public ListAnswerHandler(ListAnswer activity) {
        mActivity = new WeakReference<ListAnswer>(activity);
        theActivity = mActivity.get();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Stopped for every message, whatever its code or outcome, so a failed load also ends the
        // refresh gesture.
        theActivity.refreshableView.setRefreshing(false);
        theActivity.mypop.CloseNow();
        if (msg.arg1 == 1020) {
            switch (msg.what) { // 获取试卷列表
                case 1:
                    // obj must hold a JSON array, because Gson returns null for empty input and
                    // size() below would then throw.
                    theActivity.madmlist = gson
                            .fromJson(
                                    msg.obj.toString(),
                                    new TypeToken<ArrayList<MyEntity.Ret_ZXDT_GetList>>() {
                                    }.getType());
                    // Page 1 is a fresh load, so the old rows are dropped along with the old
                    // adapter.
                    if (theActivity.PageIndex == 1) {
                        if (theActivity.madmlist.size() == 0) {
                            theActivity.lay_empty.setVisibility(View.VISIBLE);
                        } else {
                            theActivity.lay_empty.setVisibility(View.GONE);
                        }
                        theActivity.adapter = new ListAnswerAdaper(
                                theActivity, theActivity.madmlist);
                        theActivity.mlistview
                                .setAdapter(theActivity.adapter);
                    } else {
                        if (theActivity.madmlist.size() > 0) {
                            theActivity.adapter.getMlistInfo().addAll(
                                    theActivity.madmlist);
                        } else {
                            // An empty later page means the list has ended. Stepping back keeps
                            // PageIndex on the last page that had rows: for example, an empty
                            // reply for page 3 leaves PageIndex at 2.
                            theActivity.PageIndex--;
                            theActivity.mypop.ShowWaiting("已经到底了!", 1500, false);
                        }
                    }
                    // Runs after both branches. On page 1 the adapter was just set, and later
                    // pages need this call to show the appended rows.
                    theActivity.adapter.notifyDataSetChanged();
                    break;
                default:
                    Toast.makeText(theActivity,
                            "1020:" + msg.obj.toString(),
                            Toast.LENGTH_SHORT).show();
            }
        }

        if (msg.arg1 == 1021) { // 按类型获取答题列表
            switch (msg.what) {
                case 1:
                    theActivity.madmlist = gson
                            .fromJson(
                                    msg.obj.toString(),
                                    new TypeToken<ArrayList<MyEntity.Ret_ZXDT_GetList>>() {
                                    }.getType());
                    // Same paging as 1020, except that the empty-state view is never touched here.
                    if (theActivity.PageIndex == 1) {
                        theActivity.adapter = new ListAnswerAdaper(
                                theActivity, theActivity.madmlist);
                        theActivity.mlistview
                                .setAdapter(theActivity.adapter);
                    } else {
                        if (theActivity.madmlist.size() > 0) {
                            theActivity.adapter.getMlistInfo().addAll(
                                    theActivity.madmlist);
                        } else {
                            theActivity.PageIndex--;
                            theActivity.mypop.ShowWaiting("已经到底了!", 1500, false);
                        }
                    }
                    theActivity.adapter.notifyDataSetChanged();
                    break;
                default:
                    Toast.makeText(theActivity,
                            "1021:" + msg.obj.toString(),
                            Toast.LENGTH_SHORT).show();
            }
        }

        if (msg.arg1 == 1014) { // 获取提醒列表
            switch (msg.what) {
                case 1:
                    // arg2 carries the count of new reminders. Zero leaves the icon as it is,
                    // since nothing here switches it back.
                    if (msg.arg2 > 0) {
                        theActivity.bar_left_img.setImageResource(R.drawable.tixing_1);
                        if (theActivity.isShowNewAlertHint) {
                            Toast.makeText(theActivity, "您有" + msg.arg2 + "条新的答题提醒！", Toast.LENGTH_SHORT).show();
                            // Clearing the flag limits the toast to the first reply with new
                            // reminders; later replies only set the icon.
                            theActivity.isShowNewAlertHint = false;
                        }
                    }
                    break;
                default:
            }
        }
    }
}
