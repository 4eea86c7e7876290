/*
 * Loads pages of MyEntity.Ret_DJ_Alert records into an alert list. Every message stops the
 * pull-to-refresh indicator and closes the popup. For arg1 1007 with what 1, the JSON in msg.obj
 * becomes the activity's madmlist. PageIndex then decides whether a new NoticeAlertAdaper replaces
 * the list (page 1) or the rows are appended to the existing adapter. Any other what shows
 * msg.obj's text in a toast.
 */
package com.symeria.Handler;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.symeria.Adaper.NoticeAlertAdaper;
import com.symeria.BcNotice.NoticeAlert;
import com.symeria.Entity.MyEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NoticeAlertHandler extends Handler {

    WeakReference<NoticeAlert> mActivity;
    NoticeAlert theActivity;

    private Gson gson = new Gson();

    public NoticeAlertHandler(NoticeAlert activity) {
        mActivity = new WeakReference<NoticeAlert>(activity);
        theActivity = mActivity.get();
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // This is done before arg1 is checked, so the spinner stops for every message.
        theActivity.refreshableView.setRefreshing(false);
        theActivity.mypop.CloseNow();

        if (msg.arg1 == 1007) {
            switch (msg.what) {
                case 1:
                    theActivity.madmlist = gson.fromJson(msg.obj.toString(), new TypeToken<ArrayList<MyEntity.Ret_DJ_Alert>>() {
                    }.getType());

                    // The empty layout is updated only on page 1, so a later empty page never
                    // shows it.
                    if (theActivity.PageIndex == 1) {
                        if (theActivity.madmlist.size() == 0) {
                            theActivity.lay_empty.setVisibility(View.VISIBLE);
                        } else {
                            theActivity.lay_empty.setVisibility(View.GONE);
                        }

                        // The screen's AlertType goes to the adapter together with the rows.
                        theActivity.adapter = new NoticeAlertAdaper(theActivity, theActivity.madmlist, theActivity.AlertType);
                        theActivity.mlistview.setAdapter(theActivity.adapter);
                    } else {
                        if (theActivity.madmlist.size() > 0) {
                            theActivity.adapter.getMlistInfo().addAll(theActivity.madmlist);
                        } else {
                            // An empty later page steps PageIndex back by one. For example, an
                            // empty page 4 leaves PageIndex at 3, so the next load-more asks for
                            // page 4 again.
                            theActivity.PageIndex--;
                            theActivity.mypop.ShowWaiting("已经到底了!", 1500, false);
                        }
                    }
                    // On later pages this relies on an adapter already made by a page-1 load.
                    theActivity.adapter.notifyDataSetChanged();
                    break;
                default:
                    Toast.makeText(theActivity, "1007:" + msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
