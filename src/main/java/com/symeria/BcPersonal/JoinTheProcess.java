/*
 * Shows the member's progress screen: after the layout, font, popup and title are set up, a
 * member-info request runs on a worker thread and its result comes back as messages to
 * JoinTheProcessHandler through MyMessenger. The three lay_Join/lab_Join pairs, lay_tx,
 * lab_tx_text, rt and mypop are public, so code outside the class can fill them once a reply
 * arrives. onCreate must call initView before initEvent, and both before Start, because each step
 * uses fields the earlier one set.
 */
package com.symeria.BcPersonal;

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
import com.symeria.Handler.JoinTheProcessHandler;
import com.symeria.Main.R;
import com.symeria.Service.MySoapServiceThread;
import com.symeria.Utils.MyPopup;
import com.symeria.Utils.MyTools;
import com.symeria.Utils.tintManager;
import com.google.gson.Gson;

import java.util.ArrayList;

public class JoinTheProcess extends Activity  implements
		View.OnClickListener {

    private Context act;
    private MyApplication app;
    private Intent intent;
    private RelativeLayout lay_parent;
    /**
     * Built during field initialisation with this activity; the Messenger below wraps it so the
     * worker thread can post its reply to it.
     */
    private Handler myHandler = new JoinTheProcessHandler(this);
    private Messenger MyMessenger = new Messenger(myHandler);
    private MySoapServiceThread myThread = new MySoapServiceThread();
    public MyPopup mypop;
    private MySoapServicePostDataObject myPost = new MySoapServicePostDataObject();
    private Gson gson= new Gson();
    public MyEntity.Ret_ZZCY_GetMemberInfo rt;
    private LinearLayout lay_bt_back;
    private TextView bar_lab_text;
    public LinearLayout lay_Join1,lay_Join2,lay_Join3;
    public TextView lab_Join1_date,lab_Join2_date,lab_Join3_date;
    public LinearLayout lay_tx;
    public TextView lab_tx_text;
    
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        tintManager.setMainColor(this);
		setContentView(R.layout.activity_join_the_process);
	
		initView();
		initEvent();
        Start();
    
	}

    private void initView() {
    	lay_parent = (RelativeLayout)findViewById(R.id.lay_parent);
    	lay_bt_back = (LinearLayout) findViewById(R.id.lay_bt_back);
        bar_lab_text = (TextView)findViewById(R.id.bar_lab_text);
        
        lay_Join1 = (LinearLayout)findViewById(R.id.lay_Join1);
        lay_Join2 = (LinearLayout)findViewById(R.id.lay_Join2);
        lay_Join3 = (LinearLayout)findViewById(R.id.lay_Join3);
        lab_Join1_date = (TextView)findViewById(R.id.lab_Join1_date);
        lab_Join2_date = (TextView)findViewById(R.id.lab_Join2_date);
        lab_Join3_date = (TextView)findViewById(R.id.lab_Join3_date);
        
        lay_tx = (LinearLayout) findViewById(R.id.lay_tx);
        lab_tx_text = (TextView)findViewById(R.id.lab_tx_text);
    }

    private void initEvent() {

    	app = (MyApplication)getApplication();
        act = this;
        MyTools.changeFonts(lay_parent, this, app.getTf());
        mypop = new MyPopup(act, lay_parent);
        
        bar_lab_text.setText("入党流程");
        lay_bt_back.setOnClickListener(this);
        
        
	}
	
    private void Start(){
        // The no-argument Handler posts to the current thread's looper, here the main thread, so
        // doMain runs on the UI thread 200 ms after onCreate has returned rather than during it.
        new Handler().postDelayed(new Runnable(){
            public void run() {
            	doMain();//执行相应的操作
            }
        }, 200);
    }

	private void doMain(){
    	mypop.Show("正在加载数据...");
        ArrayList<String[]> usData = new ArrayList<String[]>();
        usData.add(new String[]{"UserId", String.valueOf(app.getUsers().getUserId())});
        // MemberId gets the logged-in user's own id, so the request asks for the current user's
        // record; the token from the same cached user goes with it.
        usData.add(new String[]{"MemberId", String.valueOf(app.getUsers().getUserId())});
        usData.add(new String[]{"Token", app.getUsers().getToken()});
        // GetMemberInfoThread is an inner class, so it needs the myThread instance to be created;
        // it is given MyMessenger to send its result back, and it runs on a plain new Thread so
        // the UI thread is not blocked while the request is out.
        MySoapServiceThread.GetMemberInfoThread sr1 = myThread.new GetMemberInfoThread(app,this,MyMessenger,usData);
        Thread td1 = new Thread(sr1);
        td1.start();    	
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_bt_back:
                finish();
                break;
        }

    }
    

}
