/*
 * Exercises the notice screens the way members and a secretary use them. It covers MainActivity's
 * first page (ListNotice) with its type and store filters, paging and pull refresh, then
 * NoticeDetails, downloads into MyDownload's table and the external Download folder, NoticeAdd
 * with a picked file, reminders and the alert bell. Most steps wait for two signals before reading
 * rows rebuilt through the adapter: a new request recorded by SoapService, and the page's MyPopup
 * no longer showing a message that starts with 正在. Seeded notices and the ones the tests add live
 * in the service's Store and are checked there directly.
 */
package com.symeria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symeria.BcNotice.ListNotice;
import com.symeria.BcNotice.NoticeAdd;
import com.symeria.BcNotice.NoticeAlert;
import com.symeria.BcNotice.NoticeDetails;
import com.symeria.BcPersonal.MyDownload;
import com.symeria.Main.MainActivity;
import com.symeria.Main.R;
import com.symeria.Utils.MyPopup;
import com.symeria.Utils.PopDownList;
import com.symeria.data.BaseTableConn;
import com.symeria.data.MyDownTable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import soapservice.SoapService;
import soapservice.Store;

/** The notice list, storing, details, download, adding, reminding and alerts. */
public class NoticeTest extends AppHarness {
	/**
	 * Seeded titles: T1 and T3 appear in the type-1 list, and T2 and T4 in the type-2 list. The
	 * lists show T3 before T1 and T4 before T2.
	 */
	private static final String T1 = "关于深入学习党章的通知", T2 = "关于召开支部党员大会的通知",
			T3 = "“两学一做”学习教育安排", T4 = "关于按时缴纳党费的通知";

	/**
	 * Kept in a field so that stopAlertTimer can cancel the page's AlertTimer after each test;
	 * openList sets it.
	 */
	private ListNotice page;

	@After
	public void stopAlertTimer() {
		// Cancelling stops the Timer's scheduled polls once the test is over. Tests that never
		// call openList leave page null.
		if (page != null && page.AlertTimer != null)
			page.AlertTimer.cancel();
	}

	// ---- notice list

	@Test
	public void listFollowsTypeAndStoreFilterAndShowsEmptyView() {
		ListNotice ln = openList("sj1");
		// sj1 first sees the type-1 list. Each pick below reloads through TZGG_GetList, and the
		// local pick waits for that reload.
		assertEquals(Arrays.asList(T3, T1), titles(ln));
		assertEquals("未学习：5人", rowText(ln, 0, R.id.lab_notice_totalcount));

		pick(ln, R.id.lay_bt_centent, "通知公告");
		assertEquals("通知公告", text(ln, R.id.bar_lab_text));
		assertEquals(Arrays.asList(T4, T2), titles(ln));

		pick(ln, R.id.lay_bt_right, "已收藏");
		assertEquals("已收藏", text(ln, R.id.bar_right_text));
		// The stored filter with nothing stored gives an empty adapter and shows lay_empty, and
		// switching back hides it again.
		assertEquals(0, ln.adapter.getCount());
		assertEquals(View.VISIBLE, ln.lay_empty.getVisibility());

		pick(ln, R.id.lay_bt_right, "未收藏");
		assertEquals(Arrays.asList(T4, T2), titles(ln));
		assertEquals(View.GONE, ln.lay_empty.getVisibility());
		// The last request carries both filters at once: type 2 from the first pick and IsStore 0
		// from the last.
		SoapService.Call last = lastCall("TZGG_GetList");
		assertEquals("2", last.params.get("NoticeType"));
		assertEquals("0", last.params.get("IsStore"));
	}

	@Test
	public void bottomLoadsNextPageUntilTheEndAndPullRefreshesPageOne() {
		// The store is changed before the list opens, so the first TZGG_GetList already sees the
		// ten extra notices. Their dates come before the seeded ones, so they sort last, with
		// 旧通告1, the oldest, at the very end.
		Store st = service.store();
		for (int i = 1; i <= 10; i++) {
			Store.Notice n = new Store.Notice();
			n.noticeId = st.nextNoticeId();
			n.departId = 1;
			n.infoName = "旧通告" + i;
			n.sendDate = "2000-01-" + (10 + i) + " 09:00";
			st.notices.add(n);
		}
		ListNotice ln = openList("sj1");
		// The first page stops at 10 rows although 12 notices match; the second page holds the
		// remaining 2.
		assertEquals(10, ln.adapter.getCount());

		scrollToBottom(ln);
		assertEquals("2", lastCall("TZGG_GetList").params.get("PageIndex"));
		assertEquals(12, ln.adapter.getCount());
		assertEquals("旧通告1", titles(ln).get(11));

		scrollToBottom(ln);
		assertEquals("3", lastCall("TZGG_GetList").params.get("PageIndex"));
		// Page 3 is empty: the popup reports the end, the rows stay at 12 and PageIndex stays at
		// 2, so the empty page is not counted.
		assertEquals("已经到底了!", popupText(ln.mypop));
		assertEquals(12, ln.adapter.getCount());
		assertEquals(2, ln.PageIndex);

		int before = service.calls("TZGG_GetList").size();
		// The pull goes back to page 1: PageIndex 1 is sent and the rows shrink to the first 10.
		pullDown(ln);
		settle(ln.mypop, "TZGG_GetList", before);
		assertEquals("1", lastCall("TZGG_GetList").params.get("PageIndex"));
		assertEquals(10, ln.adapter.getCount());
		assertFalse(ln.refreshableView.isRefreshing());
	}

	// ---- storing

	@Test
	public void starOnRowAndInDetailsSetsAndClearsStoreAndFilterFollows() {
		ListNotice ln = openList("sj1");
		// A NoticeDetails started without a NoticeId has no loaded notice, and its star sends no
		// TZGG_Store request, as the zero count below shows.
		click(start(NoticeDetails.class, null), R.id.lay_img_right);
		int before = service.calls("TZGG_Store").size();
		assertEquals(0, before);
		// The star on a freshly built row reaches the page's listener, which stores notice 3 for
		// user 1, sj1.
		row(ln, 0).findViewById(R.id.img_Isstore).performClick();
		settle(ln.mypop, "TZGG_Store", before);
		assertEquals("收藏成功", popupText(ln.mypop));
		assertTrue(notice(3).storedBy.contains(1));
		// Rebuilding the row shows the filled star drawable, shoucang.
		assertEquals(R.drawable.shoucang, imageRes((ImageView) row(ln, 0).findViewById(R.id.img_Isstore)));

		pick(ln, R.id.lay_bt_right, "已收藏");
		assertEquals(Arrays.asList(T3), titles(ln));

		NoticeDetails d = openDetails(ln, 0);
		// The details screen uses its own star drawables: shoucang_3 while stored and shoucang_2
		// once cleared.
		assertEquals(R.drawable.shoucang_3, imageRes(d.bar_right_img));
		click(d, R.id.lay_img_right);
		// The clear is answered on another thread, and d.rt.isIsStore turning false is the signal
		// that the reply was applied.
		waitFor("store cleared", () -> !d.rt.isIsStore());
		assertEquals("0", lastCall("TZGG_Store").params.get("IsStore"));
		assertEquals(R.drawable.shoucang_2, imageRes(d.bar_right_img));
		assertFalse(notice(3).storedBy.contains(1));

		// The list is fetched again with the stored filter, so the cleared notice is gone there as
		// well.
		pick(ln, R.id.lay_bt_right, "已收藏");
		assertEquals(0, ln.adapter.getCount());
	}

	// ---- details

	@Test
	public void rowOpensDetailsWithTitleTimeContentAndAttachment() {
		ListNotice ln = openList("dy1");
		// Row 1 of dy1's list is notice 1. Its details show the fields from the store and the
		// attachment block, while lay_tx stays hidden for a member.
		NoticeDetails d = openDetails(ln, 1);
		Store.Notice n = notice(1);
		assertEquals("1", lastCall("TZGG_GetDetailById").params.get("NoticeId"));
		assertEquals(T1, text(d, R.id.lab_notice_title));
		assertEquals(n.sendDate, text(d, R.id.lab_notice_time));
		assertEquals(n.content, text(d, R.id.lab_notice_content));
		assertEquals("党章学习材料.txt", text(d, R.id.lab_notice_filename));
		assertEquals(View.VISIBLE, d.lay_file.getVisibility());
		assertEquals(View.GONE, d.lay_tx.getVisibility());
	}

	// ---- download

	@Test
	public void downloadRecordsAttachmentOnceAndSavesTheServedFile() throws Exception {
		signIn("dy1", "123456");
		// details starts NoticeDetails directly with NoticeId 1, without opening the list first.
		NoticeDetails d = details(1);
		click(d, R.id.img_download);
		assertEquals("已添加到下载列表中...", popupText(d.mypop));
		// The second tap is refused because this attachment is already in the download list, and
		// the single table row below proves nothing was added twice.
		click(d, R.id.img_download);
		assertEquals("此附件已经在下载列表中...", popupText(d.mypop));

		// Reads the download table through the app's DAO. The harness resets the ORMLite helper
		// for each test, so only this test's row is there.
		List<MyDownTable> rows = new BaseTableConn().new MyDownTable_Dao(app).queryAll();
		assertEquals(1, rows.size());
		MyDownTable r = rows.get(0);
		assertEquals(T1, r.getMyDownName());
		assertEquals("党章学习材料.txt", r.getMyDownFile());
		// The stored path is the FilePath that NoticeDetails received for the notice.
		assertEquals(d.rt.getFilePath(), r.getMyDownPath());
		assertEquals(1, r.getMyFileModeId());

		MyDownload md = start(MyDownload.class, null);
		// The row's download button starts the transfer. The wait watches the adapter's item until
		// its IsDowned flag turns 1.
		md.adapter.getView(0, null, md.mlistview).findViewById(R.id.mydown_button).performClick();
		waitFor("download", () -> ((MyDownTable) md.adapter.getItem(0)).getIsDowned() == 1);
		// Exactly one file must land in the external Download folder, holding the same UTF-8 text
		// that the service stores under the notice's fileKey.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "Download").listFiles();
		assertEquals(1, saved.length);
		assertEquals(new String(service.store().files.get(notice(1).fileKey).data, StandardCharsets.UTF_8), new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.UTF_8));
	}

	// ---- adding

	@Test
	public void secretaryAddsNoticeWithFileAndListShowsIt() throws Exception {
		ListNotice ln = openList("sj1");
		// On a secretary's list, lay_bt_back opens NoticeAdd, and the start is recorded on main,
		// the activity the page runs under.
		click(ln, R.id.lay_bt_back);
		Intent addIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(NoticeAdd.class.getName(), addIntent.getComponent().getClassName());
		NoticeAdd add = start(NoticeAdd.class, addIntent);
		type(add, R.id.lab_notice_title, "新学期学习安排");
		type(add, R.id.lab_notice_content, "请按时参加学习。");
		File f = new File(app.getCacheDir(), "学习计划.txt");
		Files.write(f.toPath(), "第一周：党章".getBytes(StandardCharsets.UTF_8));
		click(add, R.id.lab_notice_file);
		Intent chooser = shadowOf(add).getNextStartedActivity();
		// A picked file that does not exist leaves the file label empty; the real file then fills
		// the label with its name.
		shadowOf(add).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(f + ".gone"))));
		assertEquals("", text(add, R.id.lab_notice_file));
		shadowOf(add).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		assertEquals("学习计划.txt", text(add, R.id.lab_notice_file));

		// Tapping lay_button_login sends the notice, and the success message is read from the
		// form's own popup.
		click(add, R.id.lay_button_login);
		waitFor("added", () -> "添加成功！".equals(popupText(add.mypop)));
		// Moving the clock 1.5 s forward runs the delayed finish that follows the success message.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		assertTrue(add.isFinishing());

		int before = service.calls("TZGG_GetList").size();
		// The result goes to main, which passes it to the page; the page then reloads, and the new
		// notice shows first.
		shadowOf(main).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		settle(ln.mypop, "TZGG_GetList", before);
		assertEquals(Arrays.asList("新学期学习安排", T3, T1), titles(ln));
		// The added notice got id 6 and type 1, the type of the list it was added from, and its
		// file bytes arrived unchanged.
		Store.Notice n = notice(6);
		assertEquals(1, n.noticeType);
		assertEquals("学习计划.txt", n.fileName);
		assertEquals("第一周：党章", new String(service.store().files.get(n.fileKey).data, StandardCharsets.UTF_8));
	}

	@Test
	public void addWithEmptyTitleSendsNothingAndStays() throws Exception {
		signIn("sj1", "123456");
		// Started directly with NoticeType 1, without going through the list.
		NoticeAdd add = start(NoticeAdd.class, new Intent().putExtra("NoticeType", 1));
		type(add, R.id.lab_notice_title, "  ");
		type(add, R.id.lab_notice_content, "内容");
		click(add, R.id.lay_button_login);
		// A real sleep gives any worker thread time to send a request before the check, and the
		// idle then runs whatever it posted.
		Thread.sleep(300);
		idle();
		// A title made only of spaces counts as empty: no TZGG_Create call is made, and the form
		// stays open with its content kept.
		assertTrue(service.calls("TZGG_Create").isEmpty());
		assertFalse(add.isFinishing());
		assertEquals("内容", text(add, R.id.lab_notice_content));
	}

	// ---- reminding

	@Test
	public void secretarySeesUnreadNamesPerGroupAndRemindGivesThemAlerts() {
		signIn("sj1", "123456");
		NoticeDetails d = details(1);
		// For a secretary the reminder block shows, split by group, and a group with nobody left
		// unread is GONE.
		assertEquals(View.VISIBLE, d.lay_tx.getVisibility());
		assertEquals(View.VISIBLE, d.lay_tx_dy.getVisibility());
		assertEquals("赵丽华", text(d, R.id.lab_UNames1));
		assertEquals(View.GONE, d.lay_tx_ybdy.getVisibility());
		assertEquals(View.VISIBLE, d.lay_tx_jjfz.getVisibility());
		assertEquals("刘洋、孙悦", text(d, R.id.lab_UNames3));

		click(d, R.id.lay_button_tixin);
		waitFor("reminded", () -> "已提醒3人".equals(popupText(d.mypop)));
		List<Integer> alerted = new ArrayList<Integer>();
		// Alerts are collected in store order. Those of type 1 with alertId 1 must belong to
		// exactly users 4, 6 and 7, the three people named above.
		for (Store.Alert a : service.store().alerts)
			if (a.alertType == 1 && a.alertId == 1 && !a.read)
				alerted.add(a.userId);
		assertEquals(Arrays.asList(4, 6, 7), alerted);
	}

	// ---- alerts

	@Test
	public void memberBellLightsForUnreadAlertAndAlertOpensItsNotice() {
		ListNotice ln = openList("jj1");
		// The bell starts unlit, and the test waits for the first DJ_NewAlert poll before
		// switching to type 2.
		assertEquals(R.drawable.tixing, imageRes(ln.bar_left_img));
		waitFor("the bell's poll", () -> !service.calls("DJ_NewAlert").isEmpty());

		pick(ln, R.id.lay_bt_centent, "通知公告");
		// The bell lights only after the switch to type 2, and that poll sends NoticeType 2.
		waitFor("bell lit", () -> imageRes(ln.bar_left_img) == R.drawable.tixing_1);
		assertEquals("2", lastCall("DJ_NewAlert").params.get("NoticeType"));

		click(ln, R.id.lay_bt_back);
		// Here the alert screen is started from the page itself, and opening it resets the bell.
		NoticeAlert na = next(ln, NoticeAlert.class);
		assertEquals(R.drawable.tixing, imageRes(ln.bar_left_img));
		// NoticeAlert and NoticeDetails load after a delayed post, so the clock moves 100 ms
		// forward before the test waits for their data.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		waitFor("alerts", () -> na.adapter != null);
		assertEquals(1, na.adapter.getCount());
		View row = na.adapter.getView(0, null, na.mlistview);
		assertEquals(T2, ((TextView) row.findViewById(R.id.lab_notice_title)).getText().toString());

		// Tapping the alert row opens the notice it points at, T2.
		row.findViewById(R.id.layonclick).performClick();
		NoticeDetails d = next(na, NoticeDetails.class);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		waitFor("details", () -> d.rt != null);
		assertEquals(T2, text(d, R.id.lab_notice_title));

		// Destroying MainActivity must also destroy the page and cancel AlertTimer. A cancelled
		// java.util.Timer throws IllegalStateException from schedule, while a live one would
		// accept the task and reach the AssertionError.
		new Instrumentation().callActivityOnDestroy(main);
		assertTrue(ln.isDestroyed());
		try {
			ln.AlertTimer.schedule(new TimerTask() {
				public void run() {
				}
			}, 60000);
			throw new AssertionError("the bell's timer still runs");
		} catch (IllegalStateException cancelled) {
		}
	}

	// ---- helpers

	/** Signs in, starts MainActivity and returns its first page once the first list has come. */
	private ListNotice openList(String user) {
		// Stores the page for stopAlertTimer. The first list load is posted with a delay, hence
		// later(300) before waiting for an adapter.
		page = page(user, "1");
		later(300);
		ListNotice ln = page;
		waitFor("notice list", () -> ln.adapter != null);
		return ln;
	}

	/** NoticeDetails as an alert or row opens it, once its details have come. */
	private NoticeDetails details(int noticeId) {
		NoticeDetails d = start(NoticeDetails.class, new Intent().putExtra("NoticeId", noticeId));
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		waitFor("details", () -> d.rt != null);
		return d;
	}

	/** Taps row pos and shows the NoticeDetails it starts through MainActivity. */
	private NoticeDetails openDetails(ListNotice ln, int pos) {
		row(ln, pos).findViewById(R.id.layonclick).performClick();
		// The row click goes through the page's parent, so the started intent is recorded on main.
		NoticeDetails d = next(main, NoticeDetails.class);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		waitFor("details", () -> d.rt != null);
		return d;
	}

	/** Opens the drop-down behind barId and taps the item labelled label. */
	private void pick(ListNotice ln, int barId, String label) {
		// Unlike the harness's pick, this version reaches the PopDownList through the field
		// listpop and waits for the reload that the choice sends. A label that matches no item
		// fails after the drop-down has been opened.
		int before = service.calls("TZGG_GetList").size();
		click(ln, barId);
		PopDownList pop = ReflectionHelpers.getField(ln, "listpop");
		ListView lv = ReflectionHelpers.getField(pop, "listview");
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View item = lv.getAdapter().getView(i, null, lv);
			if (label.equals(((TextView) item.findViewById(R.id.selectText)).getText().toString())) {
				lv.performItemClick(item, i, i);
				// settle needs the call count from before the tap to recognise the new
				// TZGG_GetList request.
				settle(ln.mypop, "TZGG_GetList", before);
				return;
			}
		}
		throw new AssertionError("no item " + label);
	}

	/** Scrolls the list to its last row, as a finger does: touch scroll, then idle. */
	private void scrollToBottom(ListNotice ln) {
		ListView lv = ln.mlistview;
		int before = service.calls("TZGG_GetList").size();
		// reportScrollStateChange is AbsListView's private step that informs the scroll listener.
		// Calling it with TOUCH_SCROLL and then IDLE gives the listener the transition a finger
		// makes, while layOut puts the last row on screen in between.
		ReflectionHelpers.callInstanceMethod(AbsListView.class, lv, "reportScrollStateChange",
				ClassParameter.from(int.class, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL));
		layOut(lv, lv.getCount() - 1);
		ReflectionHelpers.callInstanceMethod(AbsListView.class, lv, "reportScrollStateChange",
				ClassParameter.from(int.class, AbsListView.OnScrollListener.SCROLL_STATE_IDLE));
		settle(ln.mypop, "TZGG_GetList", before);
	}

	/** Shows row pos in the list and lays it out again. */
	private static void layOut(ListView lv, int pos) {
		// setSelection takes effect only at the next layout, so the list is measured at its
		// current size and laid out in place, which updates its visible positions.
		lv.setSelection(pos);
		lv.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(lv.getHeight(), View.MeasureSpec.EXACTLY));
		lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
	}

	/** Scrolls the list back to its top, then drags down far enough to start a refresh. */
	private static void pullDown(ListNotice ln) {
		// The list must be at its top first, because SwipeRefreshLayout leaves the drag to a child
		// that can still scroll up instead of starting a refresh.
		layOut(ln.mlistview, 0);
		View v = ln.refreshableView;
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		// The drag goes down at y 5, moves in 20 px steps to 600 and lifts at 600, with event
		// times spread along the drag, for a travel of 595 px.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
		for (int y = 20; y <= 600; y += 20)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 600, 0));
	}

	/** Waits until method has been called once more and the loading popup it opened has closed. */
	private void settle(MyPopup pop, String method, int callsBefore) {
		// Two stages: a new request proves the action reached the service, and then the popup must
		// stop showing a message that starts with 正在. Any other message, such as the end-of-list
		// notice, or no popup at all counts as done.
		waitFor(method, () -> service.calls(method).size() > callsBefore);
		waitFor(method + " reply", () -> !popupText(pop).startsWith("正在"));
	}

	private SoapService.Call lastCall(String method) {
		List<SoapService.Call> c = service.calls(method);
		// Throws IndexOutOfBoundsException when method was never called.
		return c.get(c.size() - 1);
	}

	private Store.Notice notice(int id) {
		// Linear search by noticeId; an id that is not there fails the test.
		for (Store.Notice n : service.store().notices)
			if (n.noticeId == id)
				return n;
		throw new AssertionError("no notice " + id);
	}

	private static View row(ListNotice ln, int pos) {
		// Builds a fresh row with no convertView, so each call reflects the adapter's current
		// data.
		return ln.adapter.getView(pos, null, ln.mlistview);
	}

	private static String rowText(ListNotice ln, int pos, int id) {
		return ((TextView) row(ln, pos).findViewById(id)).getText().toString();
	}

	private static List<String> titles(ListNotice ln) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < ln.adapter.getCount(); i++)
			out.add(rowText(ln, i, R.id.lab_notice_title));
		return out;
	}

	/** The text of the popup showing, "" when none shows. */
	private static String popupText(MyPopup pop) {
		// Unlike the harness's popupText(Activity), this returns only the message field, and only
		// while the window is showing.
		PopupWindow w = ReflectionHelpers.getField(pop, "popup");
		if (w == null || !w.isShowing())
			return "";
		return ((TextView) ReflectionHelpers.getField(pop, "getmesscode")).getText().toString();
	}

	private static int imageRes(ImageView v) {
		// The resource id that Robolectric's shadow records when the drawable is created from a
		// resource.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}
}
