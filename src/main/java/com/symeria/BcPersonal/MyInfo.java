/*
 * Shows and edits the logged-in member's profile. Start fills name and role from the application's
 * cached user, then after 300 ms doMain asks for the full member record on a worker thread, with
 * replies going through MyMessenger to MyInfoHandler. Three date labels open SetDateDialog, which
 * writes the picked date back into the tapped label. The save button gathers four label texts into
 * a ZZCY_UpdateMemberInfo_User, serialises it with Gson and sends it on another worker thread to
 * the same Messenger. The view fields are public so code outside the class can fill them.
 */
package com.symeria.BcPersonal;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symeria.Config.MyApplication;
import com.symeria.Entity.MyEntity;
import com.symeria.Entity.MySoapServicePostDataObject;
import com.symeria.Handler.MyInfoHandler;
import com.symeria.Main.R;
import com.symeria.Service.MySoapServiceThread;
import com.symeria.Utils.MyPopup;
import com.symeria.Utils.MyTools;
import com.symeria.Utils.tintManager;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MyInfo extends Activity implements
		View.OnClickListener {

    private Context act;
    private MyApplication app;
    private Intent intent;
    private RelativeLayout lay_parent;
    private Handler myHandler = new MyInfoHandler(this);
    private Messenger MyMessenger = new Messenger(myHandler);
    private MySoapServiceThread myThread = new MySoapServiceThread();
    public MyPopup mypop;
    private MySoapServicePostDataObject myPost = new MySoapServicePostDataObject();
    private Gson gson= new Gson();
    public MyEntity.Ret_ZZCY_GetMemberInfo rt;
    private LinearLayout lay_bt_back;
    private TextView bar_lab_text;
    /**
     * These labels hold dates as text in the year-month-day form SetDateDialog writes, and
     * SaveMyInfo sends that text unchanged.
     */
    public TextView lab_xtbirthday,lab_xtpartytime,lab_xtactivisttime,lab_xtprotime;
    public LinearLayout lay_button_save;
    /**
     * Holds the most recently opened date dialog; each click on a date label replaces it.
     */
    private SetDateDialog sdt;
    public TextView lab_xtname,lab_xtsex,lab_roles_text,lab_xttel,lab_xtId,lab_xtnative;
    
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        tintManager.setMainColor(this);
		setContentView(R.layout.activity_my_info);

		initView();
		initEvent();
        Start();

	}

    private void initView() {
    	lay_parent = (RelativeLayout)findViewById(R.id.lay_parent);
    	lay_bt_back = (LinearLayout) findViewById(R.id.lay_bt_back);
        bar_lab_text = (TextView)findViewById(R.id.bar_lab_text);

        lab_xtname = (TextView)findViewById(R.id.lab_xtname);
        lab_xtsex = (TextView)findViewById(R.id.lab_xtsex);
        lab_roles_text = (TextView)findViewById(R.id.lab_roles_text);
        lab_xttel = (TextView)findViewById(R.id.lab_xttel);
        lab_xtbirthday = (TextView)findViewById(R.id.lab_xtbirthday);
        lab_xtId = (TextView)findViewById(R.id.lab_xtId);
        lab_xtnative = (TextView)findViewById(R.id.lab_xtnative);
        lab_xtpartytime = (TextView)findViewById(R.id.lab_xtpartytime);
        lab_xtactivisttime = (TextView)findViewById(R.id.lab_xtactivisttime);
        lab_xtprotime = (TextView)findViewById(R.id.lab_xtprotime);
        lay_button_save = (LinearLayout)findViewById(R.id.lay_button_save);
    }

    private void initEvent() {

    	app = (MyApplication)getApplication();
        act = this;
        MyTools.changeFonts(lay_parent, this, app.getTf());
        mypop = new MyPopup(act, lay_parent);
        
        bar_lab_text.setText("我的信息");
        lay_bt_back.setOnClickListener(this);
        lay_button_save.setOnClickListener(this);
        lab_xtpartytime.setOnClickListener(this);
        lab_xtactivisttime.setOnClickListener(this);
        lab_xtprotime.setOnClickListener(this);
	}
	
    private void Start(){
        // Name and role are set from the cached user at once, before the delayed request is even
        // sent.
        lab_xtname.setText(MyApplication.getInstance().getUsers().getRealName());
        lab_roles_text.setText(MyApplication.getInstance().getUsers().getMemberTypeName());
        
        // Posted on the main looper, so doMain runs on the UI thread 300 ms after onCreate has
        // returned.
        new Handler().postDelayed(new Runnable(){
            public void run() {
            	doMain();//执行相应的操作
            }  
        }, 300);
        
    }   

    @Override
    public void onClick(View v) {
        // Each date case builds a dialog bound to the tapped label, so the picked date is written
        // back into that same label.
        switch (v.getId()) {
            case R.id.lab_xtbirthday:
                sdt = new SetDateDialog(lab_xtbirthday);
                sdt.show(getFragmentManager(), "datePicker");
                break;
            case R.id.lab_xtpartytime:
                sdt = new SetDateDialog(lab_xtpartytime);
                sdt.show(getFragmentManager(), "datePicker");
                break;
            case R.id.lab_xtactivisttime:
                sdt = new SetDateDialog(lab_xtactivisttime);
                sdt.show(getFragmentManager(), "datePicker");
                break;
            case R.id.lab_xtprotime:
                sdt = new SetDateDialog(lab_xtprotime);
                sdt.show(getFragmentManager(), "datePicker");
                break;
            case R.id.lay_button_save:
                SaveMyInfo();
                break;
            case R.id.lay_bt_back:
                finish();
                break;
        }

    }

    private void doMain(){
    	mypop.Show("正在加载个人信息...");
        ArrayList<String[]> usData = new ArrayList<String[]>();
        usData.add(new String[]{"UserId", String.valueOf(app.getUsers().getUserId())});
        // MemberId gets the logged-in user's own id, so the request asks for the current user's
        // record.
        usData.add(new String[]{"MemberId", String.valueOf(app.getUsers().getUserId())});
        usData.add(new String[]{"Token", app.getUsers().getToken()});
        MySoapServiceThread.GetMemberInfoThread sr1 = myThread.new GetMemberInfoThread(app,this,MyMessenger,usData);
        Thread td1 = new Thread(sr1);
        td1.start();
    }

    private void SaveMyInfo(){
        // getCurrentFocus returns null when no view has focus, which would throw here; the empty
        // catch lets saving go on with the keyboard left as it is.
        try {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(this.getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
        MySoapServicePostDataObject.ZZCY_UpdateMemberInfo_User user = myPost.new ZZCY_UpdateMemberInfo_User();

        user.setUserId(app.getUsers().getUserId());

        // Texts are trimmed and sent as they stand: an empty label becomes an empty string in the
        // JSON, and no date format is checked here.
        user.setOrigin(lab_xtnative.getText().toString().trim());
        user.setJoinDate1(lab_xtactivisttime.getText().toString().trim());
        user.setJoinDate2(lab_xtprotime.getText().toString().trim());
        user.setJoinDate3(lab_xtpartytime.getText().toString().trim());

        mypop.Show("正在保存数据...");
        ArrayList<String[]> usData = new ArrayList<String[]>();
        usData.add(new String[]{"UserId",String.valueOf(app.getUsers().getUserId())});
        // The whole user object travels as one Gson JSON string under the User key, beside the
        // plain UserId and Token entries.
        usData.add(new String[]{"User",gson.toJson(user)});
        usData.add(new String[]{"Token",app.getUsers().getToken()});
        MySoapServiceThread.UpdateMemberInfoThread sr1 = myThread.new UpdateMemberInfoThread(app,this,MyMessenger,usData);
        Thread td1 = new Thread(sr1);
        td1.start(); 
    }
    /**
     * Date picker fragment bound to one TextView: it opens on the date already in the label and
     * writes the chosen date back into it. The label's id is also kept in the arguments, since
     * only the arguments survive when the framework rebuilds the fragment through the empty
     * constructor.
     */
    public static class SetDateDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        private TextView v;
        /**
         * Used by the framework when it recreates the fragment; v is then null until
         * onCreateDialog looks the label up.
         */
        public SetDateDialog(){
        }
        public SetDateDialog(TextView v){
            this.v = v;
            Bundle args = new Bundle();
            args.putInt("label", v.getId());
            setArguments(args);
        }
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // When the activity is recreated, the framework makes the dialog anew and the label
            // is found again by its id.
            if (v == null) v = (TextView) getActivity().findViewById(getArguments().getInt("label"));
            final Calendar c = Calendar.getInstance();
            // An empty label opens the picker on today's date; a non-empty one is parsed, and if
            // parsing fails the calendar stays on today.
            if(v.getText().toString().length()>0){
                // The pattern also accepts a single-digit month and day, so text written by
                // onDateSet without zero padding parses back to the same day.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date date  = sdf.parse(v.getText().toString());
                    c.setTime(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            int year = c.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, as DatePickerDialog expects, so it is passed on
            // unchanged.
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The picker's month is zero-based, hence month + 1, and nothing is zero-padded: month
            // 2 and day 5 from the picker give text ending in -3-5.
            v.setText(new StringBuilder().append(year).append("-").append(month + 1).append("-").append(day));
        }
    }

}
