/*
 * Collects an account name, password, role and branch for registration. Start launches two
 * background threads that request the role list and the branch list, both reporting through a
 * Messenger wrapping a RegisterHandler. The public lists down_ZZMM and down_DZB are what the two
 * drop-downs display and what RegAction reads the chosen keys from. Each drop-down selection
 * leaves exactly one item checked and shows its value. RegAction validates the fields, serializes
 * them with Gson and sends the JSON to DJ_RegisterThread. A date picker fragment writes the chosen
 * date into lab_time_text of its host Register activity.
 */
package com.symeria.BcLogin;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.text.format.DateFormat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.symeria.Config.MyApplication;
import com.symeria.Entity.DownItem;
import com.symeria.Entity.MySoapServicePostDataObject;
import com.symeria.Handler.RegisterHandler;
import com.symeria.Main.R;
import com.symeria.Service.MySoapServiceThread;
import com.symeria.Utils.MyDownList;
import com.symeria.Utils.MyPopup;
import com.symeria.Utils.MyTools;
import com.symeria.Utils.PopDownList;
import com.symeria.Utils.tintManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;

public class Register extends Activity implements View.OnClickListener{
	private Context act;
	private MyApplication app;
	private RelativeLayout lay_parent;
	private LinearLayout lay_bt_back,lay_roles,lay_time,lay_dzb,bt_register;
	private TextView lab_xtname,lab_xtpass,lab_roles_text,lab_time_text,lab_dzb_text,lab_titdate;
	/**
	 * Both drop-downs share this one popup field. Each open passes the current instance to
	 * OpenDownList, stores what comes back, and installs a fresh item listener, so the listener
	 * always matches the list that was opened last.
	 */
	private PopDownList listpop;
	public MyPopup mypop;
	
	//网络处理
	private Handler myHandler = new RegisterHandler(this);
	private Messenger MyMessenger = new Messenger(myHandler);
	private MySoapServiceThread myThread = new MySoapServiceThread(); 
	private MySoapServicePostDataObject myPost = new MySoapServicePostDataObject();
	private Gson gson = new Gson();
	private MyDownList mydownlist = new MyDownList(this);
	
	/**
	 * Both lists start empty. The selected entry in each is the one whose check flag was set by
	 * roseSel or dzbSel.
	 */
	public ArrayList<DownItem> down_ZZMM = new ArrayList<DownItem>();// 列表的数据项
	public ArrayList<DownItem> down_DZB = new ArrayList<DownItem>();// 列表的数据项
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tintManager.setMainColor(this);
		setContentView(R.layout.activity_register);
		initView();
		initEvent();
		Start();
	}

	private void initView(){
		lay_parent = (RelativeLayout) findViewById(R.id.lay_parent);
		lay_bt_back = (LinearLayout) findViewById(R.id.lay_bt_back);
		lab_xtname = (TextView) findViewById(R.id.lab_xtname);
		lab_xtpass = (TextView) findViewById(R.id.lab_xtpass);
		lay_roles = (LinearLayout) findViewById(R.id.lay_roles);
		lab_roles_text = (TextView) findViewById(R.id.lab_roles_text);
		lab_dzb_text = (TextView) findViewById(R.id.lab_dzb_text);
		lab_time_text = (TextView) findViewById(R.id.lab_time_text);
		
		lay_time = (LinearLayout) findViewById(R.id.lay_time);
		lay_dzb = (LinearLayout) findViewById(R.id.lay_dzb);
		bt_register = (LinearLayout) findViewById(R.id.bt_register);
		lab_titdate = (TextView) findViewById(R.id.lab_titdate);
	}
	private void initEvent(){
		app = (MyApplication)getApplication();
		act = this;
		MyTools.changeFonts(lay_parent, this, app.getTf());
		mypop = new MyPopup(act,lay_parent);
		lay_bt_back.setOnClickListener(this);
		lay_roles.setOnClickListener(this);
		lay_dzb.setOnClickListener(this);
		lay_time.setOnClickListener(this);
		bt_register.setOnClickListener(this);
	}
	private void Start(){
		//初始化下拉列表
		ArrayList<String[]> usData = new ArrayList<String[]>();
		// The role request and the branch request run on separate threads, so their replies can
		// reach the handler in either order.
		usData.add(new String[]{"Type","0"});
		MySoapServiceThread.GetZZMMThread sr1=myThread.new GetZZMMThread(app,this,MyMessenger,usData);
		Thread td1 = new Thread(sr1); 
		td1.start();
		
		ArrayList<String[]> usData1 = new ArrayList<String[]>();
		usData1.add(new String[]{"DepartId","0"});
		MySoapServiceThread.GetDZBThread sr2=myThread.new GetDZBThread(app,this,MyMessenger,usData1);
		Thread td2 = new Thread(sr2); 
		td2.start();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_roles://角色选择
			roseSel();
		break;
		case R.id.lay_time://时间日期
			timeSel();
		break;
		case R.id.lay_dzb://党支部选择
			dzbSel();
		break;
		case R.id.bt_register://点击注册
			RegAction();
		break;
		case R.id.lay_bt_back://返回
			finish();
		break;
		}
	}
	private void RegAction(){
		try{
			((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}catch (Exception ex) {
		}

		// The post object is filled from the trimmed fields and the checked list keys, and it is
		// serialized before validation. An empty key is treated as "nothing chosen" by the checks
		// below.
		MySoapServicePostDataObject mp = new MySoapServicePostDataObject();
		MySoapServicePostDataObject.DJ_Register_Post dp = mp.new DJ_Register_Post();
		dp.setUserName(lab_xtname.getText().toString().trim());
		dp.setPassword(lab_xtpass.getText().toString().trim());
		dp.setZZMM(MyTools.getListItemKey(down_ZZMM));
		dp.setDepartId(MyTools.getListItemKey(down_DZB));
		String Json = gson.toJson(dp);
		
		// Checks run in the order name, password, role, branch, and only the first failure shows a
		// toast. Only the two text fields receive focus; the drop-downs do not.
		if(lab_xtname.getText().toString().trim().equals("")){
			lab_xtname.setFocusable(true);
			lab_xtname.requestFocus();
			Toast.makeText(act, "请输入协同帐号!", Toast.LENGTH_SHORT).show();
		}else if(lab_xtpass.getText().toString().trim().equals("")){
			lab_xtpass.setFocusable(true);
			lab_xtpass.requestFocus();
			Toast.makeText(act, "请输入密码!", Toast.LENGTH_SHORT).show();
		}else if(dp.getZZMM().equals("")){
			Toast.makeText(act, "请选择角色!", Toast.LENGTH_SHORT).show();
		}else if(dp.getDepartId().equals("")){
			Toast.makeText(act, "请选择党支部!", Toast.LENGTH_SHORT).show();
		}else {

			mypop.Show("正在注册...");
			ArrayList<String[]> usData = new ArrayList<String[]>();
			// The whole registration is sent as a single "user" parameter holding the JSON string.
			usData.add(new String[]{"user",Json});
			MySoapServiceThread.DJ_RegisterThread sr1=myThread.new DJ_RegisterThread(app,this,MyMessenger,usData);
			Thread td1 = new Thread(sr1); 
			td1.start();
			
	
		}
	}
	
	public void roseSel(){
		//角色选择
		listpop = mydownlist.OpenDownList(listpop, act, "listStore", lay_roles, down_ZZMM);
		listpop.setOnItemClickListener(new PopDownList.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
									int position, long id) {
				// The title is built from the chosen value: picking an item with value X shows
				// "成为X时间:". All flags are cleared before the picked one is set, so after every
				// click exactly one role is checked.
				lab_roles_text.setText(down_ZZMM.get(position).getValue());
				lab_titdate.setText("成为"+down_ZZMM.get(position).getValue()+"时间:");
				for(int i=0;i<down_ZZMM.size();i++){
					down_ZZMM.get(i).setCheck(false);
				}
				down_ZZMM.get(position).setCheck(true);
				listpop.Close();

			}
		});
	}
	public void dzbSel(){
		//党组部选择
		listpop = mydownlist.OpenDownList(listpop, act, "listdzb", lay_dzb, down_DZB);
		listpop.setOnItemClickListener(new PopDownList.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
									int position, long id) {
				// This follows the same single-check pattern as the role list but leaves the title
				// unchanged.
				lab_dzb_text.setText(down_DZB.get(position).getValue());
				for(int i=0;i<down_DZB.size();i++){
					down_DZB.get(i).setCheck(false);
				}
				down_DZB.get(position).setCheck(true);
				listpop.Close();

			}
		});
	}
	public void timeSel(){
		//时间日期 
		SetDateDialog sdt = new SetDateDialog();
		sdt.show(getFragmentManager(),"datePicker");
	}
	
	  // 日期对话框
	  public static class SetDateDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener{

		/**
		 * The class is static, so the framework can recreate the fragment without a Register
		 * instance. The picker opens on today's date taken from the device calendar.
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final Calendar c = Calendar.getInstance();
	        int year = c.get(Calendar.YEAR);
	        int month = c.get(Calendar.MONTH);
	        int day = c.get(Calendar.DAY_OF_MONTH);
	        DatePickerDialog dpd = new DatePickerDialog(getActivity(),this,year,month,day);
			return dpd;
		}

		/**
		 * monthOfYear is zero-based, so 1 is added: monthOfYear 0 with dayOfMonth 5 displays
		 * "…年1月5日". The cast means this fragment only works while hosted by Register.
		 */
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			((Register) getActivity()).lab_time_text.setText(year+"年"+(monthOfYear+1)+"月"+dayOfMonth+"日");
		} 
	 }
	  
	  /**
	   * The time picker starts at the current hour and minute and uses 24-hour mode when the
	   * device is set to it.
	   */
	  class SetTimeDialog extends DialogFragment implements TimePickerDialog.OnTimeSetListener{

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final Calendar c = Calendar.getInstance();
	        int hour = c.get(Calendar.HOUR_OF_DAY);
	        int minute = c.get(Calendar.MINUTE);
	        TimePickerDialog tpd = new TimePickerDialog(getActivity(),this,hour,minute,DateFormat.is24HourFormat(getActivity()));
			return tpd;
		}

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			
		} 
	 }
	
}
