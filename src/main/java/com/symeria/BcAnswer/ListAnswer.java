package com.symeria.BcAnswer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symeria.Adaper.ListAnswerAdaper;
import com.symeria.BcNotice.NoticeAlert;
import com.symeria.Config.MyApplication;
import com.symeria.Entity.MyEntity;
import com.symeria.Handler.ListAnswerHandler;
import com.symeria.Main.R;
import com.symeria.Service.MySoapServiceThread;
import com.symeria.Utils.MyPopup;
import com.symeria.Utils.MyTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Lists exams, PageSize rows per page. Secretaries get the branch's exams (ZXDT_GetList, 1020)
 * with how many have not taken each one; everyone else gets their own exams (ZXDT_GetListByUserId,
 * 1021) and the exam reminder bell. Row taps are handled by ListAnswerAdaper.
 */
public class ListAnswer extends Activity implements View.OnClickListener {

	private RelativeLayout lay_parent;							//主面板
	private LinearLayout lay_bt_back;							//顶部栏左键（答题提醒）
	public ImageView bar_left_img;
	private TextView bar_lab_text;								//顶部栏主标题
	public View lay_empty;										//空视图

	private Context act;
	private Intent intent;
	private MyApplication app;
	public MyPopup mypop;										//弹出窗口

	/**
	 * Worker threads reply through MyMessenger, so their results are handled by ListAnswerHandler
	 * on the main thread.
	 */
	private Handler myHandler = new ListAnswerHandler(this);
	public Messenger MyMessenger = new Messenger(myHandler);
	private MySoapServiceThread myThread = new MySoapServiceThread();//新建需要开启的服务线程类对象

	public SwipeRefreshLayout refreshableView;					//下拉刷新
	public ListView mlistview;									//试卷列表
	public ListAnswerAdaper adapter;
	public List<MyEntity.Ret_ZXDT_GetList> madmlist;

	private static final int REQUEST_CODE = 2;					//请求码，与MainActivity的分派一致
	private static final int ALERT_TYPE = 2;					//提醒类型：在线答题
	private int NoticeType = 0;
	public int PageIndex = 1;
	private int PageSize = 10;

	public Timer AlertTimer;
	public Alertask aerttask;
	/**
	 * True at start, so the first reply that reports new exam reminders shows its toast once.
	 */
	public boolean isShowNewAlertHint = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_answer);
		initView();
		initEvent();
		Start();
	}

	private void initView(){
		lay_parent = (RelativeLayout) findViewById(R.id.lay_parent);
		lay_empty = findViewById(R.id.lay_empty);
		lay_bt_back = (LinearLayout) findViewById(R.id.lay_bt_back);
		bar_left_img = (ImageView) findViewById(R.id.bar_left_img);
		bar_lab_text = (TextView) findViewById(R.id.bar_lab_text);
		bar_lab_text.setText("在线答题");
		mlistview = (ListView) findViewById(R.id.mlistview);
		mlistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Each stop with the last row visible asks for the following page; an empty page
				// makes the handler step PageIndex back.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == view.getCount() - 1) {
						//加载更多
						PageIndex++;
						doMain();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// Set up before any request or timer runs, since the handler ends the refresh on every
		// reply.
		refreshableView = (SwipeRefreshLayout) findViewById(R.id.refreshableView1);
		refreshableView.setColorScheme(R.color.refresh_color1,
				R.color.refresh_color2,R.color.refresh_color3,
				R.color.refresh_color4);
		refreshableView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				PageIndex=1;
				doMain();
			}
		});
	}

	private void initEvent(){
		app = (MyApplication) getApplication();										//初始化主对象
		act = ListAnswer.this;														//设置本页对象
		MyTools.changeFonts(lay_parent,ListAnswer.this,app.getTf());				//改变字体
		mypop = new MyPopup(act, lay_parent);										//初始化弹出窗口
		lay_bt_back.setOnClickListener(this);
	}

	/**
	 * Any previous timer is cancelled first, so only one polling timer runs at a time. The first
	 * check comes after 3 s, then every 60 s.
	 */
	public void AlertTimerStart(){
		if(AlertTimer!=null){
			AlertTimer.cancel();
		}
		AlertTimer=new Timer();
		aerttask=new Alertask();
		AlertTimer.schedule(aerttask, 3000, 60000);
	}

	//开始运行
	private void Start(){
		// Secretaries have nothing to do in the left slot, so it is hidden. Everyone else gets the
		// exam reminder bell and its polling timer.
		if(MyTools.isSecretary(Integer.parseInt(app.getUsers().getMemberType()))){
			lay_bt_back.setVisibility(View.INVISIBLE);
		}else{
			lay_bt_back.setVisibility(View.VISIBLE);
			bar_left_img.setImageResource(R.drawable.tixing);
			AlertTimerStart();
		}
		//延迟加载数据
		new Handler().postDelayed(new Runnable() {
			public void run() {
				doMain();
			}
		}, 300);
	}

	/**
	 * 获取试卷列表，Web服务请求
	 * Secretaries query the branch's exams; everyone else queries by user.
	 */
	private void doMain(){
		//显示等待窗口
		mypop.Show("正在加载数据...");
		if(MyTools.isSecretary(Integer.parseInt(app.getUsers().getMemberType()))){
			ArrayList<String[]> usData = new ArrayList<String[]>();
			usData.add(new String[]{"UserId",String.valueOf(app.getUsers().getUserId())});
			usData.add(new String[]{"DepartId",String.valueOf(app.getUsers().getDepartId())});
			usData.add(new String[]{"PageIndex",String.valueOf(PageIndex)});
			usData.add(new String[]{"PageSize",String.valueOf(PageSize)});
			usData.add(new String[]{"Token",app.getUsers().getToken()});
			MySoapServiceThread.GetAnswerListThread sr1 = myThread.new GetAnswerListThread(app,this,MyMessenger,usData);
			Thread td1 = new Thread(sr1);
			td1.start();
		}else{//按用户查询
			ArrayList<String[]> usData = new ArrayList<String[]>();
			usData.add(new String[]{"UserId",String.valueOf(app.getUsers().getUserId())});
			usData.add(new String[]{"PageIndex",String.valueOf(PageIndex)});
			usData.add(new String[]{"PageSize",String.valueOf(PageSize)});
			usData.add(new String[]{"Token",app.getUsers().getToken()});
			MySoapServiceThread.GetAnswerListByUserThread sr1 = myThread.new GetAnswerListByUserThread(app,this,MyMessenger,usData);
			Thread td1 = new Thread(sr1);
			td1.start();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.lay_bt_back:
			backClick();
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the exam reminders. It is started through the parent activity, which hands the result
	 * back through handleActivityResult under REQUEST_CODE.
	 */
	private void backClick(){
		intent=new Intent(act,NoticeAlert.class);
		intent.putExtra("NoticeType", NoticeType);
		intent.putExtra("AlertType", ALERT_TYPE);
		getParent().startActivityForResult(intent,REQUEST_CODE);
		bar_left_img.setImageResource(R.drawable.tixing);
	}

	/**
	 * NoticeAlert sets no result, so every return reloads from page 1: an exam taken from a
	 * reminder changes its row.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		PageIndex=1;
		doMain();
	}

	/**
	 * This runs on the Timer's own thread. isNewAlert only builds the post data and starts another
	 * thread.
	 */
	class Alertask extends TimerTask {
		public void run() {
			isNewAlert();
		}
	}

	/**
	 * 新提醒，Web服务请求
	 */
	private void isNewAlert(){
		//设置要post的数据
		ArrayList<String[]> usData=new ArrayList<String[]>();
		usData.add(new String[]{"UserId",String.valueOf(app.getUsers().getUserId())});
		usData.add(new String[]{"AlertType",String.valueOf(ALERT_TYPE)});
		usData.add(new String[]{"NoticeType",String.valueOf(NoticeType)});
		usData.add(new String[]{"Token",app.getUsers().getToken()});
		//新建服务线程
		MySoapServiceThread.NewAlertThread sr1=myThread.new NewAlertThread(app,this,MyMessenger,usData);
		//开启服务线程
		Thread td1 =new Thread(sr1);
		td1.start();
	}

	@Override
	protected void onDestroy() {
		// The polling timer would otherwise keep running after the page is gone.
		if(AlertTimer!=null){
			AlertTimer.cancel();
		}
		super.onDestroy();
	}
}
