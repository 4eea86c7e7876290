/*
 * Shows one exam question at a time from an answer-detail result, and lets an ordinary user submit
 * an answer or a secretary-type member score an ungraded free-text answer. onCreate reads ExamId
 * and ExamineeId, finds the views and wires the listeners, then Start runs doMain after a short
 * delay. doMain starts a background SOAP request whose result comes back to the UI thread through
 * myHandler via MyMessenger. ShowSubjects renders the subject at index NextId from rt, so rt must
 * be filled before it runs. UserAnswer and AnswerCorrect send their submissions the same way, and
 * NextSubjects and onActivityResult move NextId and reload through doMain.
 */
package com.symeria.BcAnswer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symeria.Config.MyApplication;
import com.symeria.Entity.MyEntity;
import com.symeria.Entity.MySoapServicePostDataObject;
import com.symeria.Handler.AnswerPageHandler;
import com.symeria.Main.R;
import com.symeria.Service.MySoapServiceThread;
import com.symeria.Utils.MyPopup;
import com.symeria.Utils.MyTools;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * One instance serves as the click listener for every button row and as the editor-action listener
 * for the score field.
 */
public class AnswerPage extends Activity implements View.OnClickListener ,TextView.OnEditorActionListener{

	private RelativeLayout lay_parent;//父布局

	private LinearLayout lay_bt_back;// 后退按钮
	private TextView bar_lab_text;// 标题
	private LinearLayout lay_space;// 空布局
	private LinearLayout lay_text_right;// 右边标签按钮
	private TextView bar_right_text;// 右边标签文字

	public TextView answerdetail_title;// 试题标题
	public LinearLayout lay_button, lay_button_next, lay_button_user;// 按钮父布局、下一题按钮、提交答案按钮
	public LinearLayout lay_next, lay_user;// 下一题按钮、提交答案按钮的父布局
	public LinearLayout lay_score, lay_button_score;//打分按钮
	public TextView lab_score;//评分
	private TextView answer_Number, answer_Name;//试题序号 试题类容
	private TextView lab_Point;//本题分值
	private LinearLayout lay_useranswertext;//用户答案文字
	private TextView lab_useranswertext;//用户答案
	private LinearLayout fixlay;//选择题的布局
	private TextView lab_user_answer;//作答区的内容
	private TextView lab_reference;//参考区的内容
	public LinearLayout lay_answer, lay_reference;//回答、参考区的布局
	private LinearLayout lay_pview;//本题得分的布局
	private TextView lab_p, lab_ptex;//图片外的数字-本题得分、本题得分文字

	public MyPopup mypop;//弹出条
	/**
	 * Not assigned in this class; ShowSubjects and NextSubjects read its subject list, so it must
	 * be set before either runs.
	 */
	public MyEntity.Ret_ZXDT_AnswerDetail rt;//获取作答详情
	private Intent intent;
	private Context act;
	private MyApplication app;
	/**
	 * Both ids default to 0 when the extra is missing; with ExamId 0, doMain sends no request.
	 */
	private int ExamId;//作答详情传递的参数
	private int ExamineeId;
	/**
	 * Built during construction, so it is bound to the main thread; the Messenger wraps it so
	 * worker threads can post results back to the UI.
	 */
	private Handler myHandler = new AnswerPageHandler(this);
	private Messenger MyMessenger = new Messenger(myHandler);
	private MySoapServiceThread myThread = new MySoapServiceThread();
	private MySoapServicePostDataObject myPost = new MySoapServicePostDataObject();
	private Gson gson = new Gson();
	public MyEntity.AnswerSubjects Subjects;
	/**
	 * Zero-based index into rt.getSubjects(); with NextId 0 and five subjects the header reads
	 * "1/5".
	 */
	public int NextId=0;//当前序号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		ExamId = intent.getIntExtra("ExamId", 0);
		ExamineeId = intent.getIntExtra("ExamineeId", 0);

		setContentView(R.layout.activity_answer_page);
		// Views must be found before initEvent attaches listeners and before Start loads data, or
		// those calls would hit null fields.
		initView();
		initEvent();
		Start();
	}

	private void initView() {
		lay_parent = (RelativeLayout) findViewById(R.id.lay_parent);
		lay_bt_back = (LinearLayout) findViewById(R.id.lay_bt_back);
		bar_lab_text = (TextView) findViewById(R.id.bar_lab_text);
		bar_lab_text.setText("答题详情");
		lay_space = (LinearLayout) findViewById(R.id.lay_space);
		lay_space.setVisibility(LinearLayout.GONE);
		lay_text_right = (LinearLayout) findViewById(R.id.lay_text_right);
		lay_text_right.setVisibility(LinearLayout.VISIBLE);
		bar_right_text = (TextView) findViewById(R.id.bar_right_text);
		answerdetail_title = (TextView) findViewById(R.id.answerdetail_title);
		lay_button = (LinearLayout) findViewById(R.id.lay_button);
		lay_user = (LinearLayout) findViewById(R.id.lay_user);
		lay_next = (LinearLayout) findViewById(R.id.lay_next);
		lay_score=(LinearLayout) findViewById(R.id.lay_score);
		lay_button_user = (LinearLayout) findViewById(R.id.lay_button_user);
		lay_button_next = (LinearLayout) findViewById(R.id.lay_button_next);
		lay_button_score=(LinearLayout) findViewById(R.id.lay_button_score);
		lab_score = (TextView) findViewById(R.id.lab_score);
		answer_Number = (TextView) findViewById(R.id.answer_Number);
		answer_Name = (TextView) findViewById(R.id.answer_Name);
		lab_Point = (TextView) findViewById(R.id.lab_Point);
		lay_useranswertext = (LinearLayout) findViewById(R.id.lay_useranswertext);
		lab_useranswertext = (TextView) findViewById(R.id.lab_useranswertext);
		fixlay = (LinearLayout) findViewById(R.id.fixlay);
		lab_user_answer = (TextView) findViewById(R.id.lab_user_answer);
		lab_reference = (TextView) findViewById(R.id.lab_reference);
		lay_answer = (LinearLayout) findViewById(R.id.lay_answer);
		lay_reference = (LinearLayout) findViewById(R.id.lay_reference);
		lay_pview = (LinearLayout) findViewById(R.id.lay_pview);
		lab_p = (TextView) findViewById(R.id.lab_p);
		lab_ptex = (TextView) findViewById(R.id.lab_ptex);

	}

	private void initEvent() {

		app = (MyApplication) getApplication();
		act = this;
		// Applies the application typeface to the static layout; ShowSubjects reapplies it to the
		// option views it creates later.
		MyTools.changeFonts(lay_parent, this, app.getTf());
		mypop = new MyPopup(act, lay_parent);
		lay_bt_back.setOnClickListener(this);
		lay_text_right.setOnClickListener(this);
		lay_button_user.setOnClickListener(this);
		lay_button_next.setOnClickListener(this);
		lay_button_score.setOnClickListener(this);
		lab_score.setOnEditorActionListener(this);

	}
	/**
	 * 进入页面
	 */
	private void Start() {
		// The Handler belongs to the main thread, so doMain runs on the UI thread after 500 ms and
		// only the SOAP call moves to a worker.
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
	 */
	private void doMain() {
		// Nothing is requested and no popup is shown when ExamId is 0 or negative.
		if (ExamId > 0) {
			// The member type is parsed as an int; a non-numeric value throws here. Secretary
			// members send ExamineeId to the scoring-detail request, others send DepartId.
			if (MyTools.isSecretary(Integer.parseInt(app.getUsers()
					.getMemberType()))) {
				mypop.Show("正在加载答题详情...");
				ArrayList<String[]> usData = new ArrayList<String[]>();
				usData.add(new String[] { "UserId",
						String.valueOf(app.getUsers().getUserId()) });
				usData.add(new String[] { "ExamineeId",
						String.valueOf(ExamineeId) });
				usData.add(new String[] { "ExamId", String.valueOf(ExamId) });
				usData.add(new String[] { "Token", app.getUsers().getToken() });
				// The request runnables are inner classes, so they are created through the
				// myThread instance.
				MySoapServiceThread.GetAnswerDetailScoreThread sr1 = myThread.new GetAnswerDetailScoreThread(
						app, this, MyMessenger, usData);
				Thread td1 = new Thread(sr1);
				td1.start();
			} else {
				mypop.Show("正在加载答题详情...");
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
	 * 显示当前试题
	 */
	public void ShowSubjects() {

		// The same views are reused for every question, so text and visibility left over from the
		// previous subject are reset first.
		lab_score.setText("");//打分清空
		lab_user_answer.setText("");//作答区清空
		lab_useranswertext.setText("");//用户作答区清空
		fixlay.setVisibility(LinearLayout.GONE);//选择题的容器
		lay_useranswertext.setVisibility(LinearLayout.GONE);//用户作答区的容器
		lay_answer.setVisibility(LinearLayout.GONE);//作答区的容器
		lay_reference.setVisibility(LinearLayout.GONE);//参考区的容器隐藏
		lab_ptex.setText("本题分值：");
		bar_right_text.setText(String.valueOf(NextId+1)+"/"+String.valueOf(rt.getSubjects().size()));
		// get(NextId) throws if NextId is outside the list; NextSubjects keeps it in range.
		Subjects = rt.getSubjects().get(NextId);

		answer_Number.setText(String.valueOf(NextId+1) + ". ");
		answer_Name.setText(Subjects.getSubjectName());
		lab_Point.setText(String.valueOf(Subjects.getPoint()) + " 分");

		// A subject flagged as corrected shows its awarded score; otherwise the score area is
		// hidden.
		if (Subjects.getIsCorrect() == 1) {
			lay_pview.setVisibility(LinearLayout.VISIBLE);
			lab_p.setText(String.valueOf(Subjects.getScore()));
		} else {
			lay_pview.setVisibility(LinearLayout.GONE);
			lab_p.setText("");
		}

		fixlay.removeAllViews();
		// A BitmapDrawable around a null bitmap draws nothing, so the default radio or check mark
		// is hidden and the checked state shows only through the text color selector.
		Bitmap bitmap = null;

		// Types "1" and "3" are single-choice and are built as one RadioGroup, which is the only
		// child of fixlay.
		if (Subjects.getSubjectType().equals("1") || Subjects.getSubjectType().equals("3")) {
			fixlay.setVisibility(LinearLayout.VISIBLE);
			lay_answer.setVisibility(LinearLayout.GONE);
			RadioGroup radg = new RadioGroup(act);
			for (int i = 0; i < Subjects.getOptions().size(); i++) {
				RadioButton rb = new RadioButton(act);
				rb.setText(Subjects.getOptions().get(i).getOption() + "："
						+ Subjects.getOptions().get(i).getDescription());
				// The tag holds the option code that is collected as the answer text.
				rb.setTag(Subjects.getOptions().get(i).getOption());
				rb.setButtonDrawable(new BitmapDrawable(bitmap));
				rb.setTextAppearance(act, R.style.answer_details);
				rb.setTextColor(getResources().getColorStateList(R.drawable.radiotext_serector));
				// Options are locked once an answer exists or IsAnswer is 1. Each option whose
				// code appears in the stored answer is pre-checked, e.g. answer "AC" checks A and
				// C. Answer is dereferenced here without the null test used further down.
				if (Subjects.getAnswer().length() > 0||Subjects.getIsAnswer()==1) {					
					if (Subjects.getAnswer().contains(Subjects.getOptions().get(i).getOption())) {
						rb.setChecked(true);
					}
					rb.setEnabled(false);
				}
				rb.setPadding(0, 10, 0, 10);

				radg.addView(rb);
			}
			// The live preview listener is attached only while the question is still unanswered.
			if (Subjects.getIsAnswer()==0) {
				radg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					public void onCheckedChanged(RadioGroup group, int checkedId) {						
						// When the selection is cleared the checked id is -1, the lookup yields
						// null, and the preview is hidden.
						RadioButton radioButton = (RadioButton) findViewById(group.getCheckedRadioButtonId());
						if (radioButton != null) {
							lay_useranswertext.setVisibility(LinearLayout.VISIBLE);
							lab_useranswertext.setText(radioButton.getTag()
									.toString());
						} else {
							// INVISIBLE keeps the preview's space in the layout, unlike the GONE
							// used when the page is reset.
							lay_useranswertext.setVisibility(LinearLayout.INVISIBLE);
							lab_useranswertext.setText("");
						}

					}

				});
			}
			fixlay.addView(radg);

			if (Subjects.getAnswer() != null && Subjects.getAnswer().length() > 0) {
				lay_useranswertext.setVisibility(LinearLayout.VISIBLE);
				lab_useranswertext.setText(Subjects.getAnswer());
			} else {
				lay_useranswertext.setVisibility(LinearLayout.INVISIBLE);
			}
		}

		// Type "2" is multiple-choice. The CheckBoxes go straight into fixlay with no group, which
		// is why both the listener and UserAnswer scan fixlay's children.
		if (Subjects.getSubjectType().equals("2")) {
			fixlay.setVisibility(LinearLayout.VISIBLE);
			lay_answer.setVisibility(LinearLayout.GONE);
			for (int i = 0; i < Subjects.getOptions().size(); i++) {

				CheckBox rb = new CheckBox(act);
				rb.setText(Subjects.getOptions().get(i).getOption() + "："
						+ Subjects.getOptions().get(i).getDescription());
				rb.setTag(Subjects.getOptions().get(i).getOption());
				rb.setTextAppearance(act, R.style.answer_details);
				rb.setButtonDrawable(new BitmapDrawable(bitmap));
				rb.setPadding(0, 10, 0, 10);
				rb.setTextColor(getResources().getColorStateList(R.drawable.radiotext_serector));
				if (Subjects.getAnswer().length() > 0||Subjects.getIsAnswer()==1) {
					if(Subjects.getAnswer().contains(Subjects.getOptions().get(i).getOption())){
						rb.setChecked(true);
					}
					rb.setEnabled(false);
				} else {
					// Rebuilds the whole answer from every checked box in layout order, not click
					// order, so checking C then A still gives "AC".
					rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton arg0,
								boolean arg1) {
							String user_answer = "";

							for (int i = 0; i < fixlay.getChildCount(); i++) {
								View v = fixlay.getChildAt(i);
								if (v instanceof CheckBox) {
									if (((CheckBox) v).isChecked()) {
										user_answer += ((CheckBox) v).getTag()
												.toString();
									}
								}
							}
							if (user_answer.length() > 0) {
								lay_useranswertext.setVisibility(LinearLayout.VISIBLE);
								lab_useranswertext.setText(user_answer);
							} else {
								lay_useranswertext.setVisibility(LinearLayout.INVISIBLE);
								lab_useranswertext.setText("");
							}
						}

					});
				}
				fixlay.addView(rb);
			}
			if (Subjects.getAnswer() != null && Subjects.getAnswer().length() > 0) {
				lay_useranswertext.setVisibility(LinearLayout.VISIBLE);
				lab_useranswertext.setText(Subjects.getAnswer());
			} else {
				lay_useranswertext.setVisibility(LinearLayout.INVISIBLE);
			}

		}
		// Type "4" is free text, shown in lab_user_answer, and UserAnswer reads it back from that
		// same view.
		if (Subjects.getSubjectType().equals("4")) {
			fixlay.setVisibility(LinearLayout.GONE);
			lay_answer.setVisibility(LinearLayout.VISIBLE);
			lab_user_answer.setText(Subjects.getAnswer());
		}
		lab_reference.setText(Subjects.getRefAnswer());

		// Secretary members never see the submit row. Within the uncorrected branch only the type
		// decides: a type "4" subject shows the score row, and any other type shows the next row.
		// The reference area is always shown to them.
		if (MyTools.isSecretary(Integer.parseInt(app.getUsers()
				.getMemberType()))) {

			if (Subjects.getIsCorrect() == 0) {
				lay_user.setVisibility(LinearLayout.GONE);
				if (Subjects.getIsCorrect() == 0
						&& Subjects.getSubjectType().equals("4")) {
					lay_score.setVisibility(LinearLayout.VISIBLE);
					lay_next.setVisibility(LinearLayout.GONE);
				} else {
					lay_score.setVisibility(LinearLayout.GONE);
					lay_next.setVisibility(LinearLayout.VISIBLE);
				}
			} else {
				lay_user.setVisibility(LinearLayout.GONE);
				lay_next.setVisibility(LinearLayout.VISIBLE);
				lay_score.setVisibility(LinearLayout.GONE);
			}
			lay_reference.setVisibility(LinearLayout.VISIBLE);
		} else {

			// For other members an unanswered subject shows the submit row and hides the
			// reference, while an answered one shows the next row and the reference.
			if (Subjects.getIsAnswer() == 0) {
				lay_user.setVisibility(LinearLayout.VISIBLE);
				lay_next.setVisibility(LinearLayout.GONE);
				lay_score.setVisibility(LinearLayout.GONE);
				lay_reference.setVisibility(LinearLayout.GONE);
			} else {
				lay_user.setVisibility(LinearLayout.GONE);
				lay_next.setVisibility(LinearLayout.VISIBLE);
				lay_score.setVisibility(LinearLayout.GONE);
				lay_reference.setVisibility(LinearLayout.VISIBLE);
			}

		}
		// Option views are created fresh for each subject, so the typeface has to be applied
		// again.
		MyTools.changeFonts(fixlay, this, app.getTf());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_button_user:
			UserAnswer();
			break;
		case R.id.lay_button_next:
			NextSubjects();
			break;
		case R.id.lay_button_score:
			AnswerCorrect();
			break;
		case R.id.lay_bt_back:
			finish();
			break;
		case R.id.lay_text_right:
			toTestActivity();
			break;
		}
	}
	
	/**
	 * 提交用户答案
	 */
	private void UserAnswer() {

		// The answer is rebuilt from the current widget state rather than from Subjects, so it
		// reflects what the user has just selected.
		MySoapServicePostDataObject.ZXDT_SubmitAnswer sa = myPost.new ZXDT_SubmitAnswer();
		sa.setSubjectId(Subjects.getSubjectId());
		String user_answer = "";
		if (Subjects.getSubjectType().equals("1") || Subjects.getSubjectType().equals("3")) {
			for (int i = 0; i < fixlay.getChildCount(); i++) {
				View v = fixlay.getChildAt(i);
				if (v instanceof RadioGroup) {

					// The RadioGroup's checked id is resolved through the activity; with nothing
					// selected the result is null and user_answer stays empty.
					RadioButton radioButton = (RadioButton) findViewById(((RadioGroup) v)
							.getCheckedRadioButtonId());
					if (radioButton != null) {
						user_answer = radioButton.getTag().toString();
					}
				}
			}
		}

		if (Subjects.getSubjectType().equals("2")) {
			for (int i = 0; i < fixlay.getChildCount(); i++) {
				View v = fixlay.getChildAt(i);
				if (v instanceof CheckBox) {
					if (((CheckBox) v).isChecked()) {
						user_answer += ((CheckBox) v).getTag().toString();
					}
				}
			}

		}
		if (Subjects.getSubjectType().equals("4")) {
			// Trimmed, so an answer of only spaces counts as empty and is not sent.
			user_answer = lab_user_answer.getText().toString().trim();
		}

		sa.setAnswer(user_answer);
		// The JSON is produced before the empty check but only sent when the answer is non-empty;
		// it is wrapped in brackets to form a one-element array, e.g. [{...}].
		String Answer = gson.toJson(sa);

		if (user_answer.length() == 0) {
			Toast.makeText(this, "请答题!", Toast.LENGTH_SHORT).show();
		} else {
			mypop.Show("正在提交答案...");
			ArrayList<String[]> usData = new ArrayList<String[]>();
			usData.add(new String[] { "UserId",
					String.valueOf(app.getUsers().getUserId()) });
			usData.add(new String[] { "ExamId", String.valueOf(ExamId) });
			usData.add(new String[] { "Answer", "[" + Answer + "]" });
			usData.add(new String[] { "Token", app.getUsers().getToken() });
			MySoapServiceThread.SaveSubmitAnswerThread sr1 = myThread.new SaveSubmitAnswerThread(
					app, this, MyMessenger, usData);
			Thread td1 = new Thread(sr1);
			td1.start();
		}

	}

	/**
	 * 提交打分
	 */
	private void AnswerCorrect() {
		MySoapServicePostDataObject.ZXDT_SubmitScore sc = myPost.new ZXDT_SubmitScore();
        // An empty score field only shows a toast and sends nothing.
        if (lab_score.getText().toString().length()==0) {
			Toast.makeText(this, "请打分!", Toast.LENGTH_SHORT).show();
		}else{
			
		String Answers;
		try {
			// Non-numeric input falls to the catch and shows the same prompt. A score equal to the
			// subject's point value is accepted; with Point 10, a score of 12 is rejected.
			int score=Integer.parseInt(lab_score.getText().toString().trim());

			if (score > Subjects.getPoint()) {
				Toast.makeText(this, "评分值高于本题最高分！请重新打分。!", Toast.LENGTH_SHORT).show();
				return ;
			}

			sc.setScore(score);
			sc.setSubjectId(Subjects.getSubjectId());
			
			Answers = gson.toJson(sc);
		} catch (Exception e) {
			 Toast.makeText(this, "请打分!", Toast.LENGTH_SHORT).show();	
			 return;
		 }

	        try{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus can return null; the resulting exception is swallowed so the
			// submission still proceeds.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);			
	        }catch(Exception e){}
			
			mypop.Show("正在提交打分...");
			ArrayList<String[]> usData = new ArrayList<String[]>();
			usData.add(new String[] { "UserId",
					String.valueOf(app.getUsers().getUserId()) });
			usData.add(new String[] { "ExamId", String.valueOf(ExamId) });
			usData.add(new String[] { "ExamineeId", String.valueOf(ExamineeId) });
			// Sent as a one-element JSON array; unlike UserAnswer this request also carries
			// ExamineeId.
			usData.add(new String[] { "Answers", "[" + Answers + "]" });
			usData.add(new String[] { "Token", app.getUsers().getToken() });
			MySoapServiceThread.SaveSubmitScoreThread sr1 = myThread.new SaveSubmitScoreThread(app, this, MyMessenger, usData);
			Thread td1 = new Thread(sr1);
			td1.start();
		
		}
	}

	/**
	 * 下一题
	 */
	public void NextSubjects() {
		// With 5 subjects, NextId 3 advances to 4; at 4 the page hides all three button rows and
		// shows a toast. Advancing calls doMain, which reloads the whole detail from the service
		// instead of reusing rt.
		if (NextId + 1 < rt.getSubjects().size()) {
			NextId++;
			doMain();
		} else {
			lay_user.setVisibility(LinearLayout.GONE);
			lay_next.setVisibility(LinearLayout.GONE);
			lay_score.setVisibility(LinearLayout.GONE);
			Toast.makeText(this, "已经是最后一题了!", Toast.LENGTH_SHORT).show();
		}
	}

	private void toTestActivity() {
		intent = new Intent(act, TestList.class);
		intent.putExtra("ExamId", ExamId);
		intent.putExtra("ExamineeId", ExamineeId);
		// Passes both ids so the list screen can show the same exam; the chosen index comes back
		// in onActivityResult.
		startActivityForResult(intent, 0);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so any returned Intent counts. A missing or non-numeric
		// "NextId" string makes parseInt throw.
		if (data != null) {
			String newNextId = data.getStringExtra("NextId");
			NextId = Integer.parseInt(newNextId);
			doMain();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the IME "go" action submits the score, but true is returned for every action, so
		// the editor event is always consumed.
		switch (actionId) {
		case EditorInfo.IME_ACTION_GO://前往
			AnswerCorrect();
			break;
		default:
			break;
		}
		return true;
	}
}
