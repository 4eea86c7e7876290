/*
 * Shows the details of one report and offers three actions: open its attachment, queue the
 * attachment for download, and send a distribution request. onCreate reads the ReportId extra,
 * inflates the layout, binds views, wires listeners, and then Start shows or hides a section based
 * on the user's member type before scheduling the load. doMain and SendFenFa each build the same
 * UserId/ReportId/Token pairs and hand them to a MySoapServiceThread worker on a new thread, which
 * gets MyMessenger for posting back to ReportedDetailsHandler. The public field rt is never
 * assigned in this class, yet the open action and DownFile both read it.
 */
package com.symeria.BcReported;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symeria.Config.MyApplication;
import com.symeria.Entity.MyEntity;
import com.symeria.Entity.MySoapServicePostDataObject;
import com.symeria.Handler.ReportedDetailsHandler;
import com.symeria.Main.R;
import com.symeria.Service.MySoapServiceThread;
import com.symeria.Utils.MyPopup;
import com.symeria.Utils.MyTools;
import com.symeria.data.BaseTableConn;
import com.symeria.data.MyDownTable;
import com.google.gson.Gson;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ReportedDetails extends Activity implements View.OnClickListener {
	private RelativeLayout lay_parent;//基准父布局
	private TextView bar_lab_text;//标题
	private LinearLayout lay_bt_back;//返回按钮
	private Context act;//当前activity
	private MyApplication app;//全局变量
	private Intent intent;//传递数据
	/**
	 * Handler bound to this activity; MyMessenger wraps it so the worker threads started below can
	 * send their results back to it.
	 */
	private Handler myHandler = new ReportedDetailsHandler(this);//消息处理对象
	private Messenger MyMessenger = new Messenger(myHandler);//消息通讯
	private MySoapServiceThread myThread = new MySoapServiceThread();//请求接口线程
	private MySoapServicePostDataObject myPost = new MySoapServicePostDataObject();//请求接口post数据
	/**
	 * Report detail read by the open and download actions; nothing in this class assigns it.
	 */
	public MyEntity.Ret_SXHB_GetDetailById rt;//请求接口返回信息
	public MyPopup mypop;//弹出框
	private Gson gson=new Gson();
	public LinearLayout lay_file;//文件播放布局
	public TextView lab_notice_title;//标题
	public TextView lab_notice_time;//时间 
	public TextView lab_reportuser;//汇报人
	public TextView lab_notice_content;//内容
	public TextView lab_pyr;//批阅人
	public LinearLayout lay_sendff;//分发布局
	public LinearLayout lay_shuji; //书记分发板块
	private ImageView img_butshow;
	private ImageView img_butdown;
	/**
	 * Id of the report shown; it stays 0 when the intent has no ReportId extra, and then doMain
	 * and SendFenFa send no request.
	 */
	private int ReportId;
	
	/**
	 * activity初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ReportId = this.getIntent().getIntExtra("ReportId", 0);
		setContentView(R.layout.activity_reported_details);
		initView();
		initEvent();
		// Order matters: initView binds the views that initEvent attaches listeners to and that
		// Start changes.
		Start();
	}
	
	/**
	 * 初始化view
	 */
	private void initView(){
		lay_parent =  (RelativeLayout) findViewById(R.id.lay_parent);
		lay_bt_back = (LinearLayout) findViewById(R.id.lay_bt_back);
		bar_lab_text = (TextView) findViewById(R.id.bar_lab_text);
		bar_lab_text.setText("汇报详情");
		lab_notice_title = (TextView) findViewById(R.id.lab_notice_title);
		lab_notice_time =(TextView) findViewById(R.id.lab_notice_time);
		lab_notice_content = (TextView) findViewById(R.id.lab_notice_content);
		lab_pyr =(TextView) findViewById(R.id.lab_pyr);
		lab_reportuser =(TextView) findViewById(R.id.lab_reportuser);
		lay_file = (LinearLayout) findViewById(R.id.lay_file);
		img_butshow = (ImageView) findViewById(R.id.img_butshow);
		img_butdown = (ImageView) findViewById(R.id.img_butdown);
		lay_sendff =  (LinearLayout) findViewById(R.id.lay_sendff);
        lay_shuji = (LinearLayout) findViewById(R.id.lay_shuji);
	}
	
	/**
	 * 初始化事件
	 */
	private void initEvent()
	{
		// app must be set here, because Start and the request builders read the logged-in user
		// from it.
		app = (MyApplication) getApplication();
		act=this;
		MyTools.changeFonts(lay_parent, this, app.getTf());
		mypop = new MyPopup(act,lay_parent);
		lay_bt_back.setOnClickListener(this);
		lay_sendff.setOnClickListener(this);
		img_butshow.setOnClickListener(this);
		img_butdown.setOnClickListener(this);
	}
	
	/**
	 *  加载界面后触发的事件
	 */
	private void Start(){
		// The member type is stored as a string and parsed here, so a non-numeric value throws
		// NumberFormatException; lay_shuji shows only when isSecretary returns true for the parsed
		// number.
		if (MyTools.isSecretary(Integer.parseInt(this.app.getUsers().getMemberType()))){
		   this.lay_shuji.setVisibility(View.VISIBLE);
		}else{
		   this.lay_shuji.setVisibility(View.GONE);
		}
		// The load runs 300 ms after Start returns, on the thread that created this Handler, which
		// is the UI thread in onCreate.
		new Handler().postDelayed(new Runnable() {
		     @Override
		    public void run() {doMain();}	
		    }, 300); 
	}
	
	/**
	 * 加载数据
	 */
	private void doMain(){
		// A ReportId of 0 or less skips the request, so no loading popup appears either.
		if(ReportId>0){
		 mypop.Show("正在加载汇报详情...");
		 ArrayList<String[]> usData= new ArrayList<String[]>();
       	 usData.add(new String[]{"UserId",String.valueOf(app.getUsers().getUserId())});
       	 usData.add(new String[]{"ReportId",String.valueOf(ReportId)});
       	 usData.add(new String[]{"Token",app.getUsers().getToken()});
		 // The worker is an inner class and needs the myThread instance to be created; it gets the
		 // Messenger so it can report back.
		 MySoapServiceThread.GetReportedDetailsThread sr1 = myThread.new GetReportedDetailsThread(app, this, MyMessenger,usData);
		 Thread td1 = new Thread(sr1); 
		 td1.start();
		}
	}
	
	/**
	 * 监听事件
	 * @param v 事件
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.img_butshow:  //打开
			// Passes the attachment path to any app that can view that URI; rt must hold a detail
			// by then.
			Uri uri = Uri.parse(rt.getFilePath());
			Intent it_show = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it_show);
			break;
		case R.id.img_butdown:  //下载
			DownFile();
			break;
		case R.id.lay_sendff:  //分发
			SendFenFa();
			break;
		case R.id.lay_bt_back:  //返回按钮
			this.finish();
			break;
		}
	}

	/**
	 * 分发汇报
	 */
	private void SendFenFa(){
		// Uses the same guard and the same three pairs as doMain; only the worker class differs.
		if(ReportId>0){
			 mypop.Show("正在分发汇报...");
			 ArrayList<String[]> usData= new ArrayList<String[]>();
	       	 usData.add(new String[]{"UserId",String.valueOf(app.getUsers().getUserId())});
	       	 usData.add(new String[]{"ReportId",String.valueOf(ReportId)});
	       	 usData.add(new String[]{"Token",app.getUsers().getToken()});
			 MySoapServiceThread.SaveReportedDistributeThread sr1 = myThread.new SaveReportedDistributeThread(app, this, MyMessenger,usData);
			 Thread td1 = new Thread(sr1); 
			 td1.start();
			}
	}
	
	/**
	 * 下载文件
	 */
	private void DownFile(){
		BaseTableConn conn = new BaseTableConn();
		BaseTableConn.MyDownTable_Dao md = conn.new MyDownTable_Dao(act);
		List<MyDownTable> mlts = new ArrayList<MyDownTable>();
		try{
			// Finds rows with mode "2" for this report id, so a second tap after a successful save
			// finds the row and only shows the notice.
			mlts = md.query(
					new String[] { "myFileMode", "myFileModeId" }, new String[] { "2", String.valueOf(rt.getReportId())});
			if (mlts.isEmpty()) {
				MyDownTable mt = new MyDownTable();
				mt.setMyDownPath(rt.getFilePath());//路径
				mt.setMyDownName(rt.getReportName());//名字
				mt.setMyDowndate(MyTools.getStringDateStor());//下载日期时间
				mt.setMyDownFile(rt.getFileName());
				mt.setMyFileType(rt.getExtension());
				// The row is queued with IsDowned 0, marking the file as not yet fetched.
				mt.setIsDowned(0);//是否已经下载
				mt.setMyFileMode(2);//附件所属部分：汇报
				mt.setMyFileModeId(rt.getReportId());//附件所属类型id
				md.save(mt);
				mypop.ShowWaiting("已添加到下载列表中...",1500,false);
			}else{
				mypop.ShowWaiting("已经在下载列表中...",1500,false);
			}
		}catch (SQLException e) {
			// A failed query or save shows the error popup for 1500 ms instead of either notice.
			mypop.ShowWaiting("发生错误...",1500,false);
			e.printStackTrace();
		}
	}
	
}
