/*
 * Shows the organisation page in one of three modes, held in ModeType: members (0), party-life
 * notices (1), and registration approvals (2). Mode 2 is offered only when MyTools.isSecretary
 * accepts the user's member type. A dropdown built from down_Mode sets ModeType and calls
 * ModeMain. ModeMain switches which container is visible and then calls doMain, which sends the
 * matching request on a new thread. Replies return through MyMessenger to an OrgHandler built with
 * this activity. PageIndex is shared by all modes: pull-to-refresh and handleActivityResult reset
 * it to 1, and scrolling to the last row increments it.
 */
package com.symeria.BcOrgConstruction;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symeria.Adaper.OrgApprovalAdaper;
import com.symeria.Adaper.OrgExpListAdaper;
import com.symeria.Adaper.OrgNoticeAdaper;
import com.symeria.Config.MyApplication;
import com.symeria.Entity.DownItem;
import com.symeria.Entity.MyEntity.Ret_DNSH_GetList;
import com.symeria.Entity.MyEntity.Ret_Org_Expandable;
import com.symeria.Entity.MyEntity.Ret_ZZCY_Members;
import com.symeria.Entity.MyEntity.ZCSP_GetList;
import com.symeria.Entity.MySoapServicePostDataObject;
import com.symeria.Handler.OrgHandler;
import com.symeria.Main.R;
import com.symeria.Service.MySoapServiceThread;
import com.symeria.Service.MySoapServiceThread.GetOrgApprovalListThread;
import com.symeria.Service.MySoapServiceThread.GetOrgMembersListThread;
import com.symeria.Service.MySoapServiceThread.GetOrgNoticeListThread;
import com.symeria.Utils.MyDownList;
import com.symeria.Utils.MyPopup;
import com.symeria.Utils.MyTools;
import com.symeria.Utils.PopDownList;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

//组织页面
@SuppressLint("HandlerLeak")
public class Org extends Activity implements OnClickListener {
	private MyApplication app;// 全局变量类
	private Context act;
	private RelativeLayout lay_parent;
	private LinearLayout lay_bt_back;
	

	private TextView bar_lab_text;

	private ImageView bar_left_img;

	/**
	 * The public views, adapters and lists below can be read or set by holders of this activity,
	 * such as the OrgHandler given this activity.
	 */
	public View lay_empty;
	public SwipeRefreshLayout refreshableView0,refreshableView,refreshableView1;
	private LinearLayout lay_bt_centent,lay_org_member,lay_org_notice,lay_org_approval;
	public TextView lab_shuji,lab_allnums;
	public ListView mlistview,mlistview1;
	public ExpandableListView expandableListView;
	public OrgExpListAdaper adapter;
	public OrgNoticeAdaper noticeadapter;
	public OrgApprovalAdaper appadapter;

	public MyPopup mypop;
	public List<Ret_Org_Expandable> expmlist;
	/**
	 * Only lay_bt_back and lay_bt_centent get this class as their click listener; lay_bt_back
	 * opens OrgAddMember rather than going back.
	 */
	public Ret_ZZCY_Members memberlist;
	public List<Ret_DNSH_GetList> noticelist;
    public List<ZCSP_GetList> applist;
	
	private PopDownList listpop;

	private Intent intent;
	private Handler myHandler = new OrgHandler(this);
	public Messenger MyMessenger = new Messenger(myHandler);
	private MySoapServiceThread myThread = new MySoapServiceThread();
	private MySoapServicePostDataObject myPost = new MySoapServicePostDataObject();
	private Gson gson=new Gson();
	private MyDownList mydownlist=new MyDownList(this);
	/**
	 * Dropdown entries whose position matches the list index used in onItemClick. Their keys "0",
	 * "1" and "2" are parsed into ModeType, and the check flag marks the current choice.
	 */
	public ArrayList<DownItem> down_Mode=new ArrayList<DownItem>();
	
	/**
	 * A single page counter shared by every mode. The notices and approvals requests send it,
	 * while the members request ignores it.
	 */
	public int PageIndex=1;
	/**
	 * Page length sent with the notices and approvals requests; for example, PageIndex 2 asks for
	 * items 11 to 20.
	 */
	private int PageSize=10;
	private int ModeType=0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_org);
		initView();
		initEvent();
		Start();
	}

	

	private void initView() {
		lay_parent=(RelativeLayout) findViewById(R.id.lay_parent);
		lay_empty=findViewById(R.id.lay_empty);
		lay_bt_back=(LinearLayout) findViewById(R.id.lay_bt_back);
		// Starts hidden, and Start and ModeMain reveal it only for secretaries in mode 0.
		// INVISIBLE keeps its space in the title bar.
		lay_bt_back.setVisibility(View.INVISIBLE);
		bar_left_img=(ImageView) findViewById(R.id.bar_left_img);
		lay_bt_centent=(LinearLayout) findViewById(R.id.lay_bt_centent);
		bar_lab_text=(TextView) findViewById(R.id.bar_lab_text);
		bar_lab_text.setText("组织成员");
		
		lay_org_member=(LinearLayout) findViewById(R.id.lay_org_member);
		lay_org_notice=(LinearLayout) findViewById(R.id.lay_org_notice);
		lay_org_approval=(LinearLayout) findViewById(R.id.lay_org_approval);
		expandableListView=(ExpandableListView) findViewById(R.id.expandableListView1);
		// A null indicator removes the default expand arrow from the groups.
		expandableListView.setGroupIndicator(null);
		lab_shuji=(TextView) findViewById(R.id.lab_shuji);
		lab_allnums=(TextView) findViewById(R.id.lab_allnums);
		mlistview=(ListView) findViewById(R.id.mlistview);
		mlistview1=(ListView) findViewById(R.id.mlistview1);
		
	}

	private void initEvent() {
		app = (MyApplication) getApplication();
		act = this;
		MyTools.changeFonts(lay_parent, this, app.getTf());
		mypop=new MyPopup(act, lay_parent);
		lay_bt_back.setOnClickListener(this);
		lay_bt_centent.setOnClickListener(this);
		
		
		// Layout ids and field names are offset: refreshableView0 is id refreshableView0,
		// refreshableView is id refreshableView1, and refreshableView1 is id refreshableView2.
		refreshableView0 = (SwipeRefreshLayout)findViewById(R.id.refreshableView0);
		refreshableView0.setColorScheme(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3, R.color.refresh_color4);
		refreshableView0.setOnRefreshListener(new OnRefreshListener() {
			public void onRefresh() {
				// doMain dispatches on the current ModeType, so any of the three refresh views
				// reloads page 1 of whichever mode is active.
				PageIndex=1;
				doMain();
			}
		});
		
		mlistview.setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					// Fires each time scrolling settles with the last row visible. For example,
					// with 10 rows and row 9 showing, PageIndex goes from 1 to 2 and the next page
					// is requested; stopping at the bottom again asks for page 3.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						PageIndex++;
						   doMain();
					}
				}
			}
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

			}
		});
		
		
		refreshableView = (SwipeRefreshLayout)findViewById(R.id.refreshableView1);
		refreshableView.setColorScheme(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3, R.color.refresh_color4);
		refreshableView.setOnRefreshListener(new OnRefreshListener() {
			public void onRefresh() {
				PageIndex=1;
				doMain();
			}
		});
		
		// Works the same way as the listener on mlistview, and shares the same PageIndex.
		mlistview1.setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						PageIndex++;
						   doMain();
					}
				}
			}
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

			}
		});
		
		
		refreshableView1 = (SwipeRefreshLayout)findViewById(R.id.refreshableView2);
		refreshableView1.setColorScheme(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3, R.color.refresh_color4);
		refreshableView1.setOnRefreshListener(new OnRefreshListener() {
			public void onRefresh() {
				PageIndex=1;
				doMain();
			}
		});

	}

	private void Start() {

		DownItem di = new DownItem("0", "组织成员", true);
		down_Mode.add(di);
		
		DownItem di1 = new DownItem("1", "党内生活", false);
		down_Mode.add(di1);
		
		// parseInt throws NumberFormatException if the member type string is not numeric. Only
		// secretaries get the third mode and the visible add-member button.
		if(MyTools.isSecretary(Integer.parseInt(app.getUsers().getMemberType()))){
			//是支部书记
			lay_bt_back.setVisibility(View.VISIBLE);
			DownItem di2 = new DownItem("2", "注册审批", false);
			down_Mode.add(di2);
		}

		// After 500 ms, the page loads in the default mode 0, which is members.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ModeMain();
			}

		}, 500);
	}

	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.lay_bt_back:
			AddMember();
			break;
		case R.id.lay_bt_centent: //模式
			ShowDownListMode();
			break;
		
		}

	}
	
//显示下列框 模式
		private void ShowDownListMode(){
			// The returned popup replaces listpop, and a new click listener is attached every time
			// the dropdown opens.
			listpop=mydownlist.OpenDownList(listpop, act, "listStore", lay_bt_centent, down_Mode);
			listpop.setOnItemClickListener(new PopDownList.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					bar_lab_text.setText(down_Mode.get(position).getValue());
					// All check flags are cleared before the chosen one is set, so exactly one
					// entry is marked.
					for(int i=0;i<down_Mode.size();i++){
						down_Mode.get(i).setCheck(false);
					}
					down_Mode.get(position).setCheck(true);
					listpop.Close();
					// The key, not the position, decides the mode. For example, the third entry
					// has key "2", which selects approvals.
					ModeType=Integer.parseInt(down_Mode.get(position).getKey());
					ModeMain();
				}
			});
		}

		
		//设置ui
		private void ModeMain(){
			 switch(ModeType){
			    case 0:
			    	lay_org_member.setVisibility(View.VISIBLE);
					lay_org_notice.setVisibility(View.GONE);
					lay_org_approval.setVisibility(View.GONE);
			    	
			    	// Mode 0 shows the add-member button again for secretaries; modes 1 and 2 hide
			    	// it.
			    	if(MyTools.isSecretary(Integer.parseInt(app.getUsers().getMemberType()))){
			    		lay_bt_back.setVisibility(View.VISIBLE);
			    		
			    	}
			    	break;
			    case 1:
			    	lay_org_member.setVisibility(View.GONE);
					lay_org_notice.setVisibility(View.VISIBLE);
					lay_org_approval.setVisibility(View.GONE);
					lay_bt_back.setVisibility(View.INVISIBLE);
					// Switching to a paged mode starts at page 1. Mode 0 leaves PageIndex as it
					// is, because its request does not use it.
					PageIndex=1;
			    	break;
			    case 2:
			    	lay_org_member.setVisibility(View.GONE);
					lay_org_notice.setVisibility(View.GONE);
					lay_org_approval.setVisibility(View.VISIBLE);
					lay_bt_back.setVisibility(View.INVISIBLE);
					PageIndex=1;
			    	break;
			    }
			
			// Runs after every switch, so changing the mode always triggers a fresh request.
			doMain();
		}
	
	   /**
	    * Public, so holders of the activity can reload the current mode. A ModeType outside 0 to 2
	    * sends no request.
	    */
	   public void doMain(){
		   switch(ModeType){
		    case 0:
		    	doMain_MembersList();
		    	break;
		    case 1:
		    	doMain_OrgNotice();
		    	break;
		    case 2:
		    	doMain_OrgApproval();
		    	break;
		    }
	   }
	   
	 
	 /**
	  * Sends only UserId, DepartId and Token; the member list is fetched without paging.
	  */
	 private void doMain_MembersList(){
		 mypop.Show("正在查询数据...");

			ArrayList<String[]> usData = new ArrayList<String[]>();
			usData.add(new String[] { "UserId", String.valueOf(app.getUsers().getUserId()) });
			usData.add(new String[] { "DepartId", String.valueOf(app.getUsers().getDepartId()) });
			usData.add(new String[] { "Token", app.getUsers().getToken() });
			
			
			GetOrgMembersListThread sr1 = myThread.new GetOrgMembersListThread(app, this,MyMessenger, usData);
			Thread td1 = new Thread(sr1);
			td1.start();

	 }
	 
	 //获取党内通告
	 private void doMain_OrgNotice(){
		 mypop.Show("正在查询数据...");

			ArrayList<String[]> usData = new ArrayList<String[]>();
			usData.add(new String[] { "UserId", String.valueOf(app.getUsers().getUserId()) });
			usData.add(new String[] { "DepartId", String.valueOf(app.getUsers().getDepartId()) });
			usData.add(new String[] { "PageIndex", String.valueOf(PageIndex) });
			usData.add(new String[] { "PageSize", String.valueOf(PageSize) });
			usData.add(new String[] { "Token", app.getUsers().getToken() });
			
			GetOrgNoticeListThread sr1 = myThread.new GetOrgNoticeListThread(app, this,MyMessenger, usData);
			Thread td1 = new Thread(sr1);
			td1.start();

	 }
	 
	//注册审批
	 private void doMain_OrgApproval(){
		 mypop.Show("正在查询数据...");

			ArrayList<String[]> usData = new ArrayList<String[]>();
			usData.add(new String[] { "UserId", String.valueOf(app.getUsers().getUserId()) });
			usData.add(new String[] { "DepartId", String.valueOf(app.getUsers().getDepartId()) });
			usData.add(new String[] { "PageIndex", String.valueOf(PageIndex) });
			usData.add(new String[] { "PageSize", String.valueOf(PageSize) });
			usData.add(new String[] { "Token", app.getUsers().getToken() });
			
			GetOrgApprovalListThread sr1 = myThread.new GetOrgApprovalListThread(app, this,MyMessenger, usData);
			Thread td1 = new Thread(sr1);
			td1.start();

	 }
	 
	 //增加成员
	 private void AddMember(){
		 // Started with startActivity, not startActivityForResult.
		 intent=new Intent(act, OrgAddMember.class);
		 act.startActivity(intent);
	 }
	 
	 /**
	  * A plain public method, not the Activity callback override. Only resultCode 0 reloads page 1
	  * of the current mode; any other code is ignored.
	  */
	 public void handleActivityResult(int requestCode, int resultCode, Intent data){
			switch (resultCode) { 
			case 0:
			   PageIndex=1;
			   doMain();
				break;
			}
			
		}
	 

}
