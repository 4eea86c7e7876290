/*
 * Lets a user search thought reports by name and open one in ReportedDetails. A search starts from
 * the search button or the keyboard search action. It trims the text and rejects empty input, then
 * hides the keyboard and sends one department-wide request for page 1 with up to 1000 rows, so
 * results are not paged. The request runs on a GetSxhbListThread that posts back through
 * MyMessenger to ReportSearchHandler. Row taps read from adapter.getMlistInfo(), so the adapter
 * must be set before the list can be tapped.
 */
package com.symeria.BcReported;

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
import android.widget.Toast;

import com.symeria.Adaper.ReportSearchAdaper;
import com.symeria.Config.MyApplication;
import com.symeria.Entity.MyEntity;
import com.symeria.Entity.MySoapServicePostDataObject;
import com.symeria.Handler.ReportSearchHandler;
import com.symeria.Main.R;
import com.symeria.Service.MySoapServiceThread;
import com.symeria.Utils.MyPopup;
import com.symeria.Utils.MyTools;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ReportSearch extends Activity implements View.OnClickListener,TextView.OnEditorActionListener{
	private RelativeLayout lay_parent;
	private LinearLayout lay_bt_back;
	private TextView bar_lab_text;

	private LinearLayout lab_search;
	private TextView lab_searchtext;
	public ListView mlistview; //指定展示列表
	
	private Context act;
	private Intent intent;
	private MyApplication app;
	private Handler myHandler = new ReportSearchHandler(this);
	private Messenger MyMessenger = new Messenger(myHandler);
	private MySoapServiceThread myThread = new MySoapServiceThread();
	private MySoapServicePostDataObject myPost = new MySoapServicePostDataObject();
	private Gson gson = new Gson();
	/**
	 * Starts as an empty list rather than null.
	 */
	public List<MyEntity.Ret_SXHB_GetList> madmlist=new ArrayList<MyEntity.Ret_SXHB_GetList>();
	public ReportSearchAdaper adapter;
	public MyEntity.Ret_SXHB_GetList memberlist;
	public MyPopup mypop;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_search);
		initView();
		initEvent();
		Start();
	}
	private void initView(){
		lay_parent=(RelativeLayout) findViewById(R.id.lay_parent);
		lay_bt_back=(LinearLayout) findViewById(R.id.lay_bt_back);
		bar_lab_text=(TextView) findViewById(R.id.bar_lab_text);
		bar_lab_text.setText("汇报搜索");
		lab_searchtext=(TextView) findViewById(R.id.lab_searchtext);
		lab_search=(LinearLayout) findViewById(R.id.lab_search);
		mlistview=(ListView) findViewById(R.id.mlistview);
	}
	private void initEvent(){
		app=(MyApplication)ReportSearch.this.getApplication();
		act=this;
		MyTools.changeFonts(lay_parent,this,app.getTf());
		mypop=new MyPopup(act,lay_parent);
		lay_bt_back.setOnClickListener(this);
		lab_search.setOnClickListener(this);
		lab_searchtext.setOnEditorActionListener(this);
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			    intent = new Intent(act,ReportedDetails.class);
			    // position indexes the adapter's own list, not madmlist; the chosen report's id
			    // travels as the "ReportId" extra.
			    intent.putExtra("ReportId",adapter.getMlistInfo().get(position).getReportId());
			    act.startActivity(intent);
		    }  
	    });
	}
	/**
	 * Nothing loads on open, so the list stays empty until the first search.
	 */
	private void Start(){

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	        case R.id.lab_search:
			    searchName();
				break;
			case R.id.lay_bt_back:
				finish();
				break;
		}
	}
	private void doMain(String RealName){
		// getCurrentFocus returns null when no view has focus; the resulting exception is
		// swallowed so the search still runs.
		try{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}catch(Exception ex){
		}
		mypop.Show("正在查询...");
		ArrayList<String[]> usData = new ArrayList<String[]>();
		usData.add(new String[]{"UserId",String.valueOf(app.getUsers().getUserId())});
		usData.add(new String[]{"DepartId",String.valueOf(app.getUsers().getDepartId())});
		// An empty MemberType with page 1 and size 1000 asks for every member type in a single
		// page.
		usData.add(new String[]{"MemberType",""});
		usData.add(new String[]{"SearchName",RealName});
		usData.add(new String[]{"PageIndex",String.valueOf(1)});
		usData.add(new String[]{"PageSize",String.valueOf(1000)});
		usData.add(new String[]{"Token",app.getUsers().getToken()});
		MySoapServiceThread.GetSxhbListThread sr1 = myThread.new GetSxhbListThread(app,this,MyMessenger,usData);
		Thread td1 = new Thread(sr1);
		td1.start();
	}
	private void searchName(){
		// Whitespace-only input trims to empty and gets a toast instead of a request.
		String sname=lab_searchtext.getText().toString().trim();
		if(sname.length()>0){
		  doMain(sname);	
		}else{
		 Toast.makeText(this, "请输入查询关键字!", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch(actionId){
        	case EditorInfo.IME_ACTION_SEARCH: 
        		searchName();
                break;
             default:
                break;
        }
		// Returning true for every action marks it handled, so keyboard actions other than search
		// are consumed without effect.
		return true;
	}
}
