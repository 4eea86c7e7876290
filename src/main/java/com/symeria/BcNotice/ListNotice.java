/*
 * Shows a paged list of notices, filtered by notice type and by favorite state, and loads it from
 * a web service. onCreate wires the views and listeners. Start then fills the two drop-down option
 * lists and, after a short delay, calls doMain, which reads the checked key from each list and
 * starts a background thread. That thread hands its reply to ListNoticeHandler through
 * MyMessenger. Scrolling to the bottom asks for the next page, while pull-to-refresh, a new filter
 * choice or an add result go back to page 1. For users who are not secretaries, a Timer polls
 * isNewAlert every minute and the left bar button opens NoticeAlert instead of NoticeAdd.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symeria.Adaper.ListNoticeAdaper;
import com.symeria.Config.MyApplication;
import com.symeria.Entity.DownItem;
import com.symeria.Entity.MyEntity;
import com.symeria.Entity.MySoapServicePostDataObject;
import com.symeria.Handler.ListNoticeHandler;
import com.symeria.Main.R;
import com.symeria.Service.MySoapServiceThread;
import com.symeria.Utils.MyDownList;
import com.symeria.Utils.MyPopup;
import com.symeria.Utils.MyTools;
import com.symeria.Utils.PopDownList;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ListNotice extends Activity implements View.OnClickListener {

	private RelativeLayout lay_parent;							//主面板
	private LinearLayout lay_bt_back;							//顶部栏返回键
	private LinearLayout lay_bt_centent;
	private LinearLayout lay_bt_right;
	public ImageView bar_left_img;
	
	private TextView bar_lab_text;									//顶部栏主标题
	private TextView bar_right_text;								//顶部栏右按钮标题
	public View lay_empty;										//空视图
	
	private Context act;
	public MyPopup mypop;									//弹出窗口
	
	
	/**
	 * The handler is built around this activity and wrapped by MyMessenger, which is what every
	 * service thread started here is given for handing back its reply.
	 */
	private Handler myHandler=new ListNoticeHandler(this);
	public Messenger MyMessenger=new Messenger(myHandler);
	private MySoapServiceThread myThread=new MySoapServiceThread();//新建需要开启的服务线程类对象
	private MySoapServicePostDataObject myPost=new MySoapServicePostDataObject();//新建Web服务请求要提交数据容器类对象
	private Gson gson = new Gson();
	private PopDownList listpop;								//下拉框控件
	private MyDownList mydownlist=new MyDownList(this);			//下拉框功能类
	
	/**
	 * The selection handlers uncheck every item before checking the chosen one, so doMain's
	 * getListItemKey finds the chosen key, which it parses as an int; keys must therefore be
	 * numeric.
	 */
	private ArrayList<DownItem> down_enshrine=new ArrayList<DownItem>();				//收藏清单
	private ArrayList<DownItem> down_noticetype=new ArrayList<DownItem>();				//通告类型清单
	
	private MyApplication app;

	public SwipeRefreshLayout refreshableView;
	
	public ListView mlistview;
	
	private Intent intent;
	/**
	 * REQUEST_CODE goes with the NoticeAdd request; handleActivityResult reloads page 1 on
	 * ADD_RESULT_CODE and only redraws the current rows on SEE_RESULT_CODE.
	 */
	private static final int REQUEST_CODE = 1;
	private static final int ADD_RESULT_CODE = 1;
	private static final int SEE_RESULT_CODE = 2;
	
	public ListNoticeAdaper adapter;
	public List<MyEntity.Ret_TZGG_GetList> madmlist;
	
	/**
	 * The defaults match the items first checked in initnoticetype (key 1) and initStore (key 2);
	 * doMain overwrites both from the lists before each request.
	 */
	private int NoticeType=1;
	private int IsStore=2;
	/**
	 * Page number starting at 1; each refresh or filter change puts it back to 1, and reaching the
	 * end of the list adds 1.
	 */
	public int PageIndex=1;
	private int PageSize=10;
	
	/**
	 * Only non-secretaries get this timer, and onDestroy cancels it.
	 */
	public Timer AlertTimer;
    public Alertask aerttask;
    public boolean isShowNewAlertHint=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_notice);
		initView();
		initEvent();
		Start();
	}


	
	
	private void initView(){
		lay_parent=(RelativeLayout) findViewById(R.id.lay_parent);
		lay_empty = findViewById(R.id.lay_empty);
		lay_bt_back=(LinearLayout) findViewById(R.id.lay_bt_back);
		bar_left_img=(ImageView) findViewById(R.id.bar_left_img);
		lay_bt_centent=(LinearLayout) findViewById(R.id.lay_bt_centent);
		bar_lab_text=(TextView) findViewById(R.id.bar_lab_text);
		lay_bt_right=(LinearLayout) findViewById(R.id.lay_bt_right);
		bar_right_text=(TextView) findViewById(R.id.bar_right_text);
		bar_right_text.setText("全部");
		
		mlistview=(ListView) findViewById(R.id.mlistview);

	}
	private void initEvent(){
		app=(MyApplication) getApplication();										//初始化主对象
		act=ListNotice.this;														//设置本页对象
		MyTools.changeFonts(lay_parent,ListNotice.this,app.getTf());				//改变字体
		mypop=new MyPopup(act, lay_parent);											//初始化弹出窗口
		
		lay_bt_back.setOnClickListener(this);
		lay_bt_centent.setOnClickListener(this);
		lay_bt_right.setOnClickListener(this);
		
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}
		});

		// Paging is driven only from scroll state changes; onScroll does nothing.
		mlistview.setOnScrollListener(new AbsListView.OnScrollListener(){

		
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//当不滚动时
			      if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){ 
			         //判断是否滚动到底部
			         if(view.getLastVisiblePosition() == view.getCount() -1){
			        	 PageIndex=PageIndex+1;
			        	 doMain();
			         } 
			      }
				
			}});
		
	    refreshableView = (SwipeRefreshLayout) findViewById(R.id.refreshableView1);
	    refreshableView.setColorScheme(R.color.refresh_color1, R.color.refresh_color2, 
	    		R.color.refresh_color3,R.color.refresh_color4);
	    refreshableView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){

			@Override
			public void onRefresh() {
				// Refresh keeps the current filters and restarts from page 1.
				PageIndex=1;
				doMain();
			}});
	}
	
	
	public void AlertTimerStart(){
		// Cancelling the earlier timer leaves a single polling schedule when this runs again.
		if(AlertTimer!=null){
          AlertTimer.cancel();
		}
		AlertTimer=new Timer();
		aerttask=new Alertask();
		// The first check comes after 3 seconds, then every 60 seconds; TimerTask.run executes on
		// the Timer's own thread, and isNewAlert only starts another thread from there.
		AlertTimer.schedule(aerttask, 3000, 60000);
	}
	
	//开始运行或重新运行时
	private void Start(){
		lay_bt_back.setVisibility(View.VISIBLE);
		lay_bt_right.setVisibility(View.VISIBLE);
		
		//如果用户类型为书记，顶部栏左边显示添加按钮，反之，则显示书记提醒按钮
		if(MyTools.isSecretary(Integer.parseInt(MyApplication.getInstance().getUsers().getMemberType()))){
			bar_left_img.setImageResource(R.drawable.tianjia);
		}else{
			bar_left_img.setImageResource(R.drawable.tixing);
			AlertTimerStart();
		}
		
		// initnoticetype fills down_noticetype and initStore fills down_enshrine. Both must run
		// before doMain, which reads the checked key from each list.
		// Start is only called from onCreate, so the lists are filled once; calling it again would
		// append duplicate items.
		initnoticetype();
		initStore();
		//开启服务执行获取通告列表
		new Handler().postDelayed(new Runnable() {
			public void run() {
				doMain();
					}
			  }, 300);
	}
	
	
	
	/**
	 * 获取通告列表，Web服务请求
	 */
	private void doMain(){
			//获取类型
			NoticeType=Integer.parseInt(MyTools.getListItemKey(down_noticetype));
			//获取收藏状态
			IsStore=Integer.parseInt(MyTools.getListItemKey(down_enshrine));
			//显示等待窗口
			mypop.Show("正在加载数据...");
			//设置要post的数据
			ArrayList<String[]> usData=new ArrayList<String[]>();
			// Fields go out as name/value pairs; with the defaults the first request is
			// NoticeType=1, IsStore=2, PageIndex=1, PageSize=10.
			usData.add(new String[]{"UserId",String.valueOf(app.getUsers().getUserId())});
			usData.add(new String[]{"DepartId",String.valueOf(app.getUsers().getDepartId())});
			usData.add(new String[]{"NoticeType",String.valueOf(NoticeType)});
			usData.add(new String[]{"IsStore",String.valueOf(IsStore)});
			usData.add(new String[]{"PageIndex",String.valueOf(PageIndex)});
			usData.add(new String[]{"PageSize",String.valueOf(PageSize)});
			usData.add(new String[]{"Token",app.getUsers().getToken()});
			//新建服务线程
			MySoapServiceThread.GetNoticeListThread sr1=myThread.new GetNoticeListThread(app,this,MyMessenger,usData);
			//开启服务线程
			Thread td1 =new Thread(sr1);
			// The request runs off the UI thread; its reply reaches ListNoticeHandler through
			// MyMessenger.
			td1.start();
	}


	 /**
	  * One listener serves all three bar buttons; the left one (lay_bt_back) does not go back but
	  * adds a notice or opens reminders, as backClick decides.
	  */
	 public void onClick(View view) {
		 switch (view.getId()) {
		case R.id.lay_bt_back:
			backClick();
			break;
		case R.id.lay_bt_right:
			SelIsStore();
			break;
		case R.id.lay_bt_centent:
			SelIsNoticeType();
			break;
		default:
			break;
		}

	    }

	 
	 private void backClick(){
		 // Secretaries add a notice; everyone else opens NoticeAlert with AlertType 1 and the
		 // current NoticeType.
		 if(MyTools.isSecretary(Integer.parseInt(MyApplication.getInstance().getUsers().getMemberType()))){
			 DetailsAdd();
			}else{
				intent=new Intent(act,NoticeAlert.class);
				intent.putExtra("NoticeType", NoticeType);
				intent.putExtra("AlertType", 1);
				startActivity(intent);
				// Puts the reminder icon back on the left button after the reminders page is
				// opened, replacing whatever icon was there.
				bar_left_img.setImageResource(R.drawable.tixing);
			}
		 
	 }
	 
	/**
	 * 初始化通告类型项目
	 */
	private void initnoticetype(){
		// Key 1 starts checked, matching the title set below and NoticeType's default.
		DownItem nl=new DownItem("1","教育通告", true);
		down_noticetype.add(nl);
		DownItem nl1=new DownItem("2","通知公告",false);
		down_noticetype.add(nl1);
		bar_lab_text.setText("教育通告");
	}
	
	/**
	 * 初始化收藏项目
	 */
	private void initStore(){
		// Key 2 starts checked, matching the right bar text set in initView.
		DownItem nl=new DownItem("2","全部", true);
		down_enshrine.add(nl);
		DownItem nl1=new DownItem("1","已收藏",false);
		down_enshrine.add(nl1);
		DownItem nl2=new DownItem("0","未收藏",false);
		down_enshrine.add(nl2);
	}

	
	
	//选择收藏状态，右上角显示选中的文字
	public void SelIsStore(){
		// The previous popup is handed in and replaced by the result, and the item listener is
		// attached again on every opening.
		listpop = mydownlist.OpenDownList(listpop,act,"listStore",lay_bt_right,down_enshrine);
		listpop.setOnItemClickListener(new PopDownList.OnItemClickListener(){
		public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) {
			bar_right_text.setText(down_enshrine.get(position).getValue());
			for(int i=0;i<down_enshrine.size();i++){
				down_enshrine.get(i).setCheck(false);
			}
			// Only the chosen item stays checked, so the next doMain sends its key as IsStore.
			down_enshrine.get(position).setCheck(true);
			listpop.Close();
			// A new filter restarts paging from page 1.
			PageIndex=1;
			doMain();
			}
		});
	}
	
	
	
	//选择通告类型，顶部栏标题显示选中的文字
		public void SelIsNoticeType(){
			listpop = mydownlist.OpenDownList(listpop,act,"listNoticeType",lay_bt_centent,down_noticetype);
			listpop.setOnItemClickListener(new PopDownList.OnItemClickListener(){
			public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) {
				bar_lab_text.setText(down_noticetype.get(position).getValue());
				for(int i=0;i<down_noticetype.size();i++){
					down_noticetype.get(i).setCheck(false);
				}
				down_noticetype.get(position).setCheck(true);
				// Changing the type also puts the favorite filter back to key 2 and its label, so
				// the new list starts unfiltered.
				MyTools.SetListItemSel(down_enshrine, "2");
				bar_right_text.setText("全部");
				listpop.Close();
				PageIndex=1;
				isShowNewAlertHint=false;
				doMain();
				// Non-secretaries get an immediate reminder check for the new type instead of
				// waiting for the next timer tick; NoticeType was already updated by doMain before
				// its thread started.
				if(!MyTools.isSecretary(Integer.parseInt(MyApplication.getInstance().getUsers().getMemberType()))){
					isNewAlert();
				}
				}
			});
		}
	
	
	
    
	//新增通告
	public void DetailsAdd() {
		intent = new Intent(act, NoticeAdd.class);
		intent.putExtra("NoticeType", NoticeType);
		// Started on the parent activity, so the result is delivered to the parent rather than to
		// this activity; handleActivityResult is the public entry for acting on it.
		getParent().startActivityForResult(intent,REQUEST_CODE);
	}
	
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		  // Switches on resultCode, not requestCode; code 2 calls notifyDataSetChanged on adapter,
		  // which must already be set by then.
		  switch (resultCode) {
		  case ADD_RESULT_CODE:
			  PageIndex=1;
			  doMain();
		    break;
		 case SEE_RESULT_CODE:
			 adapter.notifyDataSetChanged();
			 break;
		  }
		 }
	
	
	
	/**
	 * Runs on the Timer thread on the schedule set in AlertTimerStart.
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
		// Posts the reminder query for AlertType 1 and the current NoticeType; the reply goes
		// through MyMessenger to the same handler as the list reply.
		usData.add(new String[]{"UserId",String.valueOf(app.getUsers().getUserId())});
		usData.add(new String[]{"AlertType",String.valueOf(1)});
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
