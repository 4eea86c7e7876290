/*
 * Shows a paged list of reminders for one AlertType and NoticeType, both read from the starting
 * Intent. Shortly after onCreate, doMain sends the filters and the current page on a background
 * GetAlertListThread. The thread's reply reaches NoticeAlertHandler through MyMessenger.
 * Pull-to-refresh and a result code of 2 both set PageIndex back to 1 before calling doMain again.
 */
package com.symeria.BcNotice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symeria.Adaper.NoticeAlertAdaper;
import com.symeria.Config.MyApplication;
import com.symeria.Entity.MyEntity;
import com.symeria.Entity.MySoapServicePostDataObject;
import com.symeria.Handler.NoticeAlertHandler;
import com.symeria.Main.R;
import com.symeria.Service.MySoapServiceThread;
import com.symeria.Utils.MyPopup;
import com.symeria.Utils.MyTools;
import com.symeria.Utils.tintManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

//书记提醒
public class NoticeAlert extends Activity implements View.OnClickListener {

	
	private RelativeLayout lay_parent;							//主面板
	private LinearLayout lay_bt_back;							//顶部栏返回键
	private TextView bar_lab_text;								//顶部栏主标题
	private LinearLayout lay_img_right;

	public View lay_empty;										//空视图
	private Context act;
	public MyPopup mypop;										//弹出窗口
	private Handler myHandler=new NoticeAlertHandler(this);
	public Messenger MyMessenger=new Messenger(myHandler);
	private MySoapServiceThread myThread = new MySoapServiceThread();//新建需要开启的服务线程类对象
	private MySoapServicePostDataObject myPost = new MySoapServicePostDataObject();//新建Web服务请求要提交数据容器类对象
	private Gson gson = new Gson();
	private MyApplication app;
	private Intent intent;

	
	public ListView mlistview;
	public NoticeAlertAdaper adapter;
	public List<MyEntity.Ret_DJ_Alert> madmlist;
	
	
	private int NoticeType=1;
	public int AlertType = 1;
	public int PageIndex=1;
	private int PageSize=10;
	public SwipeRefreshLayout refreshableView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tintManager.setMainColor(this);
		Intent intent=getIntent();//获得传过来的类型 
		// Both default to 0 when missing; ListNotice opens this page with AlertType 1 and its own
		// current NoticeType.
		AlertType=intent.getIntExtra("AlertType", 0);
		NoticeType=intent.getIntExtra("NoticeType", 0);
		setContentView(R.layout.activity_notice_alert);
        initView();
        initEvent();
        Start();
	}

	private void initView(){
		lay_parent=(RelativeLayout) findViewById(R.id.lay_parent);
		lay_bt_back=(LinearLayout) findViewById(R.id.lay_bt_back);
		bar_lab_text=(TextView) findViewById(R.id.bar_lab_text);
		bar_lab_text.setText("书记提醒");
		lay_empty = findViewById(R.id.lay_empty);
		mlistview=(ListView) findViewById(R.id.mlistview);
		refreshableView = (SwipeRefreshLayout) findViewById(R.id.refreshableView1);
	}
	private void initEvent(){
		app=(MyApplication) getApplication();										//初始化主对象
		act=NoticeAlert.this;														//设置本页对象
		MyTools.changeFonts(lay_parent,NoticeAlert.this,app.getTf());				//改变字体
		mypop=new MyPopup(act, lay_parent);											//初始化弹出窗口
		
		lay_bt_back.setOnClickListener(this);
		
		refreshableView.setColorScheme(R.color.refresh_color1, R.color.refresh_color2, 
	    		R.color.refresh_color3,R.color.refresh_color4);
	    // Refresh reloads from page 1 with the same filters.
	    refreshableView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){

			@Override
			public void onRefresh() {
				PageIndex=1;
				doMain();
			}});
	    
	}
	private void Start(){
		// The short delay runs the first request after onCreate has returned.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				doMain();
					}
			  }, 100);
	}
	
	//WEB请求服务开始
	public void doMain(){
		//显示等待窗口
		mypop.Show("正在加载数据...");
		//设置要post的数据
		ArrayList<String[]> usData=new ArrayList<String[]>();
		// PageIndex is public and sent as it stands, so whatever page it holds at call time is the
		// one requested; PageSize stays 10.
		usData.add(new String[]{"UserId",String.valueOf(app.getUsers().getUserId())});
		usData.add(new String[]{"AlertType",String.valueOf(AlertType)});
		usData.add(new String[]{"NoticeType",String.valueOf(NoticeType)});
		usData.add(new String[]{"PageIndex",String.valueOf(PageIndex)});
		usData.add(new String[]{"PageSize",String.valueOf(PageSize)});
		usData.add(new String[]{"Token",app.getUsers().getToken()});
		//新建服务线程
		MySoapServiceThread.GetAlertListThread sr1=myThread.new GetAlertListThread(app,this,MyMessenger,usData);
		//开启服务线程
		Thread td1 =new Thread(sr1);
		// The thread is given MyMessenger, so its reply is handled by NoticeAlertHandler.
		td1.start();
	}
	
	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.lay_bt_back:
			finish();
			break;
		default:
			break;

	    }
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	Intent data) {
		// A result code of 2 from any request reloads the list from page 1; other codes are
		// ignored.
		switch (resultCode) {
		case 2:
			 PageIndex=1;
			 doMain();
		    break;
		default:
			 break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
