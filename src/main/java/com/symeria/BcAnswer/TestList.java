package com.symeria.BcAnswer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symeria.Config.MyApplication;
import com.symeria.Entity.MyEntity;
import com.symeria.Handler.TestListHandler;
import com.symeria.Main.R;
import com.symeria.Service.MySoapServiceThread;
import com.symeria.Utils.MyPopup;
import com.symeria.Utils.MyTools;
import com.symeria.Utils.tintManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer card of one exam, started by AnswerPage. It loads the exam the same way AnswerPage does
 * and shows one cell per question with its state. A tap returns the question's zero-based index
 * as the String extra "NextId"; Back returns no data, so AnswerPage stays where it was.
 */
public class TestList extends Activity implements View.OnClickListener {

	private RelativeLayout lay_parent;//父布局
	private LinearLayout lay_bt_back;// 后退按钮
	private TextView bar_lab_text;// 标题
	public TextView answerdetail_title;// 试卷标题
	private LinearLayout lay_testanswer;// 答题卡容器

	public MyPopup mypop;//弹出条
	public MyEntity.Ret_ZXDT_AnswerDetail rt;//获取作答详情
	private Context act;
	private MyApplication app;
	private int ExamId;//AnswerPage传递的参数
	private int ExamineeId;
	private static final int ROW_COUNT = 5;//每行题数
	/**
	 * The request runnables get this messenger, so their replies are delivered through myHandler.
	 */
	private Handler myHandler = new TestListHandler(this);
	private Messenger MyMessenger = new Messenger(myHandler);
	private MySoapServiceThread myThread = new MySoapServiceThread();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tintManager.setMainColor(this);
		Intent intent = getIntent();
		// Same extras AnswerPage was started with; a missing ExamId gives 0 and nothing loads.
		ExamId = intent.getIntExtra("ExamId", 0);
		ExamineeId = intent.getIntExtra("ExamineeId", 0);
		setContentView(R.layout.activity_test_list);
		initView();
		initEvent();
		Start();
	}

	private void initView() {
		lay_parent = (RelativeLayout) findViewById(R.id.lay_parent);
		lay_bt_back = (LinearLayout) findViewById(R.id.lay_bt_back);
		bar_lab_text = (TextView) findViewById(R.id.bar_lab_text);
		bar_lab_text.setText("答题卡");
		answerdetail_title = (TextView) findViewById(R.id.answerdetail_title);
		lay_testanswer = (LinearLayout) findViewById(R.id.lay_testanswer);
	}

	private void initEvent() {
		app = (MyApplication) getApplication();
		act = this;
		MyTools.changeFonts(lay_parent, this, app.getTf());
		mypop = new MyPopup(act, lay_parent);
		lay_bt_back.setOnClickListener(this);
	}

	/**
	 * 进入页面
	 */
	private void Start() {
		new Handler().postDelayed(
				new Runnable() {
					@Override
					public void run() {
						doMain();
					}
				}, 500);
	}

	/**
	 * 加载答题详情
	 * The same requests as AnswerPage.doMain, so the card shows the state AnswerPage works on.
	 */
	private void doMain() {
		if (ExamId > 0) {
			mypop.Show("正在加载...");
			if (MyTools.isSecretary(Integer.parseInt(app.getUsers()
					.getMemberType()))) {
				ArrayList<String[]> usData = new ArrayList<String[]>();
				usData.add(new String[] { "UserId",
						String.valueOf(app.getUsers().getUserId()) });
				usData.add(new String[] { "ExamineeId",
						String.valueOf(ExamineeId) });
				usData.add(new String[] { "ExamId", String.valueOf(ExamId) });
				usData.add(new String[] { "Token", app.getUsers().getToken() });
				MySoapServiceThread.GetAnswerDetailScoreThread sr1 = myThread.new GetAnswerDetailScoreThread(
						app, this, MyMessenger, usData);
				Thread td1 = new Thread(sr1);
				td1.start();
			} else {
				ArrayList<String[]> usData = new ArrayList<String[]>();
				usData.add(new String[] { "UserId",
						String.valueOf(app.getUsers().getUserId()) });
				usData.add(new String[] { "DepartId",
						String.valueOf(app.getUsers().getDepartId()) });
				usData.add(new String[] { "ExamId", String.valueOf(ExamId) });
				usData.add(new String[] { "Token", app.getUsers().getToken() });
				MySoapServiceThread.GetDetailById2Thread sr1 = myThread.new GetDetailById2Thread(
						app, this, MyMessenger, usData);
				Thread td1 = new Thread(sr1);
				td1.start();
			}
		}
	}

	/**
	 * 显示答题卡
	 * One cell per question, ROW_COUNT to a row. A cell shows the one-based number and "已答" or
	 * "未答"; graders see "已评" once the question is scored.
	 */
	public void ShowTest() {
		// The 1029 reply does not set the title, so it is set here for both replies.
		answerdetail_title.setText(rt.getExamName());
		lay_testanswer.removeAllViews();
		List<MyEntity.AnswerSubjects> subjects = rt.getSubjects();
		if (subjects == null || subjects.size() == 0) {
			return;
		}
		boolean isScore = MyTools.isSecretary(Integer.parseInt(app.getUsers().getMemberType()));
		LinearLayout row = null;
		for (int i = 0; i < subjects.size(); i++) {
			if (i % ROW_COUNT == 0) {
				row = new LinearLayout(act);
				row.setOrientation(LinearLayout.HORIZONTAL);
				// Fixed weight sum, so a short last row keeps the same cell width.
				row.setWeightSum(ROW_COUNT);
				lay_testanswer.addView(row, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			MyEntity.AnswerSubjects sub = subjects.get(i);
			boolean isAnswer = sub.getIsAnswer() == 1
					|| (sub.getAnswer() != null && sub.getAnswer().length() > 0);
			String state;
			if (isScore && sub.getIsCorrect() == 1) {
				state = "已评";
			} else if (isAnswer) {
				state = "已答";
			} else {
				state = "未答";
			}
			TextView cell = new TextView(act);
			cell.setText(String.valueOf(i + 1) + "\n" + state);
			cell.setGravity(Gravity.CENTER);
			cell.setPadding(0, 15, 0, 15);
			cell.setBackgroundResource(R.drawable.style_linearborder);
			if (isAnswer) {
				cell.setTextColor(getResources().getColor(R.color.answer_list1));
			} else {
				cell.setTextColor(getResources().getColor(R.color.answer_list2));
			}
			final int index = i;
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ToSubject(index);
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			lp.setMargins(8, 8, 8, 8);
			row.addView(cell, lp);
		}
		// The cells were created after the font pass in initEvent.
		MyTools.changeFonts(lay_testanswer, this, app.getTf());
	}

	/**
	 * Returns the chosen question to AnswerPage, which reads "NextId" as a numeric String.
	 */
	private void ToSubject(int index) {
		Intent data = new Intent();
		data.putExtra("NextId", String.valueOf(index));
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_bt_back:
			// No result data: AnswerPage only moves when an Intent comes back.
			finish();
			break;
		default:
			break;
		}
	}
}
