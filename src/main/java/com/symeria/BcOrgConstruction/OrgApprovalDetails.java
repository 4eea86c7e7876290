/*
 * A screen that shows one registration request and lets the reviewer approve or reject it.
 * onCreate reads ApplyId from the launching intent, and doMain sends a member-info request for it
 * on a background thread. Each of the two buttons sends the same approval request with a different
 * Status value. Replies come back through MyMessenger to OrgApprovalDetailsHandler, and the public
 * labels and popup are left open to it.
 */
package com.symeria.BcOrgConstruction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symeria.Config.MyApplication;
import com.symeria.Entity.MyEntity;
import com.symeria.Entity.MySoapServicePostDataObject;
import com.symeria.Handler.OrgApprovalDetailsHandler;
import com.symeria.Main.R;
import com.symeria.Service.MySoapServiceThread;
import com.symeria.Utils.MyPopup;
import com.symeria.Utils.MyTools;
import com.google.gson.Gson;

import java.util.ArrayList;

public class OrgApprovalDetails extends Activity implements View.OnClickListener{
	/**
	 * Comes from the "ApplyId" intent extra and defaults to 0 when the extra is missing; any value
	 * of 0 or less turns both loading and approval into no-ops.
	 */
	public int ApplyId;	
	private RelativeLayout lay_parent;
	private LinearLayout lay_bt_back;
	private TextView bar_lab_text;
	
	private Context act;
	private MyApplication app;
	
	private Intent intent;
	
	private Handler myHandler;
	private Messenger MyMessenger;
	private MySoapServiceThread myThread;
	private Gson gson;
	private MySoapServicePostDataObject myPost;
	public MyPopup mypop;
	
	public TextView lab_xtname;
	public TextView lab_roles_text;
	
	public TextView lab_idc;
	public TextView lab_tel;
	public TextView lab_rddate;
	public TextView lab_xtsex;
	public TextView lab_bra;
	
	private LinearLayout lay_sendbutton;
	private LinearLayout lay_sendbutton_can;
	
	public MyEntity.Ret_ZZCY_GetMemberInfo rt;
	
	public OrgApprovalDetails() {
		// The messenger wraps the handler so the SOAP worker threads can send their results back
		// to this screen.
		myHandler=new OrgApprovalDetailsHandler(this);
		MyMessenger = new Messenger(myHandler); 
		myThread=new MySoapServiceThread();
		myPost=new MySoapServicePostDataObject();
		gson=new Gson();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        ApplyId=getIntent().getIntExtra("ApplyId", 0);
        setContentView(R.layout.activity_org_approval_details);
        initView();
		initEvent();
		Start();
	}
	
	private void initView() {
		lay_parent=(RelativeLayout) findViewById(R.id.lay_parent);
		lay_bt_back=(LinearLayout) findViewById(R.id.lay_bt_back);
		bar_lab_text=(TextView)findViewById(R.id.bar_lab_text);
		bar_lab_text.setText("注册成员信息");
		
		lab_xtname = (TextView) findViewById(R.id.lab_xtname);
		lab_xtsex = (TextView) findViewById(R.id.lab_xtsex);
		lab_roles_text = (TextView) findViewById(R.id.lab_roles_text);
		lab_tel = (TextView) findViewById(R.id.lab_tel);
		lab_bra = (TextView) findViewById(R.id.lab_bra);
		lab_idc = (TextView) findViewById(R.id.lab_idc);
		lab_rddate = (TextView) findViewById(R.id.lab_rddate);
		
		lay_sendbutton_can = (LinearLayout) findViewById(R.id.lay_sendbutton_can);
		lay_sendbutton = (LinearLayout) findViewById(R.id.lay_sendbutton);
	}
	private void initEvent() {
		app=(MyApplication) getApplication();
		act=this;
		MyTools.changeFonts(lay_parent, this, app.getTf());

		mypop=new MyPopup(act,lay_parent);
		lay_bt_back.setOnClickListener(this);
		lay_sendbutton_can.setOnClickListener(this);
		lay_sendbutton.setOnClickListener(this);
	}

	private void Start() {
		// Starts loading at once, without the 500 ms delay that OrgAddMember uses.
		doMain();
	}

	private void doMain(){
		if(ApplyId>0){
			ArrayList<String[]> usData = new ArrayList<String[]>();
			usData.add(new String[] { "UserId", String.valueOf(app.getUsers().getUserId()) });
			usData.add(new String[] { "MemberId", String.valueOf(ApplyId) });
			usData.add(new String[]{"Token", app.getUsers().getToken()});
			// The application id is sent as MemberId, and the caller's UserId and Token go with it
			// for the service to check.
			MySoapServiceThread.GetMemberInfoThread sr1=myThread.new GetMemberInfoThread(app, this, MyMessenger, usData);
			Thread td1=new Thread(sr1);
			td1.start();
		}
	}

	public void onClick(View v) {
		switch(v.getId()){
		case R.id.lay_sendbutton://通过
			Approval(1);
            break;
		case R.id.lay_sendbutton_can:
			Approval(2);//驳回
            break;
		case R.id.lay_bt_back:
	    	finish();
			break;
		}
	}
	
	
	/**
	 * Builds the request from the logged-in user, ApplyId and the given status and starts it on a
	 * new thread; for example, tapping reject with ApplyId 12 posts Status "2" for ApplyId "12".
	 */
	private void Approval(int appStatus){
		if(ApplyId>0){
			ArrayList<String[]> usData = new ArrayList<String[]>();
			usData.add(new String[] { "UserId", String.valueOf(app.getUsers().getUserId()) });
			usData.add(new String[] { "ApplyId", String.valueOf(ApplyId) });
			usData.add(new String[] { "Status", String.valueOf(appStatus) });
			usData.add(new String[] { "Token", app.getUsers().getToken() });
			MySoapServiceThread.SaveOrgApprovalThread sr1=myThread.new SaveOrgApprovalThread(app, this, MyMessenger, usData);
			Thread td1=new Thread(sr1);
			td1.start();
		}
	}
}
