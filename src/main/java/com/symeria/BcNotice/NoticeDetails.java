/*
 * Shows one notice's details, identified by the integer extra "NoticeId", and offers four actions
 * on it: open its file, queue the attachment for download, send a reminder, and toggle it as a
 * favourite. onCreate builds the views, wires the clicks, and then schedules the detail request.
 * Each server call runs on its own thread. Replies go back through MyMessenger, which wraps a
 * NoticeDetailsHndler built with this activity. The public view fields, rt and FilePath can be
 * read or set by any holder of this activity, such as that handler. DownFile works only against
 * the local download table and makes no server call.
 */
package com.symeria.BcNotice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symeria.Config.MyApplication;
import com.symeria.Entity.MyEntity.Ret_TZGG_GetDetailById;
import com.symeria.Entity.MySoapServicePostDataObject;
import com.symeria.Handler.NoticeDetailsHndler;
import com.symeria.Main.R;
import com.symeria.Service.MySoapServiceThread;
import com.symeria.Service.MySoapServiceThread.RemindSMSThread;
import com.symeria.Service.MySoapServiceThread.SetStoreThread;
import com.symeria.Service.MySoapServiceThread.TZGG_GetDetailByIdThread;
import com.symeria.Utils.MyPopup;
import com.symeria.Utils.MyTools;
import com.symeria.Utils.tintManager;
import com.symeria.data.BaseTableConn;
import com.symeria.data.MyDownTable;
import com.google.gson.Gson;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

//通告详情
@SuppressLint("HandlerLeak")
public class NoticeDetails extends Activity implements OnClickListener {
	private MyApplication app;// 全局变量类
	private Context act;
	
	/**
	 * Taken from the intent with a default of 0. doMain sends nothing unless the value is
	 * positive.
	 */
	private int NoticeId;
	
	public ImageView bar_right_img;
	
	private RelativeLayout lay_parent;
	private LinearLayout lay_bt_back;
	private TextView bar_lab_text;
	private LinearLayout lay_space,lay_img_right;
	
	public TextView lab_notice_title, lab_notice_time, lab_notice_content,lab_notice_filename;
	public TextView lab_UNames1, lab_UNames2,lab_UNames3;
	public LinearLayout lay_file,lay_tx,lay_tx_dy,lay_tx_ybdy,lay_tx_jjfz,lay_tx_butparent,lay_dang;
	
	public ImageView img_preview, img_download;
	/**
	 * Stays null until something outside the methods shown here assigns it. SetStore checks for
	 * null; DownFile reads it directly.
	 */
	public Ret_TZGG_GetDetailById rt;
	public String FilePath;
	public LinearLayout lay_button_tixin;
	
	public MyPopup mypop;
	

	private Intent intent;
	/**
	 * Built at field initialisation with this activity. The Messenger below wraps it so that
	 * worker threads can post results back to it.
	 */
	private Handler myHandler = new NoticeDetailsHndler(this);
	private Messenger MyMessenger = new Messenger(myHandler);
	private MySoapServiceThread myThread = new MySoapServiceThread();
	private MySoapServicePostDataObject myPost = new MySoapServicePostDataObject();
	private Gson gson=new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tintManager.setMainColor(this);
		NoticeId = getIntent().getIntExtra("NoticeId", 0);
		setContentView(R.layout.activity_notice_details);
		// initView must run first, because initEvent attaches listeners to views that initView
		// finds and MyPopup needs lay_parent. Start runs last, once everything is wired.
		initView();
		initEvent();
		Start();
	}

	private void initView() {
		lay_parent = (RelativeLayout) findViewById(R.id.lay_parent);
		lay_bt_back = (LinearLayout) findViewById(R.id.lay_bt_back);
		bar_lab_text = (TextView) findViewById(R.id.bar_lab_text);
		bar_lab_text.setText("通告详情");
		lay_space= (LinearLayout) findViewById(R.id.lay_space);
		lay_img_right = (LinearLayout) findViewById(R.id.lay_img_right);
		
		bar_right_img= (ImageView) findViewById(R.id.bar_right_img);
		
		bar_right_img.setImageResource(R.drawable.shoucang_2);
		
		// The spacer is hidden and the right-hand container is shown; that container is the
		// favourite button handled in onClick.
		lay_space.setVisibility(View.GONE);
		lay_img_right.setVisibility(View.VISIBLE);
	
		lab_notice_title = (TextView) findViewById(R.id.lab_notice_title);
		lab_notice_time = (TextView) findViewById(R.id.lab_notice_time);
		lab_notice_content = (TextView) findViewById(R.id.lab_notice_content);
		lab_notice_filename = (TextView) findViewById(R.id.lab_notice_filename);
	
		lab_UNames1 = (TextView) findViewById(R.id.lab_UNames1);
		lab_UNames2 = (TextView) findViewById(R.id.lab_UNames2);
		lab_UNames3 = (TextView) findViewById(R.id.lab_UNames3);
		lay_file = (LinearLayout) findViewById(R.id.lay_file);
		lay_tx = (LinearLayout) findViewById(R.id.lay_tx);
		lay_tx_dy = (LinearLayout) findViewById(R.id.lay_tx_dy);
		lay_tx_ybdy = (LinearLayout) findViewById(R.id.lay_tx_ybdy);
		lay_tx_jjfz = (LinearLayout) findViewById(R.id.lay_tx_jjfz);
		lay_tx_butparent=(LinearLayout) findViewById(R.id.lay_tx_butparent);
		img_preview = (ImageView) findViewById(R.id.img_preview);
		img_download = (ImageView) findViewById(R.id.img_download);
		
		lay_button_tixin= (LinearLayout) findViewById(R.id.lay_button_tixin);

	}

	private void initEvent() {
		app = (MyApplication) getApplication();
		act = this;
		MyTools.changeFonts(lay_parent, this, app.getTf());
		mypop = new MyPopup(act, lay_parent);
		lay_bt_back.setOnClickListener(this);
		img_preview.setOnClickListener(this);
		img_download.setOnClickListener(this);
		lay_button_tixin.setOnClickListener(this);
		lay_img_right.setOnClickListener(this);

	}

	private void Start() {
		Handler handler = new Handler();
		// The Handler is created on the main thread in onCreate, so the request starts 100 ms
		// later on that thread, after the layout has been set.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
			
				doMain();
			}

		}, 100);
	}

	// 获取通告详情
	private void doMain() {

		if (NoticeId > 0) {
			try {
				mypop.Show("正在加载详情数据...");

				// Request parameters are name/value pairs in the order they are added: UserId,
				// NoticeId, Token.
				ArrayList<String[]> usData = new ArrayList<String[]>();
				usData.add(new String[] { "UserId", String.valueOf(app.getUsers().getUserId()) });
				usData.add(new String[] { "NoticeId", String.valueOf(NoticeId) });
				
				usData.add(new String[] { "Token", app.getUsers().getToken() });

				// The worker is an inner instance of myThread and runs on a fresh plain Thread.
				// Its results come back through MyMessenger rather than as a return value.
				TZGG_GetDetailByIdThread sr1 = myThread.new TZGG_GetDetailByIdThread(app, this, MyMessenger, usData);
				Thread td1 = new Thread(sr1);
				td1.start();
			} catch (Exception ex) {

			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_preview:
			// Opens whatever app handles FilePath as a URI. FilePath is not assigned in this
			// class.
			Intent viewIntent =new Intent(Intent.ACTION_VIEW,Uri.parse(FilePath));
			startActivity(viewIntent);
			
			break;
		case R.id.img_download:
			// 下载文件
			DownFile();
			break;
		case R.id.lay_button_tixin:
			// 提醒
			RemindSMS();		
			break;
		case R.id.lay_bt_back:
			finish(); // 返回
			break;	
		case R.id.lay_img_right: //收藏
			SetStore();
			break;
		default:
			break;
		}
		
	}
	
	private void SetStore(){
		// Until the details have come there is no notice to store.
		if (rt == null) return;
		mypop.Show("正在处理数据...");

		ArrayList<String[]> usData = new ArrayList<String[]>();
		usData.add(new String[] { "UserId",
				String.valueOf(MyApplication.getInstance().getUsers().getUserId()) });
		usData.add(new String[] { "NoticeId",
				String.valueOf(rt.getNotcieId()) });
		
		// Sends the opposite of the current state. A stored notice (isIsStore true) sends IsStore
		// 0 to remove it; otherwise it sends 1 to add it.
		if(rt.isIsStore()){
			//已经收藏了,需要取消
			usData.add(new String[] { "IsStore",
					String.valueOf(0) });
		}else{
			//未收藏
			
			usData.add(new String[] { "IsStore",
					String.valueOf(1) });
		}
		
		usData.add(new String[] { "Token",
				String.valueOf(MyApplication.getInstance().getUsers().getToken()) });

		SetStoreThread sr1 = myThread.new SetStoreThread(MyApplication.getInstance(), act,
				MyMessenger, usData);
		Thread td1 = new Thread(sr1);
		td1.start();
	}
	
	// 发送提醒
	private void RemindSMS() {
     mypop.Show("正在发送提醒...");

		ArrayList<String[]> usData = new ArrayList<String[]>();
		usData.add(new String[] { "UserId", String.valueOf(app.getUsers().getUserId())});
		
		usData.add(new String[] { "AlertId", String.valueOf(NoticeId) });
		usData.add(new String[] { "AlertType", String.valueOf(1) });// 类型: 1 组织通告
		usData.add(new String[] { "Token", app.getUsers().getToken() });

		RemindSMSThread sr1 = myThread.new RemindSMSThread(app, this, MyMessenger, usData);
		Thread td1 = new Thread(sr1);
		td1.start();
	}

	// 下载文件
	private void DownFile() {
		// Prevents duplicates by looking up a row with myFileMode 0 and myFileModeId equal to
		// NoticeId. A new row is saved only if that lookup is empty.
		BaseTableConn conn= new BaseTableConn();
        BaseTableConn.MyDownTable_Dao md = conn.new MyDownTable_Dao(act);
		
		// This empty list is replaced by the query result before it is read.
		List<MyDownTable> l= new ArrayList<MyDownTable>();
		
		try {
			l=md.query(new String[]{"myFileMode","myFileModeId"}, new String[]{"0",String.valueOf(NoticeId)});
			
			if(l.isEmpty()){
				MyDownTable mt= new MyDownTable();
				mt.setMyDownPath(rt.getFilePath());			
				mt.setMyDownName(rt.getInfoName());			
				mt.setMyDowndate(MyTools.getStringDateStor());		
				mt.setMyDownFile(rt.getFileName());				
				mt.setMyFileType(rt.getExtension());			
				// The row is saved as not yet downloaded, leaving the fetch itself to whatever
				// reads the download table.
				mt.setIsDowned(0);
				// Mode 0 must match the query filter above; if the two differ, the duplicate check
				// stops finding earlier rows.
				mt.setMyFileMode(0);
				mt.setMyFileModeId(NoticeId);
				md.save(mt);
                mypop.ShowWaiting("已添加到下载列表中...", 1500, false);
			}else{
				mypop.ShowWaiting("此附件已经在下载列表中...", 1500, false);
			}
			
		} catch (SQLException e) {
			// A database failure shows a generic error popup for 1500 ms, and nothing is saved.
			mypop.ShowWaiting("发生错误...", 1500, false);
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


}
