/*
 * Shows one member's details and, for a user whose member type passes MyTools.isSecretary, lets
 * them pick a role and two advisors from dropdowns and submit the change. onCreate reads MemberId
 * from the intent, binds views and wires listeners, then Start launches two background list
 * requests and, 500 ms later, doMain requests the member record when MemberId is above 0. Every
 * request runs on a new Thread and is given a Messenger that wraps an OrgMemberHandler built
 * around this activity, which is why the views, lists and rt are public. The current dropdown
 * choice lives in the DownItem check flags, which SaveMember reads back with
 * MyTools.getListItemKey.
 */
package com.symeria.BcOrgConstruction;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symeria.Config.MyApplication;
import com.symeria.Entity.DownItem;
import com.symeria.Entity.MyEntity;
import com.symeria.Entity.MySoapServicePostDataObject;
import com.symeria.Handler.OrgMemberHandler;
import com.symeria.Main.R;
import com.symeria.Service.MySoapServiceThread;
import com.symeria.Utils.MyDownList;
import com.symeria.Utils.MyPopup;
import com.symeria.Utils.MyTools;
import com.symeria.Utils.PopDownList;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class OrgMember extends Activity implements View.OnClickListener{
	private MyApplication app;
	private Context act;
	
	private RelativeLayout lay_parent;
	private LinearLayout lay_bt_back;
	private TextView bar_lab_text; 
	
	public TextView lab_xtname;//真实姓名		
	public TextView lab_xtsex;//性别
	
	public TextView lab_roles_text;//角色列表
	
	public TextView lab_tel;//电话
	
	public TextView lab_bra;//出生年月
	
	public TextView lab_idc;//身份证号码
	
	public TextView lab_orgin;//籍贯
	
	public TextView lab_rddate;//入党时间
	
	public TextView lab_Advisor1;//发展党员导师
	public TextView lab_Advisor2;//发展党员导师
	
	public LinearLayout lay_adv1;
	public LinearLayout lay_adv2;
	
	public LinearLayout lay_roles;
	
	public LinearLayout lay_sendbutton;//确认按钮
	
	/**
	 * Built at field initialisation so the Messenger on the next line can wrap it; both exist
	 * before onCreate runs.
	 */
	private Handler myHandler=new OrgMemberHandler(this);
	private Messenger MyMessenger=new Messenger(myHandler);
	private MySoapServiceThread myThread=new MySoapServiceThread();
	private MySoapServicePostDataObject myPost=new MySoapServicePostDataObject();
	private Gson gson=new Gson();
	private PopDownList listpop;
	private MyDownList mydownlist=new MyDownList(this);//下拉菜单
	
	private Intent intent;//意图
	public MyEntity.Ret_ZZCY_GetMemberInfo rt;//成员对象
	public MyPopup mypop;
	private SetDateDialog sdt;
	
	/**
	 * Stays 0 when the intent carries no "MemberId" extra, and then doMain loads nothing.
	 */
	public int MemberId=0;//成员ID

	
	/**
	 * Dropdown sources; each selector marks exactly one item as checked, and SaveMember sends the
	 * key of the checked item.
	 */
	public ArrayList<DownItem> down_ZZMM=new ArrayList<DownItem>();//角色列表
	public ArrayList<DownItem> down_DyPyr1=new ArrayList<DownItem>();//带你培养人
	public ArrayList<DownItem> down_DyPyr2=new ArrayList<DownItem>();//带你培养人
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MemberId=this.getIntent().getIntExtra("MemberId", 0);
		setContentView(R.layout.activity_org_member);
		initView();
		initEvent();
		// Start must come after initEvent, because it calls app.getUsers() and app is only
		// assigned in initEvent.
		Start();
	}
	
	private void initView(){
		lay_parent=(RelativeLayout) findViewById(R.id.lay_parent);
		lay_bt_back=(LinearLayout) findViewById(R.id.lay_bt_back);
		bar_lab_text=(TextView) findViewById(R.id.bar_lab_text);
		bar_lab_text.setText("成员信息");
		lab_xtname=(TextView) findViewById(R.id.lab_xtname);
		lab_xtsex=(TextView) findViewById(R.id.lab_xtsex);
		
		lab_roles_text=(TextView) findViewById(R.id.lab_roles_text);//角色流表
		
		lab_tel=(TextView) findViewById(R.id.lab_tel);//电话
		
		lab_bra=(TextView) findViewById(R.id.lab_bra);//生日
		
		lab_idc=(TextView) findViewById(R.id.lab_idc);//身份证号
		
		lab_orgin=(TextView) findViewById(R.id.lab_orgin);//籍贯
		
		lab_rddate=(TextView) findViewById(R.id.lab_rddate);//入党日期
		
		lab_Advisor1=(TextView) findViewById(R.id.lab_Advisor1);//发展党员导师
		lab_Advisor2=(TextView) findViewById(R.id.lab_Advisor2);//发展党员导师
		
		
		lay_roles=(LinearLayout) findViewById(R.id.lay_roles);//角色流表下拉
		lay_adv1=(LinearLayout) findViewById(R.id.lay_adv1);//发展党员导师
		lay_adv2=(LinearLayout) findViewById(R.id.lay_adv2);//发展党员导师
		
		lay_sendbutton=(LinearLayout) findViewById(R.id.lay_sendbutton);//发送按钮
	}
	
	private void initEvent(){
		app=(MyApplication)this.getApplication();
		act=this;
		// Applies the application's typeface to the views under lay_parent.
		MyTools.changeFonts(lay_parent, this, app.getTf());
		mypop=new MyPopup(act,lay_parent);//弹出提示框
		// parseInt throws NumberFormatException if the member type is not numeric. When the check
		// fails, none of the edit listeners are attached, so only the back button responds.
		if(MyTools.isSecretary(Integer.parseInt(app.getUsers().getMemberType())))
		{
			lay_sendbutton.setVisibility(View.VISIBLE);
			lay_adv1.setOnClickListener(this);
			lay_adv2.setOnClickListener(this);
			lay_roles.setOnClickListener(this);
			lay_sendbutton.setOnClickListener(this);//关联按钮
		}
		lay_bt_back.setOnClickListener(this);//返回上一级
	}
	
	private void Start(){
		ArrayList<String[]> usData=new ArrayList<String[]>();
		// Request parameters are name/value pairs; this list request is sent with Type "0".
		usData.add(new String[]{"Type","0"});
		MySoapServiceThread.GetZZMMThread sr1=myThread.new GetZZMMThread(app,this,MyMessenger,usData);
		Thread td1=new Thread(sr1);
		td1.start();
		ArrayList<String[]> usData1=new ArrayList<String[]>();
		usData1.add(new String[]{"UserId",String.valueOf(app.getUsers().getUserId())});
		usData1.add(new String[]{"DepartId",String.valueOf(app.getUsers().getDepartId())});
		// An empty RealName is sent, so the user list is not filtered by name.
		usData1.add(new String[]{"RealName",""});
		usData1.add(new String[]{"Token",app.getUsers().getToken()});
		MySoapServiceThread.GetDyUserListThread sr2=myThread.new GetDyUserListThread(app,this,MyMessenger,usData1);
		Thread td2=new Thread(sr2);
		td2.start();
		// Created on the main thread, so doMain also runs there; the delay is a fixed 500 ms and
		// does not wait for the two list threads to finish.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				doMain();
			}
		}, 500);
	}
	
	/*主要后台数据*/
	private void doMain(){
		if(MemberId>0){//查询成员数据
			// The loading popup is shown here; nothing in this class closes it.
			mypop.Show("正在加载数据...");
			ArrayList<String[]> usData=new ArrayList<String[]>();
			usData.add(new String[]{"UserId",String.valueOf(app.getUsers().getUserId())});
			usData.add(new String[]{"MemberId",String.valueOf(MemberId)});
			usData.add(new String[]{"Token",app.getUsers().getToken()});
			MySoapServiceThread.GetMemberInfoThread sr1=myThread.new GetMemberInfoThread(app,this,MyMessenger,usData);
			Thread td1=new Thread(sr1);
			td1.start();
		}
	}	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.lay_roles://角色流表
			roseSel();
			break;
		case R.id.lay_adv1://发展党员导师
			DySel1();
			break;
		case R.id.lay_adv2://发展党员导师
			DySel2();
			break;
		case R.id.lay_sendbutton://执行按钮
			SaveMember();
			break;
		// The date cases open a SetDateDialog bound to the tapped label, so the picked date is
		// written straight back into that label.
		case R.id.lab_bra://选择日期
			sdt= new SetDateDialog(lab_bra);
			sdt.show(getFragmentManager(),"datePicker");
			break;
		case R.id.lab_rddate://选择日期
			sdt= new SetDateDialog(lab_rddate);
			sdt.show(getFragmentManager(),"datePicker");
			break;
		case R.id.lay_bt_back:
			this.finish();
			break;
		}
	}
	//roseSel
	public void roseSel(){
		// All three selectors share the listpop field: the current popup is passed in, the
		// returned one is stored, and its item listener is replaced on each open.
		listpop=mydownlist.OpenDownList(listpop,act,"listzzmm",lay_roles,down_ZZMM);//打开下拉菜单
		listpop.setOnItemClickListener(new PopDownList.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				lab_roles_text.setText(down_ZZMM.get(position).getValue());
				// Single selection: every flag is cleared before the tapped one is set, so picking
				// index 2 of a 4-item list leaves only item 2 checked.
				for(int i=0;i<down_ZZMM.size();i++){
					down_ZZMM.get(i).setCheck(false);
				}
				down_ZZMM.get(position).setCheck(true);
				listpop.Close();
			}
		});
	}
	
	
	
	public void DySel1(){
		listpop=mydownlist.OpenDownList(listpop,act,"listdy1",lay_adv1,down_DyPyr1);//打开下拉菜单
		listpop.setOnItemClickListener(new PopDownList.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Same single-selection pattern as roseSel, applied to the first advisor list.
				lab_Advisor1.setText(down_DyPyr1.get(position).getValue());
				for(int i=0;i<down_DyPyr1.size();i++){
					down_DyPyr1.get(i).setCheck(false);
				}
				down_DyPyr1.get(position).setCheck(true);
				listpop.Close();
		    }
		});		
	}
	
	public void DySel2(){
		listpop=mydownlist.OpenDownList(listpop,act,"listdy2",lay_adv2,down_DyPyr2);//打开下拉菜单
		listpop.setOnItemClickListener(new PopDownList.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Same single-selection pattern, applied to the second advisor list.
				lab_Advisor2.setText(down_DyPyr2.get(position).getValue());
				for(int i=0;i<down_DyPyr2.size();i++){
					down_DyPyr2.get(i).setCheck(false);
				}
				down_DyPyr2.get(position).setCheck(true);
				listpop.Close();
		    }
		});		
	}
	
	
	/**保存成员信息*/
	private void SaveMember(){
		String MemberType=MyTools.getListItemKey(down_ZZMM);//角色列表
		String Advisor1=MyTools.getListItemKey(down_DyPyr1);//发展党员导师
		String Advisor2=MyTools.getListItemKey(down_DyPyr2);//发展党员导师
		// An empty key means no advisor was chosen; it becomes "0" so the parseInt calls below do
		// not throw. A non-numeric key would still throw NumberFormatException.
		if(Advisor1.length()==0)
		{
			Advisor1="0";
		}
		if(Advisor2.length()==0)
		{
			Advisor2="0";
		}
		//执行POST对象
		MySoapServicePostDataObject.DDCY_AdvisorUpdate mp=myPost.new DDCY_AdvisorUpdate();
		// The record being updated is the displayed member, while the outer "UserId" parameter
		// below is the logged-in user.
		mp.setUserId(MemberId);
		// MemberType is sent as returned, empty or not.
		mp.setMemberType(MemberType);
		mp.setAdvisor1(Integer.parseInt(Advisor1));
		mp.setAdvisor2(Integer.parseInt(Advisor2));
		mypop.Show("正在提交数据...");
		// The whole update object is serialised to JSON and travels as the single "User"
		// parameter.
		String User=gson.toJson(mp);
		ArrayList<String[]> usData=new ArrayList<String[]>();
		usData.add(new String[]{"UserId",String.valueOf(app.getUsers().getUserId())});
		usData.add(new String[]{"User",User});
		usData.add(new String[]{"Token",app.getUsers().getToken()});
		MySoapServiceThread.SaveOrgAdvisorUpdateThread sr2=myThread.new SaveOrgAdvisorUpdateThread(app,this,MyMessenger,usData);
		Thread td2=new Thread(sr2);
		td2.start();
	}
	
	/*日期对话框事件*/
	class SetDateDialog extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener{ 
		private TextView v=null;
		public SetDateDialog(TextView v){
			this.v=v;
		}
	    @Override 
	    public Dialog onCreateDialog(Bundle savedInstanceState){ 
	        // Use the current date as the default date in the picker 
	        final Calendar c = Calendar.getInstance(); 
	        // Seeds the picker from the label's yyyy-MM-dd text. If parsing fails, the stack trace
	        // is printed and the picker opens on today's date.
	        if(v.getText().toString().length()>0){
	        	//解析返回格式时间
	        	SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
	        	Date date;
				try {
					date = sdf.parse(v.getText().toString());
					c.setTime(date);//目标时间
				} catch (ParseException e) {
					e.printStackTrace();
				}//字符串转时间
	        }
	        int year = c.get(Calendar.YEAR); 
	        int month = c.get(Calendar.MONTH); 
	        int day = c.get(Calendar.DAY_OF_MONTH); 
	        // Create a new instance of DatePickerDialog and return it 
	        DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, year, month, day);
	        return dpd;
	    }
	 
	    @Override
	    public void onDateSet(DatePicker view, int year, int month, int day){ 
	        // Do something with the date chosen by the user 
	    	v.setText(year+"-"+(month+1)+"-"+day);
	    } 
	}
}
