/*
 * Shows the details of one exam. From this screen the user can send a reminder or open the exam's
 * score page. As on the score screen, onCreate reads ExamId from the intent and binds the views,
 * and after 500 ms it starts a background detail request whose replies come back through
 * MyMessenger to myHandler. RemindSMS starts a different worker over the same messenger, so both
 * kinds of reply reach this one handler. The right title-bar button opens AnswerAchievement for
 * the same ExamId.
 */
package com.symeria.BcAnswer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symeria.Adaper.ListAnswerDetailsAdaper;
import com.symeria.Config.MyApplication;
import com.symeria.Entity.MyEntity;
import com.symeria.Entity.MySoapServicePostDataObject;
import com.symeria.Handler.AnswerDetailsHandler;
import com.symeria.Main.R;
import com.symeria.Service.MySoapServiceThread;
import com.symeria.Utils.MyPopup;
import com.symeria.Utils.MyTools;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AnswerDetails extends Activity implements View.OnClickListener {

	private Context act;
	private MyApplication app;
	private LinearLayout lay_img_right, lay_bt_back, lay_space, lay_button_tx;
	private RelativeLayout lay_parent;
	private TextView bar_lab_text;
	private Intent intent;
	/**
	 * Private here, unlike in AnswerAchievement, and 0 when the intent has no "ExamId" extra.
	 */
	private int ExamId = 0;
	public MyPopup mypop;
	public TextView answerdetail_title, answerdetail_UNames1, answerdetail_UNames2, answerdetail_UNames3;
	/**
	 * Public reminder-area layouts, so that code given this activity can show or hide them once
	 * details arrive.
	 */
	public LinearLayout lay_tx_dy, lay_tx_ybdy, lay_tx_jjfz, lay_tx, lay_tx_butparent;
	public List<MyEntity.AnswerSubjects> madmlist;
	public MyEntity.Ret_ZXDT_GetDetailById rt;
	public ListView mlistview;
	public ListAnswerDetailsAdaper adapter;

	/**
	 * Created on the main thread during construction, so both the detail replies and the reminder
	 * replies are handled on it.
	 */
	private Handler myHandler = new AnswerDetailsHandler(this);
	private Messenger MyMessenger = new Messenger(myHandler);
	private MySoapServiceThread myThread = new MySoapServiceThread();
	private MySoapServicePostDataObject myPost = new MySoapServicePostDataObject();
	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExamId = getIntent().getIntExtra("ExamId",0);
		setContentView(R.layout.activity_answer_details);
		initView();
		initEvent();
		Start();
	}

	private void initView() {
		lay_parent = (RelativeLayout) findViewById(R.id.lay_parent);
		lay_bt_back = (LinearLayout) findViewById(R.id.lay_bt_back);

		bar_lab_text = (TextView) findViewById(R.id.bar_lab_text);
		bar_lab_text.setText("试卷详情");

		lay_space = (LinearLayout) findViewById(R.id.lay_space);
		lay_img_right = (LinearLayout) findViewById(R.id.lay_img_right);
		// The spacer is hidden and the right-hand slot is shown. Here that slot opens the score
		// page rather than refreshing.
		lay_space.setVisibility(View.GONE);
		lay_img_right.setVisibility(View.VISIBLE);

		lay_button_tx = (LinearLayout) findViewById(R.id.lay_button_tx);
		answerdetail_title = (TextView) findViewById(R.id.answerdetail_title);
		answerdetail_UNames1 = (TextView) findViewById(R.id.answerdetail_UNames1);
		answerdetail_UNames2 = (TextView) findViewById(R.id.answerdetail_UNames2);
		answerdetail_UNames3 = (TextView) findViewById(R.id.answerdetail_UNames3);
		lay_tx = (LinearLayout) findViewById(R.id.lay_tx);
		lay_tx_dy = (LinearLayout) findViewById(R.id.lay_tx_dy);
		lay_tx_ybdy = (LinearLayout) findViewById(R.id.lay_tx_ybdy);
		lay_tx_jjfz = (LinearLayout) findViewById(R.id.lay_tx_jjfz);
		lay_tx_butparent = (LinearLayout) findViewById(R.id.lay_tx_butparent);
		mlistview = (ListView) findViewById(R.id.mlistview);
	}

	private void initEvent() {
		app = (MyApplication) getApplication();
		act = this;
		// Uses app, so it must follow the getApplication() cast in the line above.
		MyTools.changeFonts(lay_parent, this, app.getTf());
		mypop = new MyPopup(act, lay_parent);
		lay_bt_back.setOnClickListener(this);
		lay_img_right.setOnClickListener(this);
		// The reminder button gets its listener here, although whether it is visible is left to
		// other code.
		lay_button_tx.setOnClickListener(this);
	}

	private void Start() {
		// The Handler is created on the main thread, so doMain runs there half a second after
		// onCreate.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				doMain();
			}
		}, 500);
	}

	private void doMain() {
		// With no valid exam id there is no popup and no request, and the screen stays empty.
		if (ExamId > 0) {
			mypop.Show("正在加载详情数据...");
			ArrayList<String[]> usData = new ArrayList<String[]>();
			usData.add(new String[] { "UserId", String.valueOf(app.getUsers().getUserId()) });
			usData.add(new String[] { "DepartId", String.valueOf(app.getUsers().getDepartId()) });
			usData.add(new String[] { "ExamId", String.valueOf(ExamId) });
			usData.add(new String[] { "Token", app.getUsers().getToken() });

			// Uses the same pattern as the score request, but with the detail worker class.
			MySoapServiceThread.GetAnswerDetailThread sr1 = myThread.new GetAnswerDetailThread(app, this, MyMessenger,
					usData);
			Thread td1 = new Thread(sr1);
			td1.start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_button_tx:
			// Each tap starts a new reminder request. Nothing here blocks repeated taps.
			RemindSMS();
			break;
		case R.id.lay_bt_back:
			finish();
			break;
		case R.id.lay_img_right:
			AnswerScorePage();
			break;
		default:
			break;
		}
	}

	private void AnswerScorePage() {
		// The "ExamId" extra set here is the key AnswerAchievement.onCreate reads.
		intent = new Intent(act, AnswerAchievement.class);
		intent.putExtra("ExamId", ExamId);
		act.startActivity(intent);
	}

	/**
	 * Unlike doMain, this sends without checking ExamId > 0, so it also runs when ExamId is 0.
	 */
	private void RemindSMS() {
		mypop.Show("正在发送提醒...");
		ArrayList<String[]> usData = new ArrayList<String[]>();
		usData.add(new String[] { "UserId", String.valueOf(app.getUsers().getUserId()) });
		// The exam id is sent as AlertId, and AlertType is the fixed value 2.
		usData.add(new String[] { "AlertId", String.valueOf(ExamId) });
		usData.add(new String[] { "AlertType", String.valueOf(2) });
		usData.add(new String[] { "Token", app.getUsers().getToken() });

		// The worker gets the same MyMessenger as the detail request.
		MySoapServiceThread.RemindSMSThread sr1 = myThread.new RemindSMSThread(app, this, MyMessenger, usData);
		Thread td1 = new Thread(sr1);
		td1.start();
	}
}
