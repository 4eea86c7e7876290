/*
 * Shows the score list for one exam. onCreate reads the exam id from the launching intent, binds
 * the title bar and the expandable list, and after a 500 ms delay starts a background
 * MySoapServiceThread request for the scores. The worker is handed MyMessenger, whose messages
 * reach myHandler on the main thread. The refresh image on the right of the title bar sends the
 * same request again.
 */
package com.symeria.BcAnswer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symeria.Adaper.AnswerAchievementAdaper;
import com.symeria.Config.MyApplication;
import com.symeria.Entity.MyEntity;
import com.symeria.Entity.MySoapServicePostDataObject;
import com.symeria.Handler.AnswerAchievementHandler;
import com.symeria.Main.R;
import com.symeria.Service.MySoapServiceThread;
import com.symeria.Utils.MyPopup;
import com.symeria.Utils.MyTools;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AnswerAchievement extends Activity implements View.OnClickListener {

	private Context act;
	private MyApplication app;
	private LinearLayout lay_img_right, lay_bt_back, lay_space;
	private RelativeLayout lay_parent;
	private TextView bar_right_text, bar_lab_text;
	private ImageView bar_right_img;
	private Intent intent;
	/**
	 * Public, as are the fields below, so code outside the activity that is given this instance
	 * can fill the list and the exam name.
	 */
	public ExpandableListView expandableListView;
	public MyPopup mypop;
	public AnswerAchievementAdaper adapter;
	public List<MyEntity.Ret_Score_Expandable> madmlist;
	public TextView lab_ExamName;
	/**
	 * Stays 0 when the launching intent carries no "ExamId" extra, and doMain then sends no
	 * request.
	 */
	public int ExamId = 0;
	public MyEntity.Ret_ZXDT_Score rt;

	/**
	 * Built while the activity is constructed on the main thread, so it handles its messages on
	 * that thread's looper.
	 */
	private Handler myHandler = new AnswerAchievementHandler(this);
	/**
	 * Wraps myHandler so that the worker thread can send messages back to it.
	 */
	private Messenger MyMessenger = new Messenger(myHandler);
	private MySoapServiceThread myThread = new MySoapServiceThread();
	private MySoapServicePostDataObject myPost = new MySoapServicePostDataObject();
	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// AnswerDetails.AnswerScorePage sets this extra when it opens this screen.
		ExamId = getIntent().getIntExtra("ExamId", 0);
		setContentView(R.layout.activity_answer_achievement);

		initView();
		initEvent();
		Start();
	}

	private void initView() {
		lay_parent = (RelativeLayout) findViewById(R.id.lay_parent);
		lay_bt_back = (LinearLayout) findViewById(R.id.lay_bt_back);

		bar_lab_text = (TextView) findViewById(R.id.bar_lab_text);
		bar_lab_text.setText("考试成绩");

		lay_space = (LinearLayout) findViewById(R.id.lay_space);
		// The right-hand image slot is shown instead of the spacer and acts as the refresh button.
		lay_space.setVisibility(View.GONE);

		lay_img_right = (LinearLayout) findViewById(R.id.lay_img_right);
		bar_right_img = (ImageView) findViewById(R.id.bar_right_img);
		lay_img_right.setVisibility(View.VISIBLE);
		bar_right_img.setImageResource(R.drawable.refresh);
		lab_ExamName = (TextView) findViewById(R.id.lab_ExamName);
		expandableListView = (ExpandableListView) findViewById(R.id.expandableListView1);
		// Passing null removes the list's default expand/collapse arrow from each group row.
		expandableListView.setGroupIndicator(null);
	}

	private void initEvent() {
		app = (MyApplication) getApplication();
		act = this;
		// Needs app to be set first, which is why this call sits after the getApplication() cast
		// in initEvent.
		MyTools.changeFonts(lay_parent, this, app.getTf());
		// The popup is anchored to lay_parent, so initView must have run before this line.
		mypop = new MyPopup(act, lay_parent);
		lay_bt_back.setOnClickListener(this);
		lay_img_right.setOnClickListener(this);
	}

	private void Start() {
		// This Handler belongs to the main thread, so doMain runs there 500 ms after onCreate,
		// when views and listeners are already set.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				doMain();
			}
		}, 500);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_bt_back:
			finish();
			break;
		case R.id.lay_img_right:
			// Refresh: sends the same request again, with nothing here preventing a second one
			// while the first is still loading.
			doMain();
			break;
		default:
			break;
		}
	}

	private void doMain() {
		// The loading popup is shown only when a request is actually sent.
		if (ExamId > 0) {
			mypop.Show("正在加载数据...");
			ArrayList<String[]> usData = new ArrayList<String[]>();
			// Each entry is a {name, value} pair. For example, ExamId 7 becomes {"ExamId", "7"}.
			usData.add(new String[] { "UserId", String.valueOf(app.getUsers().getUserId()) });
			usData.add(new String[] { "DepartId", String.valueOf(app.getUsers().getDepartId()) });
			usData.add(new String[] { "ExamId", String.valueOf(ExamId) });
			usData.add(new String[] { "Token", app.getUsers().getToken() });

			// An inner-class instance tied to myThread. It gets the app, this activity and the
			// messenger to reply through.
			MySoapServiceThread.GetAnswerScoreListThread sr1 = myThread.new GetAnswerScoreListThread(app, this,
					MyMessenger, usData);
			// Running on a new thread keeps the network call off the main thread.
			Thread td1 = new Thread(sr1);
			td1.start();
		}
	}
}
