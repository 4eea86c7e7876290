/*
 * Drives the exam screens end to end against the loopback SOAP service. Each test signs a seeded
 * user in, takes MainActivity's second page (ListAnswer) and taps through rows and buttons into
 * AnswerPage, TestList, AnswerDetails and AnswerAchievement. The assertions check both sides: the
 * text the views render, and the requests and records that SoapService and its Store hold
 * afterwards. Results between activities are passed along by hand with receiveResult. Every wait
 * goes through the harness's looper helpers, so each step must idle or settle before the next
 * assertion reads the screen.
 */
package com.symeria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.symeria.BcAnswer.AnswerAchievement;
import com.symeria.BcAnswer.AnswerDetails;
import com.symeria.BcAnswer.AnswerPage;
import com.symeria.BcAnswer.ListAnswer;
import com.symeria.BcAnswer.TestList;
import com.symeria.BcNotice.NoticeAlert;
import com.symeria.Main.MainActivity;
import com.symeria.Main.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import soapservice.SoapService;
import soapservice.Store;

/** The exam list, taking an exam, the answer card, exam details, scores and grading. */
public class ExamTest extends AppHarness {

	/** Signs in, opens MainActivity and returns its second page once its list has loaded. */
	private ListAnswer examList(String user) {
		// page signs in with the shared password and returns the LocalActivityManager page under
		// tag "2". Its list loads only after a delayed post, so the clock is moved on before
		// waiting for the adapter.
		ListAnswer page = page(user, "2");
		later(400);
		waitFor("exam list", () -> page.adapter != null);
		return page;
	}

	/** The row the list shows at pos, as the adapter builds it. */
	private static View row(ListAnswer page, int pos) {
		// A null convertView makes the adapter inflate a fresh row, so the row can be read without
		// the ListView laying anything out. Each call builds a new view, and clicks on it reach
		// whatever listeners the adapter set on that view.
		return page.adapter.getView(pos, null, page.mlistview);
	}

	/** Taps the row's card and returns the activity it started. */
	private <T extends Activity> T openRow(ListAnswer page, int pos, Class<T> cls) {
		View r = row(page, pos);
		// performClick returns false when layonclick has no listener, so a row without a tap
		// handler fails here rather than later in next.
		assertTrue(r.findViewById(R.id.layonclick).performClick());
		return loaded(next(page, cls));
	}

	/** Submits on AnswerPage and waits for the next question to load. */
	private static void submit(AnswerPage p, int id) {
		click(p, id);
		// settle returns once the activity's own wait popup is hidden or was never created, so a
		// submit that opens no popup passes straight through.
		settle(p);
	}

	private static int calls(SoapService s, String method) {
		return s.calls(method).size();
	}

	private Store.AnswerRecord answer(int exam, int user, int subject) {
		// Reads the record while holding the store's monitor, the same lock the tests take when
		// they add records to the store.
		synchronized (service.store()) {
			return service.store().answer(exam, user, subject);
		}
	}

	/** Clicks the option whose tag is letter among the views AnswerPage built in fixlay. */
	private static void choose(AnswerPage p, String letter) {
		ViewGroup fix = p.findViewById(R.id.fixlay);
		// Single-choice options sit inside a RadioGroup that is fixlay's first child; otherwise
		// the options are fixlay's own children. A view without a tag never matches, since
		// letter.equals(null) is false.
		ViewGroup box = fix.getChildAt(0) instanceof RadioGroup ? (ViewGroup) fix.getChildAt(0) : fix;
		for (int i = 0; i < box.getChildCount(); i++)
			if (letter.equals(box.getChildAt(i).getTag())) {
				box.getChildAt(i).performClick();
				// For an option that toggles, choosing an already checked letter again would clear
				// it and fail here, so each letter is chosen once per question.
				assertTrue(((CompoundButton) box.getChildAt(i)).isChecked());
				return;
			}
		throw new AssertionError("no option " + letter);
	}

	// ------------------------------------------------------------------ exam list

	@Test
	public void memberListShowsOwnExamsStateAndScoreAndRefreshes() {
		ListAnswer page = examList("dy1");
		// A member's list comes only from ZXDT_GetListByUserId; ZXDT_GetList, which the
		// secretary's list sends, must not be called.
		assertEquals(1, calls(service, "ZXDT_GetListByUserId"));
		assertEquals(0, calls(service, "ZXDT_GetList"));
		assertEquals(2, page.mlistview.getAdapter().getCount());
		// Row 0 is exam 2, which dy1 has not taken, so its score reads ---. Row 1 is exam 1, with
		// a stored score of 95.
		String first = screenText(row(page, 0)), second = screenText(row(page, 1));
		assertTrue(first, first.contains("第一党支部专题学习测验") && first.contains("得分:---"));
		assertTrue(second, second.contains("党章党规知识测试") && second.contains("得分:95"));
		assertEquals(View.GONE, page.lay_empty.getVisibility());

		// dy1 takes exam 2 elsewhere; a pull reloads page 1 with the new state.
		synchronized (service.store()) {
			for (int sid : new int[] { 201, 202, 203 }) {
				Store.AnswerRecord a = new Store.AnswerRecord();
				// User 3 is dy1. Three graded answers of 10 points each make the total of 30 that
				// row 0 must show after the refresh.
				a.examId = 2; a.userId = 3; a.subjectId = sid; a.answer = "A"; a.graded = true; a.score = 10;
				service.store().answers.add(a);
			}
		}
		// No gesture is made: the listener that SwipeRefreshLayout keeps in its private mListener
		// field is called directly, which runs the same reload a pull would.
		SwipeRefreshLayout.OnRefreshListener l = ReflectionHelpers.getField(page.refreshableView, "mListener");
		l.onRefresh();
		// All three conditions are needed. The second request proves that a reload happened,
		// isRefreshing false shows the spinner was stopped, and the row text proves the new page
		// replaced the old one.
		waitFor("refresh", () -> calls(service, "ZXDT_GetListByUserId") == 2 && !page.refreshableView.isRefreshing()
				&& screenText(row(page, 0)).contains("得分:30"));
		assertEquals("1", service.calls("ZXDT_GetListByUserId").get(1).params.get("PageIndex"));
	}

	@Test
	public void secretaryListCountsWhoHasNotTakenAndStopsAtTheEnd() {
		ListAnswer page = examList("sj1");
		// For a secretary the bell button is INVISIBLE rather than GONE, so it keeps its space in
		// the bar.
		assertEquals(View.INVISIBLE, page.findViewById(R.id.lay_bt_back).getVisibility());
		assertEquals(1, calls(service, "ZXDT_GetList"));
		// DepartId 1 is sj1's department. The counts below are members of that department who have
		// no answer records for the exam.
		assertEquals("1", service.calls("ZXDT_GetList").get(0).params.get("DepartId"));
		assertTrue(screenText(row(page, 0)).contains("未考试：4人"));   // exam 2: only dy2 took it
		assertTrue(screenText(row(page, 1)).contains("未考试：3人"));   // exam 1: dy1, yb1 took it

		// Scrolling to the bottom asks for page 2; it is empty, so the list and page stay.
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(page.mlistview, "mOnScrollListener");
		// The IDLE callback is invoked directly, without any scrolling. With only two rows
		// present, this is enough for ListAnswer to request PageIndex 2.
		l.onScrollStateChanged(page.mlistview, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// PageIndex is still 1 after the second request, so an empty page does not advance the
		// counter.
		waitFor("page 2", () -> calls(service, "ZXDT_GetList") == 2 && page.PageIndex == 1);
		assertEquals("2", service.calls("ZXDT_GetList").get(1).params.get("PageIndex"));
		assertEquals(2, page.mlistview.getAdapter().getCount());
		// popupText(Activity) gathers the popup's text even when the popup is hidden, so the
		// end-of-list message can still be read after it closes.
		assertTrue(popupText(page).contains("已经到底了"));
	}

	@Test
	public void memberBellLightsForAnExamAlertAndOpensTheAlerts() {
		ListAnswer page = examList("jj1");
		// The alert check answers asynchronously. waitFor keeps idling the looper until its toast
		// appears, up to the harness's 15-second limit.
		waitFor("alert poll", () -> lastToast() != null
				&& lastToast().contains("答题提醒"));
		assertEquals("您有1条新的答题提醒！", lastToast());
		// AlertType 2 marks exam alerts here; the same value goes out with the secretary's
		// reminder further down.
		assertTrue(service.calls("DJ_NewAlert").stream().anyMatch(c -> "2".equals(c.params.get("AlertType"))));
		assertEquals(R.drawable.tixing_1, shadowOf(page.bar_left_img.getDrawable()).getCreatedFromResId());

		click(page, R.id.lay_bt_back);
		// The page runs inside MainActivity's LocalActivityManager, so its startActivityForResult
		// is recorded on main and not on the page.
		Intent i = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(NoticeAlert.class.getName(), i.getComponent().getClassName());
		assertEquals(2, i.getIntExtra("AlertType", 0));
		// Opening the alerts resets the bell to its unlit drawable before any result comes back.
		assertEquals(R.drawable.tixing, shadowOf(page.bar_left_img.getDrawable()).getCreatedFromResId());

		// Back from the alerts, MainActivity hands the return to the page, which reloads page 1.
		shadowOf(main).receiveResult(i, Activity.RESULT_CANCELED, null);
		waitFor("reload", () -> calls(service, "ZXDT_GetListByUserId") == 2);
	}

	// ------------------------------------------------------------------ taking an exam

	@Test
	public void memberTakesAnExamOneQuestionAtATime() {
		ListAnswer page = examList("jj2");
		// Row 1 is exam 1. For a member, its card opens AnswerPage at question 1 of 4, with the
		// answer controls shown and the reference answer hidden.
		AnswerPage p = openRow(page, 1, AnswerPage.class);
		assertEquals("党章党规知识测试", text(p, R.id.answerdetail_title));
		assertEquals("1/4", text(p, R.id.bar_right_text));
		assertEquals(View.VISIBLE, p.lay_user.getVisibility());
		assertEquals(View.GONE, p.lay_reference.getVisibility());

		// Error path: nothing chosen.
		click(p, R.id.lay_button_user);
		assertEquals("请答题!", lastToast());
		assertEquals(0, calls(service, "ZXDT_SubmitAnswer"));

		choose(p, "A");
		// lab_useranswertext mirrors the chosen letters before anything is sent.
		assertEquals("A", text(p, R.id.lab_useranswertext));
		submit(p, R.id.lay_button_user);
		assertEquals("A", answer(1, 7, 101).answer);
		assertEquals("2/4", text(p, R.id.bar_right_text));

		choose(p, "D");
		choose(p, "B");
		// Options chosen as D and then B are shown as BD, in letter order, and are submitted in
		// that form.
		assertEquals("BD", text(p, R.id.lab_useranswertext));
		submit(p, R.id.lay_button_user);
		assertEquals("BD", answer(1, 7, 102).answer);
		assertEquals("3/4", text(p, R.id.bar_right_text));

		choose(p, "B");
		submit(p, R.id.lay_button_user);
		assertEquals("B", answer(1, 7, 103).answer);
		assertEquals("4/4", text(p, R.id.bar_right_text));
		assertEquals(View.VISIBLE, p.lay_answer.getVisibility());

		// The expected stored text shows that the free-text answer is trimmed of its surrounding
		// spaces before it is sent.
		type(p, R.id.lab_user_answer, "  牢记宗旨，立足岗位。 ");
		submit(p, R.id.lay_button_user);
		assertEquals("牢记宗旨，立足岗位。", answer(1, 7, 104).answer);
		// Submitting the last question keeps the counter at 4/4 and only shows a toast. Each of
		// the four answers went out as its own ZXDT_SubmitAnswer call.
		assertEquals("已经是最后一题了!", lastToast());
		assertEquals(4, calls(service, "ZXDT_SubmitAnswer"));

		// Opened again, an answered question is read-only and shows the reference answer.
		p = openRow(page, 1, AnswerPage.class);
		assertEquals(View.VISIBLE, p.lay_reference.getVisibility());
		assertEquals("A", text(p, R.id.lab_reference));
		assertEquals("A", text(p, R.id.lab_useranswertext));
		assertEquals(View.GONE, p.lay_user.getVisibility());
		assertEquals(View.VISIBLE, p.lay_next.getVisibility());
		// The first RadioButton in the first question's group is option A. It stays checked and
		// disabled, so a stored answer cannot be changed.
		RadioButton a = (RadioButton) ((RadioGroup) ((ViewGroup) p.findViewById(R.id.fixlay)).getChildAt(0)).getChildAt(0);
		assertTrue(a.isChecked());
		assertFalse(a.isEnabled());
	}

	// ------------------------------------------------------------------ answer card

	@Test
	public void answerCardShowsStatesAndJumpsToATappedQuestion() {
		ListAnswer page = examList("jj1");
		AnswerPage p = openRow(page, 1, AnswerPage.class);
		choose(p, "A");
		submit(p, R.id.lay_button_user);
		assertEquals("2/4", text(p, R.id.bar_right_text));

		// lay_text_right opens the answer card. The card's cells list each question number
		// followed by its state, and only question 1 has been submitted so far.
		click(p, R.id.lay_text_right);
		TestList card = loaded(next(p, TestList.class));
		assertEquals("党章党规知识测试", text(card, R.id.answerdetail_title));
		String cells = screenText(card.findViewById(R.id.lay_testanswer));
		assertEquals("1\n已答\n2\n未答\n3\n未答\n4\n未答\n", cells);

		// A tap on question 3 returns it; AnswerPage shows that question.
		LinearLayout row0 = (LinearLayout) ((ViewGroup) card.findViewById(R.id.lay_testanswer)).getChildAt(0);
		// Child 2 of the card's first row is the cell for question 3, since children are counted
		// from 0.
		assertTrue(row0.getChildAt(2).performClick());
		assertTrue(card.isFinishing());
		// Robolectric does not pass a finished activity's result back on its own, so the card's
		// result code and intent are delivered to AnswerPage by hand, together with the request
		// AnswerPage made.
		shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent,
				shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
		settle(p);
		assertEquals("3/4", text(p, R.id.bar_right_text));
		// The question text proves that a new detail load took place, not only that the counter
		// changed.
		assertEquals("预备党员的预备期为一年。", text(p, R.id.answer_Name));

		// Back returns nothing; AnswerPage stays where it was.
		click(p, R.id.lay_text_right);
		card = loaded(next(p, TestList.class));
		click(card, R.id.lay_bt_back);
		assertTrue(card.isFinishing());
		assertNull(shadowOf(card).getResultIntent());
		// Taking the count of ZXDT_GetDetailById2 calls before the empty result is delivered shows
		// that AnswerPage loads nothing when the card returns without an intent.
		int loads = calls(service, "ZXDT_GetDetailById2");
		shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent,
				shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
		idle();
		assertEquals(loads, calls(service, "ZXDT_GetDetailById2"));
		assertEquals("3/4", text(p, R.id.bar_right_text));
	}

	// ------------------------------------------------------------------ exam details, scores and grading

	/** Secretary: exam list → exam 1 → AnswerDetails. */
	private AnswerDetails examDetails() {
		ListAnswer page = examList("sj1");
		// For a secretary, the row's card opens AnswerDetails instead of AnswerPage.
		return openRow(page, 1, AnswerDetails.class);
	}

	@Test
	public void secretarySeesDetailsAndRemindsThoseWhoHaveNotAnswered() {
		AnswerDetails d = examDetails();
		assertEquals("党章党规知识测试", text(d, R.id.answerdetail_title));
		assertEquals(4, d.mlistview.getAdapter().getCount());
		// Question 2 shows its reference letters ABD, and question 4, a free-text question, shows
		// its guide text.
		String q2 = screenText(d.mlistview.getAdapter().getView(1, null, d.mlistview));
		assertTrue(q2, q2.contains("以下哪些属于党的纪律？（多选）") && q2.contains("ABD"));
		String q4 = screenText(d.mlistview.getAdapter().getView(3, null, d.mlistview));
		assertTrue(q4, q4.contains("言之有理即可"));
		assertEquals("赵丽华", text(d, R.id.answerdetail_UNames1));
		// Each group of people who have not answered gets its own block. A group with nobody left
		// is GONE.
		assertEquals(View.VISIBLE, d.lay_tx_dy.getVisibility());
		assertEquals(View.GONE, d.lay_tx_ybdy.getVisibility());
		assertEquals("刘洋、孙悦", text(d, R.id.answerdetail_UNames3));
		assertEquals(View.VISIBLE, d.lay_tx_jjfz.getVisibility());

		click(d, R.id.lay_button_tx);
		// The message is read with the harness's application-wide popupText, which takes the
		// latest PopupWindow while it shows.
		waitFor("remind", () -> calls(service, "DJ_RemindSMS") == 1 && popupText().contains("已提醒"));
		SoapService.Call c = service.calls("DJ_RemindSMS").get(0);
		assertEquals("2", c.params.get("AlertType"));
		assertEquals("1", c.params.get("AlertId"));
		assertTrue(popupText().contains("已提醒3人"));
		synchronized (service.store()) {
			// Users 4, 6 and 7 are the three people named above. Each must have an unread alert of
			// type 2 that points at exam 1. has is ORed over every alert, so the order of alerts
			// in the store and any duplicates do not matter.
			for (int uid : new int[] { 4, 6, 7 }) {
				boolean has = false;
				for (Store.Alert a : service.store().alerts)
					has |= a.userId == uid && a.alertType == 2 && a.alertId == 1 && !a.read;
				assertTrue("alert for " + uid, has);
			}
		}
	}

	/** The child rows AnswerAchievement shows for group g, once expanded. */
	private static String groupText(AnswerAchievement s, int g) {
		ExpandableListView l = s.expandableListView;
		// Views are built with a null convertView and the collapsed flag, and every child is added
		// whether or not the group is expanded on screen, so the text covers the whole group.
		StringBuilder sb = new StringBuilder(screenText(s.adapter.getGroupView(g, false, null, l)));
		for (int c = 0; c < s.adapter.getChildrenCount(g); c++)
			sb.append(screenText(s.adapter.getChildView(g, c, false, null, l)));
		return sb.toString();
	}

	@Test
	public void secretaryGradesAFreeTextAnswerAndTheScoreChanges() {
		AnswerDetails d = examDetails();
		click(d, R.id.lay_img_right);
		AnswerAchievement s = loaded(next(d, AnswerAchievement.class));
		assertEquals("党章党规知识测试", text(s, R.id.lab_ExamName));
		// Each group gives a header, a count and one line per person, showing a score or a grading
		// state. The third group has no children.
		assertEquals(3, s.expandableListView.getExpandableListAdapter().getGroupCount());
		assertEquals("党员\n1人\n王建国:95分\n查看答案详情\n", groupText(s, 0));
		assertEquals("预备党员\n1人\n陈晓明:未批改\n点击批改\n", groupText(s, 1));
		assertEquals("积极分子人数\n0人\n", groupText(s, 2));

		// 陈晓明's answers: three choice questions are graded already, the fourth waits.
		View child = s.adapter.getChildView(1, 0, true, null, s.expandableListView);
		// Tapping an ungraded examinee opens AnswerPage in read mode for that person's answers,
		// with the reference answer shown.
		assertTrue(child.findViewById(R.id.lay_listitem).performClick());
		AnswerPage p = loaded(next(s, AnswerPage.class));
		assertEquals("1/4", text(p, R.id.bar_right_text));
		assertEquals(View.VISIBLE, p.lay_reference.getVisibility());
		// The first three questions are already graded, so only the next button is offered, and
		// each submit moves one question on.
		for (int i = 0; i < 3; i++) {
			assertEquals(View.VISIBLE, p.lay_next.getVisibility());
			submit(p, R.id.lay_button_next);
		}
		assertEquals("4/4", text(p, R.id.bar_right_text));
		assertEquals("要始终坚持全心全意为人民服务的宗旨。", text(p, R.id.lab_user_answer));
		// lay_score appears only on the ungraded free-text question.
		assertEquals(View.VISIBLE, p.lay_score.getVisibility());

		// Error path: more than the question's 30 points.
		type(p, R.id.lab_score, "31");
		// The check runs before any request is sent, so a rejected score leaves the
		// ZXDT_SubmitScore count at 0.
		click(p, R.id.lay_button_score);
		assertEquals("评分值高于本题最高分！请重新打分。!", lastToast());
		assertEquals(0, calls(service, "ZXDT_SubmitScore"));

		type(p, R.id.lab_score, "30");
		submit(p, R.id.lay_button_score);
		SoapService.Call c = service.calls("ZXDT_SubmitScore").get(0);
		// ExamineeId 5 is the examinee opened from group 1. Their record for exam 1, subject 104
		// is now graded at 30.
		assertEquals("5", c.params.get("ExamineeId"));
		assertTrue(answer(1, 5, 104).graded);
		assertEquals(30, answer(1, 5, 104).score);

		// Back on the scores, a refresh shows the new total (0 + 0 + 20 + 30).
		click(s, R.id.lay_img_right);
		// lay_img_right on AnswerAchievement reloads its groups, and settle waits for that
		// reload's popup to close.
		settle(s);
		assertEquals("预备党员\n1人\n陈晓明:50分\n查看答案详情\n", groupText(s, 1));
	}
}
