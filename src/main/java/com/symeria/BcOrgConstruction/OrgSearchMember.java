/*
 * Lets the user pick a member from a searchable list and hands the choice back to the calling
 * activity. Start runs an unfiltered query; the search button and the keyboard's search action
 * both go through searchName, which trims the entered text and reruns doMain. Each query runs on a
 * new Thread with a Messenger that wraps an OrgSearchMemberHandler built around this activity.
 * Tapping a row serialises the matching entry of adapter.getMlistInfo() to JSON, returns it as the
 * "User" extra with result code 0, and finishes; adapter is public and is not assigned in this
 * class.
 */
package com.symeria.BcOrgConstruction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symeria.Adaper.OrgSearchMemberAdaper;
import com.symeria.Config.MyApplication;
import com.symeria.Entity.MyEntity;
import com.symeria.Entity.MySoapServicePostDataObject;
import com.symeria.Handler.OrgSearchMemberHandler;
import com.symeria.Main.R;
import com.symeria.Service.MySoapServiceThread;
import com.symeria.Utils.MyPopup;
import com.symeria.Utils.MyTools;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**选择成员*/
public class OrgSearchMember extends Activity implements View.OnClickListener,TextView.OnEditorActionListener{
	private MyApplication app;
	private Context act;
	private RelativeLayout lay_parent;
	private LinearLayout lay_bt_back;
	private TextView bar_lab_text; 
	private TextView lab_searchtext;
	private LinearLayout lab_search;
	private Handler myHandler=new OrgSearchMemberHandler(this);
	private Messenger MyMessenger=new Messenger(myHandler);
	private MySoapServiceThread myThread=new MySoapServiceThread();
	private MySoapServicePostDataObject myPost=new MySoapServicePostDataObject();
	private Gson gson=new Gson();
	private Intent intent;//意图
	public ListView mlistview;
	public MyEntity.Ret_ZZCY_Members memberlist;//会员集合
    public OrgSearchMemberAdaper adapter;//人员适配器
    public MyPopup mypop;
	public List<MyEntity.Ret_DJ_Users> madmlist=new ArrayList<MyEntity.Ret_DJ_Users>();
	public List<MyEntity.Ret_DJ_Users> search_madmlist=new ArrayList<MyEntity.Ret_DJ_Users>();


	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_org_search_member);
		initView();
		initEvent();
		Start();
	}
	
	private void initView(){
		lay_parent=(RelativeLayout) findViewById(R.id.lay_parent);
		lay_bt_back=(LinearLayout) findViewById(R.id.lay_bt_back);
		bar_lab_text=(TextView) findViewById(R.id.bar_lab_text);
		bar_lab_text.setText("选择成员");
		lab_searchtext=(TextView)findViewById(R.id.lab_searchtext);
		lab_search=(LinearLayout)findViewById(R.id.lab_search);
		mlistview=(ListView)findViewById(R.id.mlistview);// 成员列表
	}
	
	private void initEvent(){
		app=(MyApplication)this.getApplication();
		act=this;
		MyTools.changeFonts(lay_parent, this, app.getTf());
		mypop=new MyPopup(act,lay_parent);//弹出提示框
		lay_bt_back.setOnClickListener(this);//返回上一级
		lab_search.setOnClickListener(this);
		lab_searchtext.setOnEditorActionListener(this);
		// The tapped position indexes the adapter's own list, so that list must hold the rows in
		// the same order they are displayed.
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent data=new Intent();
				data.putExtra("User", gson.toJson(adapter.getMlistInfo().get(position)));
				// The caller receives result code 0 and must read the member JSON from the "User"
				// extra.
				setResult(0, data);//返回的结果
				finish();
			}
		});
	}
	
	private void Start(){
		// An empty name on the first load means the list is not filtered by name.
		doMain("");
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.lab_search://搜索
			searchName();
			break;
		case R.id.lay_bt_back:
			this.finish();
			break;
		}
	}
	
	//后台主要数据
	private void doMain(String RealName){
		try{
			// getCurrentFocus() can return null, for example on the first call from onCreate; the
			// resulting exception is caught and ignored, so a failure to hide the keyboard never
			// stops the query.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
		}catch(Exception e)
		{
			
		}
		mypop.Show("正在查询...");
		ArrayList<String[]> usData=new ArrayList<String[]>();
		usData.add(new String[]{"UserId",String.valueOf(app.getUsers().getUserId())});
		// DepartId is sent as 0 rather than the user's own department.
		usData.add(new String[]{"DepartId",String.valueOf(0)});
		usData.add(new String[]{"RealName",RealName});
		usData.add(new String[]{"Token",app.getUsers().getToken()});
		MySoapServiceThread.GetUserListThread sr1=myThread.new GetUserListThread(app,this,MyMessenger,usData);
		Thread td1=new Thread(sr1);
		td1.start();
	}
	
	private void searchName(){
		// Trimming turns whitespace-only input into an empty name, which gives the same query as
		// the initial load.
		String sname=lab_searchtext.getText().toString().trim();
		doMain(sname);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch(actionId)
		{
		case EditorInfo.IME_ACTION_SEARCH:
			searchName();
			break;
		}
		// Returns true for every action, so the event is consumed even when the action is not
		// IME_ACTION_SEARCH.
		return true;
	}
	
}
