/*
 * An Android screen for adding a member to an organisation: the user picks a person through
 * OrgSearchMember, picks a role from a drop-down list and, for one role key, up to two advisors,
 * then submits. After a 500 ms delay, doMain starts two background SOAP requests, one for the role
 * list and one for the user list. Their replies come back through MyMessenger to
 * OrgAddMemberHandler. The three DownItem lists keep the picks as check flags, which saveMember
 * reads through MyTools.getListItemKey before it posts the new member as JSON on a third thread.
 */
package com.symeria.BcOrgConstruction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symeria.Config.MyApplication;
import com.symeria.Entity.DownItem;
import com.symeria.Entity.MyEntity;
import com.symeria.Entity.MySoapServicePostDataObject;
import com.symeria.Handler.OrgAddMemberHandler;
import com.symeria.Main.R;
import com.symeria.Service.MySoapServiceThread;
import com.symeria.Utils.MyDownList;
import com.symeria.Utils.MyPopup;
import com.symeria.Utils.MyTools;
import com.symeria.Utils.PopDownList;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 添加成员
 */
public class OrgAddMember extends Activity implements View.OnClickListener{
	/**
	 * Passed to startActivityForResult for the member search, but onActivityResult never compares
	 * against it.
	 */
	private static final int requestCode=0;
	
	private RelativeLayout lay_parent;
	private LinearLayout lay_bt_back;
	public TextView bar_lab_text;
	
	private Context act;
	private MyApplication app;
	
	private Intent intent;
	
	private PopDownList listpop;
	private MyDownList mydownlist;
	/**
	 * Each list starts empty; a pick clears every check flag and then sets the flag on the chosen
	 * item, so at most one item is checked per list.
	 */
	public ArrayList<DownItem> down_ZZMM;
	public ArrayList<DownItem> down_DyPyr1;
	public ArrayList<DownItem> down_DyPyr2;
	private Handler myHandler;
	private Messenger MyMessenger;
	private MySoapServiceThread myThread;
	private Gson gson;
	private MySoapServicePostDataObject myPost;
	public MyPopup mypop;
	/**
	 * Set only from the search result in onActivityResult; while it is null, saveMember refuses to
	 * submit.
	 */
	private MyEntity.Ret_DJ_Users newUser;
	
	public TextView lab_xtname;
	public TextView lab_roles_text;
	public TextView lab_Advisor1;
	public TextView lab_Advisor2;
	
	private LinearLayout lay_sendbutton;
	
	private LinearLayout lay_roles;
	private LinearLayout lay_adv1;
	private LinearLayout lay_adv2;
	
	
	/**
	 * Builds the helpers before onCreate runs, so the handler and messenger exist by the time any
	 * worker thread replies.
	 */
	public OrgAddMember() {
		myHandler=new OrgAddMemberHandler(this);
		MyMessenger = new Messenger(myHandler); 
		myThread=new MySoapServiceThread();
		myPost=new MySoapServicePostDataObject();
		gson=new Gson();
		mydownlist=new MyDownList(this);
		down_ZZMM=new ArrayList<DownItem>();
		down_DyPyr1 = new ArrayList<DownItem>();
		down_DyPyr2 = new ArrayList<DownItem>();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_add_member);
        // The views must be found before initEvent attaches listeners and fonts to them, and Start
        // comes last because doMain needs app and mypop from initEvent.
        initView();
		initEvent();
		Start();
	}
	
	private void initView() {
		lay_parent=(RelativeLayout) findViewById(R.id.lay_parent);
		lay_bt_back=(LinearLayout) findViewById(R.id.lay_bt_back);
		bar_lab_text=(TextView)findViewById(R.id.bar_lab_text);
		bar_lab_text.setText("添加成员");
		
		lab_xtname = (TextView) findViewById(R.id.lab_xtname);
		lab_roles_text = (TextView) findViewById(R.id.lab_roles_text);
		
		lab_Advisor1 = (TextView) findViewById(R.id.lab_Advisor1);
		lab_Advisor2 = (TextView) findViewById(R.id.lab_Advisor2);
		
		lay_roles = (LinearLayout) findViewById(R.id.lay_roles);
		lay_adv1 = (LinearLayout) findViewById(R.id.lay_adv1);
		lay_adv2 = (LinearLayout) findViewById(R.id.lay_adv2);
		
		
		lay_sendbutton = (LinearLayout) findViewById(R.id.lay_sendbutton);
	}
	private void initEvent() {
		// Must be assigned before Start, because doMain and saveMember read the logged-in user's
		// id, department and token from it.
		app=(MyApplication) getApplication();
		act=this;
		MyTools.changeFonts(lay_parent, this, app.getTf());

		mypop=new MyPopup(act,lay_parent);
		lay_bt_back.setOnClickListener(this);
		lab_xtname.setOnClickListener(this);
		lay_adv1.setOnClickListener(this);
		lay_adv2.setOnClickListener(this);
		lay_roles.setOnClickListener(this);
		lay_sendbutton.setOnClickListener(this);
	}

	private void Start() {
		// Created on the UI thread during onCreate, so doMain runs on that thread 500 ms later and
		// can show the popup before the workers start.
		final Handler handler1 = new Handler();
		Runnable runnable1 = new Runnable(){
		    @Override
		    public void run() {
		        doMain();
		    }
		};
		handler1.postDelayed(runnable1, 500);
	}

	private void doMain(){

		//获取人员,党员身份类型,组成员类型下拉数据
		mypop.Show("正在初始化数据...");
		ArrayList<String[]> usData = new ArrayList<String[]>();
		usData.add(new String[] { "Type", "0" });
		// Both requests run at the same time, so their replies can reach the handler in either
		// order.
		MySoapServiceThread.GetZZMMThread sr1=myThread.new GetZZMMThread(app, this, MyMessenger, usData);
		Thread td1=new Thread(sr1);
		td1.start();
		
		ArrayList<String[]> usData1 = new ArrayList<String[]>();
		usData1.add(new String[] { "UserId", String.valueOf(app.getUsers().getUserId()) });
		usData1.add(new String[] { "DepartId", String.valueOf(app.getUsers().getDepartId()) });
		usData1.add(new String[] { "RealName", "" });
		usData1.add(new String[] { "Token", app.getUsers().getToken() });
		MySoapServiceThread.GetDyUserListThread sr2=myThread.new GetDyUserListThread(app, this, MyMessenger, usData1);
		Thread td2=new Thread(sr2);
		td2.start();
	}

	/**
	 * Clicks on the member label, the role row, both advisor rows, the send button and the back
	 * button all come through here, matched by view id.
	 */
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.lab_xtname:
			SelMember();
            break;
		case R.id.lay_roles:
			roseSel();
            break;
		case R.id.lay_adv1:
			DySel1();
            break;
		case R.id.lay_adv2:
			DySel2();
            break;
		case R.id.lay_sendbutton:
			saveMember();
            break;
		case R.id.lay_bt_back:
	    	finish();
			break;
		}
	}
	
	private void saveMember(){
		try {
    		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    		// getCurrentFocus can return null when no view has focus; that exception, like any
    		// other failure here, is swallowed so the save still goes ahead.
    		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {}
		MySoapServicePostDataObject mp=new MySoapServicePostDataObject();
		String MemberType=MyTools.getListItemKey(this.down_ZZMM);
		String MemberTypeName=this.lab_roles_text.getText().toString();
		String Advisor1=MyTools.getListItemKey(this.down_DyPyr1);
		String Advisor2=MyTools.getListItemKey(this.down_DyPyr2);
		// An unpicked advisor is sent as "0"; for example, a member with no advisors chosen posts
		// Advisor1 "0" and Advisor2 "0".
		if(Advisor1.length()==0){
			Advisor1="0";
		}
		if(Advisor2.length()==0){
			Advisor2="0";
		}
		// The person is checked before the role, so with neither picked only the "select member"
		// toast appears.
		if(newUser == null){
			Toast.makeText(this,"请选择成员！",Toast.LENGTH_SHORT).show();
		}else if(MemberType.length()==0){
			Toast.makeText(this,"请选择成员角色！",Toast.LENGTH_SHORT).show();
		}else{
			MySoapServicePostDataObject.ZZCY_Add dp=mp.new ZZCY_Add();
			dp.setUserId(String.valueOf(newUser.getUserId()));
			dp.setMemberTyp(MemberType);
			dp.setMemberTypeName(MemberTypeName);
			dp.setAdvisor1(Advisor1);
			dp.setAdvisor2(Advisor2);
			// The Gson JSON of ZZCY_Add travels as the single Member parameter, beside the
			// caller's own UserId and Token.
			String Member=gson.toJson(dp);
			mypop.Show("正在添加新成员...");
			ArrayList<String[]> usData = new ArrayList<String[]>();
			usData.add(new String[] { "UserId", String.valueOf(app.getUsers().getUserId()) });
			usData.add(new String[] { "Member", Member });
			usData.add(new String[] { "Token", app.getUsers().getToken() });
			MySoapServiceThread.SaveAddMemberThread sr1=myThread.new SaveAddMemberThread(app, this, MyMessenger, usData);
			Thread td1=new Thread(sr1);
			td1.start();
		}
	}
	
	public void roseSel() {
		// listpop is one field shared by all three pickers, and OpenDownList receives the previous
		// instance each time; each open installs a fresh item listener.
		listpop = mydownlist.OpenDownList(listpop,act,"listzzmm",lay_roles,down_ZZMM);
		listpop.setOnItemClickListener(new PopDownList.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				lab_roles_text.setText(down_ZZMM.get(position).getValue());
				for(int i=0;i<down_ZZMM.size();i++){
					down_ZZMM.get(i).setCheck(false);
				}
				down_ZZMM.get(position).setCheck(true);
				listpop.Close();
				// Any role whose key is not "5" wipes both advisor labels and selections, so
				// advisors never survive a switch to such a role.
				if(!MyTools.getListItemKey(down_ZZMM).equals("5")){
					lab_Advisor1.setText("");
					lab_Advisor2.setText("");
					MyTools.clearListItemSel(down_DyPyr1);
					MyTools.clearListItemSel(down_DyPyr2);
               }
			}
		});
	}
	public void DySel1() {
		// With no role picked, or a role key other than "5", tapping the advisor row does nothing.
		if(MyTools.getListItemKey(down_ZZMM).equals("5")){
			listpop = mydownlist.OpenDownList(listpop,act,"listdy1",lay_adv1,down_DyPyr1);
			listpop.setOnItemClickListener(new PopDownList.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					lab_Advisor1.setText(down_DyPyr1.get(position).getValue());
					for(int i=0;i<down_DyPyr1.size();i++){
						down_DyPyr1.get(i).setCheck(false);
					}
					down_DyPyr1.get(position).setCheck(true);
					listpop.Close();
				}
			});
    	}
	}
	/**
	 * Works the same way as DySel1, but on the second advisor list and label.
	 */
	public void DySel2() {
		if(MyTools.getListItemKey(down_ZZMM).equals("5")){
			listpop = mydownlist.OpenDownList(listpop,act,"listdy2",lay_adv2,down_DyPyr2);
			listpop.setOnItemClickListener(new PopDownList.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					lab_Advisor2.setText(down_DyPyr2.get(position).getValue());
					for(int i=0;i<down_DyPyr2.size();i++){
						down_DyPyr2.get(i).setCheck(false);
					}
					down_DyPyr2.get(position).setCheck(true);
					listpop.Close();
				}
			});
    	}
	}
	
	private void SelMember(){
		intent=new Intent(act,OrgSearchMember.class);
		startActivityForResult(intent, requestCode);
    }
	
	/**
	 * requestCode and resultCode are ignored; any returned data with a parsable User extra sets
	 * the member, while a missing intent clears the label and the selection.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data != null){
			String User = data.getStringExtra("User");
			// Gson returns null for a null string, so a missing User extra ends up in the else
			// branch below.
			newUser=gson.fromJson(User, MyEntity.Ret_DJ_Users.class);
			if(newUser != null)
				lab_xtname.setText(newUser.getRealName());
			else{
				lab_xtname.setText("");
				newUser = null;
			}
		}else{
			lab_xtname.setText("");
			newUser = null;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
