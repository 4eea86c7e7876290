/*
 * Loads pages of MyEntity.Ret_SXHB_GetList records into a list screen. Every message first stops
 * the screen's pull-to-refresh indicator and closes its popup. It then branches on arg1 (1030 or
 * 1031) and on what: 1 carries a JSON page in msg.obj, and any other value carries text that is
 * shown in a toast. The screen's PageIndex decides whether the page replaces the list through a
 * new adapter (page 1) or is appended to the current adapter. The handler writes madmlist, adapter
 * and PageIndex back onto the activity that owns them.
 */
package com.symeria.Handler;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.symeria.Adaper.ListReportedAdaper;
import com.symeria.BcReported.ListReported;
import com.symeria.Entity.MyEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ListReportedHandler extends Handler {
    /**
     * The constructor reads the weak reference once into theActivity, and handleMessage uses that
     * field for every message.
     */
    WeakReference<ListReported> mActivity;
    ListReported theActivity;

    private Gson gson = new Gson();

    public ListReportedHandler(ListReported activity) {
        mActivity = new WeakReference<ListReported>(activity);
        theActivity = mActivity.get();
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // This runs before arg1 is checked, so the spinner and the popup close even for codes this
        // handler otherwise ignores.
        theActivity.refreshableView.setRefreshing(false);
        theActivity.mypop.CloseNow();

        if (msg.arg1 == 1030) {
            switch (msg.what) {
                case 1:
                    theActivity.madmlist = gson.fromJson(msg.obj.toString(), new TypeToken<ArrayList<MyEntity.Ret_SXHB_GetList>>() {
                    }.getType());

                    // Page 1 always builds a fresh adapter, so a refresh drops all earlier pages.
                    // The empty layout is shown only when this first page has no rows.
                    if (theActivity.PageIndex == 1) {
                        if (theActivity.madmlist.size() == 0) {
                            theActivity.lay_empty.setVisibility(View.VISIBLE);
                        } else {
                            theActivity.lay_empty.setVisibility(View.GONE);
                        }

                        theActivity.adapter = new ListReportedAdaper(theActivity, theActivity.madmlist);
                        theActivity.mlistview.setAdapter(theActivity.adapter);
                    } else {
                        if (theActivity.madmlist.size() > 0) {
                            theActivity.adapter.getMlistInfo().addAll(theActivity.madmlist);
                        } else {
                            // An empty later page steps PageIndex back by one and shows a 1500 ms
                            // notice. For example, an empty page 3 leaves PageIndex at 2, so the
                            // next load-more asks for page 3 again.
                            theActivity.PageIndex--;
                            theActivity.mypop.ShowWaiting("已经到底了!", 1500, false);
                        }
                    }
                    // On later pages this refreshes the adapter made by an earlier page-1 load, so
                    // it relies on that load having happened first.
                    theActivity.adapter.notifyDataSetChanged();
                    break;
                default:
                    Toast.makeText(theActivity, "1030:" + msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
        // The flow matches the 1030 branch, except that the empty layout's visibility is never
        // changed here.
        if (msg.arg1 == 1031) {
            switch (msg.what) {
                case 1:
                    theActivity.madmlist = gson.fromJson(msg.obj.toString(), new TypeToken<ArrayList<MyEntity.Ret_SXHB_GetList>>() {
                    }.getType());

                    if (theActivity.PageIndex == 1) {
                        theActivity.adapter = new ListReportedAdaper(theActivity, theActivity.madmlist);
                        theActivity.mlistview.setAdapter(theActivity.adapter);
                    } else {
                        if (theActivity.madmlist.size() > 0) {
                            theActivity.adapter.getMlistInfo().addAll(theActivity.madmlist);
                        } else {
                            theActivity.PageIndex--;
                            theActivity.mypop.ShowWaiting("已经到底了!", 1500, false);
                        }
                    }
                    theActivity.adapter.notifyDataSetChanged();
                    break;
                default:
                    Toast.makeText(theActivity, "1031:" + msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
