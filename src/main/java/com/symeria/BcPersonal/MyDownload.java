/*
 * Lists the download records kept in the local MyDownTable store in a swipe-to-delete list. Start
 * reads every row through a MyDownTable_Dao and hands them to a new MyDownloadAdaper. When
 * SlideCutListView reports a swiped row, removeItem deletes the matching record with delItem and
 * then calls Start again, so the list is rebuilt from the database. The back button just finishes
 * the activity.
 */
package com.symeria.BcPersonal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symeria.Adaper.MyDownloadAdaper;
import com.symeria.Config.MyApplication;
import com.symeria.Handler.MyDownloadHandler;
import com.symeria.Main.R;
import com.symeria.Utils.MyPopup;
import com.symeria.Utils.MyTools;
import com.symeria.Utils.SlideCutListView;
import com.symeria.Utils.tintManager;
import com.symeria.data.BaseTableConn;
import com.symeria.data.MyDownTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MyDownload extends Activity implements View.OnClickListener, SlideCutListView.RemoveListener {
    private Context act;
    private MyApplication app;
    private Intent intent;
    private RelativeLayout lay_parent;
    private Handler myHandler = new MyDownloadHandler(this);
    private Messenger MyMessenger = new Messenger(myHandler);
    public MyPopup mypop;
    private LinearLayout lay_bt_back;
    private TextView bar_lab_text;
    public SlideCutListView mlistview;
    public MyDownloadAdaper adapter;
    public List<MyDownTable> madmlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tintManager.setMainColor(this);
        setContentView(R.layout.activity_my_download);
        initView();
        initEvent();
        Start();
    }

    private void initView() {
        lay_parent = (RelativeLayout) findViewById(R.id.lay_parent);
        lay_bt_back = (LinearLayout) findViewById(R.id.lay_bt_back);
        bar_lab_text = (TextView) findViewById(R.id.bar_lab_text);

        mlistview = (SlideCutListView) findViewById(R.id.listView1);
        // Registers this activity so a swiped row reaches removeItem.
        mlistview.setRemoveListener(this);

    }

    private void initEvent() {

        app = (MyApplication) getApplication();
        act = this;

        MyTools.changeFonts(lay_parent, this, app.getTf());

        mypop = new MyPopup(act, lay_parent);

        //标题设置
        bar_lab_text.setText("我的下载");
        lay_bt_back.setOnClickListener(this);
    }

    private void Start() {
        // A fresh connection helper and DAO are made on each call; Start runs once at creation and
        // again after every delete.
        BaseTableConn conn = new BaseTableConn();
        BaseTableConn.MyDownTable_Dao md = conn.new MyDownTable_Dao(act);
        List<MyDownTable> d_list = new ArrayList<MyDownTable>();
        // If the query throws, d_list stays the empty list made above, so the screen shows no rows
        // instead of failing.
        try {
            d_list = md.queryAll();
        } catch (SQLException e) {
            Log.w("-------------",e.toString());
            e.printStackTrace();
        }
        // A new adapter replaces the old one on every call, so after a delete the row positions
        // follow the fresh query result.
        adapter = new MyDownloadAdaper(this,d_list);
        mlistview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void delItem(int myFileModeId,int myFileMode){
        BaseTableConn conn = new BaseTableConn();
        BaseTableConn.MyDownTable_Dao md = conn.new MyDownTable_Dao(act);
        try {
            // The record is matched on both columns at once, the id and the mode; a SQLException
            // is only printed, and the caller still reloads the list and shows the toast.
            md.delete(new String[] {"myFileModeId","myFileMode"},new String[] {String.valueOf(myFileModeId),String.valueOf(myFileMode)});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_bt_back:
                finish();
                break;
        }

    }

    @Override
    public void removeItem(SlideCutListView.RemoveDirection direction, int position) {
        // The position is resolved against the current adapter's list before Start replaces that
        // adapter; swapping these two lines would look the row up in the reloaded list instead.
        delItem(adapter.getMlistInfo().get(position).getMyFileModeId(),adapter.getMlistInfo().get(position).getMyFileMode());
        Start();
        // Both directions show the same toast; the switch only tells them apart.
        switch (direction) {
            case RIGHT:
                Toast.makeText(this, "已删除  ", Toast.LENGTH_SHORT).show();
                break;
            case LEFT:
                Toast.makeText(this, "已删除  ", Toast.LENGTH_SHORT).show();
                break;
        }
    }

}
