/*
 * Loads paged notice lists into a ListNotice screen and handles delete results and the
 * new-reminder count. Each message stops the refresh spinner and closes the waiting popup before
 * arg1 is checked. Request 1010 pages like the answer list: PageIndex 1 rebuilds the adapter and
 * toggles the empty-state view, later pages append, and an empty later page steps PageIndex back
 * with an end-of-list message.
 */
package com.symeria.Handler;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.symeria.Adaper.ListNoticeAdaper;
import com.symeria.BcNotice.ListNotice;
import com.symeria.Entity.MyEntity;
import com.symeria.Main.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ListNoticeHandler extends Handler {
    private Gson gson = new Gson();
    WeakReference<ListNotice> mActivity;
    ListNotice theActivity;

    public ListNoticeHandler(ListNotice activity) {
        mActivity = new WeakReference<ListNotice>(activity);
        theActivity = mActivity.get();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        theActivity.refreshableView.setRefreshing(false);
        theActivity.mypop.CloseNow();
        if (msg.arg1 == 1010) {
            switch (msg.what) { // 获取通知列表
                case 1:
                    // obj must hold a JSON array, because a null result from Gson would make
                    // size() below throw.
                    theActivity.madmlist = gson
                            .fromJson(
                                    msg.obj.toString(),
                                    new TypeToken<ArrayList<MyEntity.Ret_TZGG_GetList>>() {
                                    }.getType());
                    if (theActivity.PageIndex == 1) {
                        if (theActivity.madmlist.size() == 0) {
                            theActivity.lay_empty.setVisibility(View.VISIBLE);
                        } else {
                            theActivity.lay_empty.setVisibility(View.GONE);
                        }
                        // The adapter is built with the screen's MyMessenger and mypop, so both
                        // fields must be set before the first reply arrives.
                        theActivity.adapter = new ListNoticeAdaper(
                                theActivity, theActivity.madmlist,
                                theActivity.MyMessenger, theActivity.mypop);
                        theActivity.mlistview
                                .setAdapter(theActivity.adapter);
                    } else {
                        if (theActivity.madmlist.size() > 0) {
                            theActivity.adapter.getMlistInfo().addAll(
                                    theActivity.madmlist);
                        } else {
                            // Keeps PageIndex on the last page that returned rows; for example, an
                            // empty page 4 leaves it at 3.
                            theActivity.PageIndex--;
                            theActivity.mypop.ShowWaiting("已经到底了!", 1500, false);
                        }
                    }
                    theActivity.adapter.notifyDataSetChanged();
                    break;
                default:
                    Toast.makeText(theActivity,
                            "1010:" + msg.obj.toString(),
                            Toast.LENGTH_SHORT).show();
            }
        }

        if (msg.arg1 == 1011) { // 按ID删除通告消息
            switch (msg.what) {
                case 1:// 成功
                    theActivity.mypop.ShowWaiting(msg.obj.toString(),
                            1500, false);
                    // The reply text is shown and the list is redrawn from the adapter's current
                    // data. This branch does not change that data itself.
                    theActivity.adapter.notifyDataSetChanged();
                    break;
                default:
                    Toast.makeText(theActivity,
                            "1011:" + msg.obj.toString(),
                            Toast.LENGTH_SHORT).show();
            }
        }

        if (msg.arg1 == 1014) { // 获取提醒列表
            switch (msg.what) {
                case 1:
                    // arg2 is the count of new reminders. With zero, the icon is left as it is.
                    if (msg.arg2 > 0) {
                        theActivity.bar_left_img.setImageResource(R.drawable.tixing_1);
                        // isShowNewAlertHint is not cleared here, so while it stays true every
                        // reply with arg2 above zero shows the toast again.
                        if (theActivity.isShowNewAlertHint)
                            Toast.makeText(theActivity, "您有" + msg.arg2 + "条新的通告提醒！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
            }
        }
    }
}
