/*
 * Shows a paged list of thought reports fetched from a SOAP service, with pull-to-refresh,
 * load-more on scroll, and a member-type filter for users that MyTools.isSecretary accepts. Every
 * fetch goes through doMain. doMain builds name/value parameter pairs from the logged-in user and
 * from the shared paging and filter fields, then starts a background thread that posts its reply
 * to MyMessenger, so replies reach ListReportedHandler. Refresh, a filter change and a returned
 * ADD_RESULT_CODE all reset PageIndex to 1 before calling doMain, while reaching the list end
 * increments it first. handleActivityResult is public and not an override, so it runs only when
 * other code forwards a result to it.
 */
package com.symeria.BcReported;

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

import com.symeria.Adaper.ListReportedAdaper;
import com.symeria.Config.MyApplication;
import com.symeria.Entity.DownItem;
import com.symeria.Entity.MyEntity;
import com.symeria.Entity.MySoapServicePostDataObject;
import com.symeria.Handler.ListReportedHandler;
import com.symeria.Main.R;
import com.symeria.Service.MySoapServiceThread;
import com.symeria.Utils.MyDownList;
import com.symeria.Utils.MyPopup;
import com.symeria.Utils.MyTools;
import com.symeria.Utils.PopDownList;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ListReported extends Activity  implements View.OnClickListener{
	private RelativeLayout lay_parent;
	private LinearLayout lay_bt_back;
	private TextView bar_lab_text,bar_right_down;
	private ImageView bar_left_img; 
	private LinearLayout lay_space,lay_bt_right;
	
	private Context act;
	private Intent intent;
	private MyApplication app;
	/**
	 * Handler and Messenger are created at field initialisation, so the Messenger already exists
	 * when doMain hands it to a worker thread.
	 */
	private Handler myHandler = new ListReportedHandler(this);
	public Messenger MyMessenger = new Messenger(myHandler);
	/**
	 * These two codes are matched against resultCode, not requestCode, in handleActivityResult.
	 */
	private static final int ADD_RESULT_CODE=1;  //添加请示结果
	private static final int SEE_RESULT_CODE=2;  //修改请示结果
	private static final int REQUEST_CODE =3;    //请求码
	
	private MySoapServiceThread myThread = new MySoapServiceThread();
	private MySoapServicePostDataObject myPost = new MySoapServicePostDataObject();
	private Gson gson = new Gson();
	public View lay_empty;   //无数据显示的
	public ListReportedAdaper adapter;   
	public ListView mlistview;    //指定展示列表 
	public MyPopup mypop;        //加载框
	public List<MyEntity.Ret_SXHB_GetList> madmlist;
	public SwipeRefreshLayout refreshableView;   //刷新方式的
	/**
	 * PageIndex is 1-based and shared by every fetch path; each path sets or bumps it before
	 * calling doMain.
	 */
	public int PageIndex=1;
	/**
	 * Sent as PageSize on both request types, so each page asks for 10 rows.
	 */
	private int PageSize=10; 
	/**
	 * MemberType and SearchName go only into the department-wide request; MemberType changes only
	 * through the filter popup, and SearchName is not assigned anywhere in this class.
	 */
	private String MemberType="";
	private String SearchName="";
	
	/**
	 * Receives the activity at field initialisation; SelDown uses it to build or reopen listpop.
	 */
	private MyDownList mydownlist=new MyDownList(this);
	private PopDownList listpop;   //成员类型下拉列表
	/**
	 * Filter options; the item whose check flag is true marks the current choice.
	 */
	private ArrayList<DownItem> down_cf=new ArrayList<DownItem>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_reported);
		initView();
		initEvent();
		Start();
	}
	private void initView(){
		lay_parent=(RelativeLayout) findViewById(R.id.lay_parent);
		lay_empty=findViewById(R.id.lay_empty);
		lay_bt_back=(LinearLayout) findViewById(R.id.lay_bt_back);
		bar_lab_text=(TextView) findViewById(R.id.bar_lab_text);
		bar_lab_text.setText("思想汇报");
		bar_left_img=(ImageView) findViewById(R.id.bar_left_img);
		bar_left_img.setImageResource(R.drawable.search1);
		lay_space=(LinearLayout) findViewById(R.id.lay_space);
		//下拉背景框
		lay_bt_right=(LinearLayout) findViewById(R.id.lay_bt_right);
		bar_right_down=(TextView) findViewById(R.id.bar_right_down);
		bar_right_down.setText("全部成员");
		mlistview=(ListView) findViewById(R.id.mlistview);
		mlistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires whenever scrolling stops with the last row visible, and each such stop
				// raises the page by one, e.g. from 1 to 2, before fetching with the popup shown.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
			        && view.getLastVisiblePosition() == view.getCount() - 1) {
			    		//加载更多功能的代码   
					    PageIndex++;
						doMain(true);
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// Pull-to-refresh restarts from page 1 and shows the loading popup.
		refreshableView = (SwipeRefreshLayout) findViewById(R.id.refreshableView1);
		refreshableView.setColorScheme(R.color.refresh_color1,
				R.color.refresh_color2,R.color.refresh_color3,
				R.color.refresh_color4);
		refreshableView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
			     PageIndex=1;
				 doMain(true);
			}
		  });
	}
	private void initEvent(){
		app=(MyApplication)ListReported.this.getApplication();
	    act=this;   	    
		MyTools.changeFonts(lay_parent,this,app.getTf());
		mypop=new MyPopup(act,lay_parent);
		// Integer.parseInt throws NumberFormatException if the stored member type is not numeric.
		// isSecretary is checked first: such users get the filter button with the spacer hidden.
		// isSecretaryDy users get an invisible left button. Everyone else sees the add icon on it.
		if(MyTools.isSecretary(Integer.parseInt(app.getUsers().getMemberType()))){
			lay_space.setVisibility(View.GONE);
			lay_bt_right.setVisibility(View.VISIBLE);
			initDownList();  //下拉选项初始化
		}else{
		    if(MyTools.isSecretaryDy(Integer.parseInt(app.getUsers().getMemberType()))){
			  lay_bt_back.setVisibility(View.INVISIBLE);
		    }else{
		      bar_left_img.setImageResource(R.drawable.tianjia);
		    }
		}
		lay_bt_back.setOnClickListener(this);
		lay_bt_right.setOnClickListener(this);
	}
	private void Start(){
		//延迟加载数据
		new Handler().postDelayed(new Runnable() {
            public void run() {
            	doMain(false);
            }
        },500);
	}
	private void initDownList(){
		 // The empty key for "all" matches the initial MemberType of "", so the first request is
		 // unfiltered. Keys 4 and 3 are sent as MemberType when chosen.
		 DownItem nl=new DownItem("", "全部", true);
		 down_cf.add(nl);
		 DownItem nl1=new DownItem("4", "预备党员", false);
		 down_cf.add(nl1);
		 DownItem nl2=new DownItem("3", "积极分子", false);
		 down_cf.add(nl2);
	}
	/**
	 * 主方法数据来源部分
	 * 根据不同类型数据组合
	 */
	private void doMain(boolean isShowPop){
		if(isShowPop){
		   mypop.Show("正在加载数据...");
		}
		// Secretary and isSecretaryDy users query by department with filter, search name and
		// paging; all others query only their own reports by UserId.
		if(MyTools.isSecretary(Integer.parseInt(app.getUsers().getMemberType()))||MyTools.isSecretaryDy(Integer.parseInt(app.getUsers().getMemberType())))
		{
		  //查询班组汇报信息
		  ArrayList<String[]> usData = new ArrayList<String[]>();
		  usData.add(new String[]{"UserId",String.valueOf(app.getUsers().getUserId())});
	 	  usData.add(new String[]{"DepartId",String.valueOf(app.getUsers().getDepartId())});
	 	  usData.add(new String[]{"MemberType",MemberType});
	 	  usData.add(new String[]{"SearchName",SearchName});
	 	  usData.add(new String[]{"PageIndex",String.valueOf(PageIndex)});
	 	  usData.add(new String[]{"PageSize",String.valueOf(PageSize)});
	 	  usData.add(new String[]{"Token",app.getUsers().getToken()});
	 	  // GetSxhbListThread is an inner class of MySoapServiceThread, hence myThread.new; its
	 	  // reply comes back through MyMessenger.
	 	  MySoapServiceThread.GetSxhbListThread sr1 = myThread.new GetSxhbListThread(app,this,MyMessenger,usData);
	 	  Thread td1 = new Thread(sr1);
	 	  td1.start();
		}else{//按用户查询
		  ArrayList<String[]> usData = new ArrayList<String[]>();
		  usData.add(new String[]{"UserId",String.valueOf(app.getUsers().getUserId())});
		  usData.add(new String[]{"PageIndex",String.valueOf(PageIndex)});
		  usData.add(new String[]{"PageSize",String.valueOf(PageSize)});
		  usData.add(new String[]{"Token",app.getUsers().getToken()});
		  MySoapServiceThread.GetSxhbListByUserThread sr1 = myThread.new GetSxhbListByUserThread(app,this,MyMessenger,usData);
		  Thread td1 = new Thread(sr1);
		  td1.start();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.lay_bt_back:
			    left_click();
				break;
			case R.id.lay_bt_right:
			    SelDown();
			    break;
		}
	}
	private void left_click(){
		// Secretaries open ReportSearch. Others open ReportedAdd through the parent activity's
		// startActivityForResult, so the result goes to the parent with REQUEST_CODE rather than
		// to this activity's onActivityResult.
		if(MyTools.isSecretary(Integer.parseInt(app.getUsers().getMemberType()))){
			intent = new Intent(act,ReportSearch.class);
			act.startActivity(intent);
		}else{
			intent = new Intent(act,ReportedAdd.class);
			this.getParent().startActivityForResult(intent,REQUEST_CODE);
		}
	}
	private void SelDown(){
		// OpenDownList is given the previous listpop, and the item listener is attached again on
		// every open.
		listpop=mydownlist.OpenDownList(listpop,act, "listdown",lay_bt_right,down_cf);
		listpop.setOnItemClickListener(new PopDownList.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				bar_right_down.setText(down_cf.get(position).getValue());
				// Every check is cleared before the chosen one is set, so exactly one option stays
				// marked. Picking position 1, for example, shows its label, sends MemberType "4"
				// and reloads from page 1.
				for(int i=0;i<down_cf.size();i++)
			    {
				 down_cf.get(i).setCheck(false);
			    }
				down_cf.get(position).setCheck(true);
				listpop.Close();
				MemberType=String.valueOf(down_cf.get(position).getKey());
				PageIndex=1;
				doMain(true);
			}
		});
	}
	public void handleActivityResult(int requestCode, int resultCode,Intent data){
		 // Only resultCode is examined; requestCode and data are not used.
		 switch (resultCode) {
		    case ADD_RESULT_CODE:
		    	//新增后从第一页重新加载
		    	PageIndex=1;
		    	doMain(true);
			    break;
		    case SEE_RESULT_CODE:
		    	//刷新列表显示
		    	adapter.notifyDataSetChanged();
		    	break;
		    default:
		     break;
		   }
   }
}
