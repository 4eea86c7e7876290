/*
 * Exercises the personal menu's screens: member info editing with date pickers, the
 * joining-process timeline with its reminder, and the downloads list. Each test signs in, opens a
 * screen from the Personal menu, then compares views with the test service's store and the local
 * downloads table. Download rows are written straight into that table through its DAO, either
 * queued (isDowned 0) or finished with a file under Download/, so the list starts from a known
 * state. A small local HTTP server covers a reply that carries no length.
 */
package com.symeria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.symeria.BcPersonal.JoinTheProcess;
import com.symeria.BcPersonal.MyDownload;
import com.symeria.BcPersonal.MyInfo;
import com.symeria.BcPersonal.Personal;
import com.symeria.Main.R;
import com.symeria.data.BaseTableConn;
import com.symeria.data.MyDownTable;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;

import soapservice.Store;

/** Personal → MyInfo, JoinTheProcess and MyDownload. */
public class PersonalTest extends AppHarness {

	/** Personal's menu entry `menu` opens `cls`. */
	private <T extends android.app.Activity> T open(int menu, Class<T> cls) {
		// A fresh Personal screen is started each time; the menu click starts the target screen,
		// and next returns it.
		Personal personal = start(Personal.class, null);
		click(personal, menu);
		return next(personal, cls);
	}

	private MyInfo openMyInfo() {
		MyInfo info = open(R.id.lay_menu_3, MyInfo.class);
		later(300);
		// Waits until the ID label has text, used here as the sign that the member reply has been
		// shown.
		waitFor("member info", () -> text(info, R.id.lab_xtId).length() > 0);
		return info;
	}

	/** Picks a date in the date picker that a tap on the label opens. */
	private static void pickDate(MyInfo info, int label, int year, int month0, int day) {
		click(info, label);
		// The tap on the label opens the picker, which is the latest dialog.
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// updateDate takes a zero-based month, so month0 2 is the third month. The label then
		// shows it unpadded as "3", while a reload shows it padded as "03".
		d.updateDate(year, month0, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static String day(long daysAgo) {
		// An ISO date daysAgo days before today, in the same form the seeded dates use.
		return LocalDate.now().minusDays(daysAgo).toString();
	}

	@Test
	public void myInfoShowsMemberAndSavesOriginAndPickedDates() {
		signIn("yb1", "123456");
		MyInfo info = openMyInfo();
		assertEquals("陈晓明", text(info, R.id.lab_xtname));
		assertEquals("男", text(info, R.id.lab_xtsex));
		assertEquals("预备党员", text(info, R.id.lab_roles_text));
		assertEquals("13800000005", text(info, R.id.lab_xttel));
		assertEquals("110101199201010055", text(info, R.id.lab_xtId));
		assertEquals("江苏南京", text(info, R.id.lab_xtnative));
		assertEquals(day(700), text(info, R.id.lab_xtactivisttime));
		assertEquals(day(120), text(info, R.id.lab_xtprotime));
		// A probationary member has no full-party date yet, so that label is empty.
		assertEquals("", text(info, R.id.lab_xtpartytime));

		type(info, R.id.lab_xtnative, "江苏苏州");
		pickDate(info, R.id.lab_xtactivisttime, 2019, 2, 5);
		pickDate(info, R.id.lab_xtprotime, 2020, 10, 20);
		assertEquals("2019-3-5", text(info, R.id.lab_xtactivisttime));
		click(info, R.id.lay_button_save);
		// Each poll moves time on by 100 ms, so the screen's delayed close can happen while the
		// wait runs.
		waitFor("saved, MyInfo closes", () -> {
			later(100);
			return info.isFinishing();
		});
		// A single save sends exactly one update call.
		assertEquals(1, service.calls("ZZCY_UpdateMemberInfo").size());

		MyInfo again = openMyInfo();
		assertEquals("江苏苏州", text(again, R.id.lab_xtnative));
		assertEquals("2019-03-05", text(again, R.id.lab_xtactivisttime));
		assertEquals("2020-11-20", text(again, R.id.lab_xtprotime));
		assertEquals("", text(again, R.id.lab_xtpartytime));

		// The picker outlives a rotation and still writes into its label.
		ActivityController<MyInfo> turning = Robolectric.buildActivity(MyInfo.class).setup();
		click(turning.get(), R.id.lab_xtprotime);
		MyInfo turned = turning.recreate().get();
		// The picker lives in a dialog fragment tagged "datePicker", so after the rotation it is
		// found on the recreated activity's fragment manager. Month 0 then shows as "1".
		DatePickerDialog d = (DatePickerDialog) ((DialogFragment) turned.getFragmentManager().findFragmentByTag("datePicker")).getDialog();
		d.updateDate(2021, 0, 2);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("2021-1-2", text(turned, R.id.lab_xtprotime));
	}

	private JoinTheProcess openJoin() {
		JoinTheProcess join = open(R.id.lay_menu_2, JoinTheProcess.class);
		later(200);
		// rt is set once the member reply has been handled.
		waitFor("member info", () -> join.rt != null);
		return join;
	}

	/** The colour the handler marks the current stage with. */
	private static final int RED = Color.parseColor("#FF3F40");

	private static int fill(JoinTheProcess join, int id) {
		// The stage backgrounds are GradientDrawables; the default colour of their fill state list
		// shows which stage is marked.
		return ((GradientDrawable) join.findViewById(id).getBackground()).getColor().getDefaultColor();
	}

	@Test
	public void joinProcessShowsReachedDatesAndProbationReminder() {
		signIn("yb1", "123456");
		JoinTheProcess join = openJoin();
		assertEquals(day(700), text(join, R.id.lab_Join1_date));
		assertEquals(day(120), text(join, R.id.lab_Join2_date));
		assertEquals("", text(join, R.id.lab_Join3_date));
		assertEquals(View.VISIBLE, join.findViewById(R.id.lay_tx).getVisibility());
		// The reminder date is the second join date plus eleven months: 120 days ago plus eleven
		// months, which still lies ahead.
		assertEquals(LocalDate.now().minusDays(120).plusMonths(11).toString(), text(join, R.id.lab_tx_text));
	}

	@Test
	public void joinProcessHasNoReminderForActivistOrOnceItIsDue() {
		signIn("jj1", "123456");
		JoinTheProcess activist = openJoin();
		assertEquals(day(200), text(activist, R.id.lab_Join1_date));
		assertEquals("", text(activist, R.id.lab_Join2_date));
		assertEquals(View.GONE, activist.findViewById(R.id.lay_tx).getVisibility());
		// An activist has no second date, so there is no reminder, and stage 1 is marked as
		// current.
		assertEquals(RED, fill(activist, R.id.lay_Join1));

		signIn("dy1", "123456");
		JoinTheProcess member = openJoin();
		assertEquals(RED, fill(member, R.id.lay_Join3));
		assertEquals(View.GONE, member.findViewById(R.id.lay_tx).getVisibility());

		signIn("yb1", "123456");
		// Moves the second date to 400 days ago after sign-in. Adding eleven months still lands in
		// the past, so the reminder is hidden.
		service.store().userByName("yb1").joinDate2 = day(400);
		JoinTheProcess due = openJoin();
		assertEquals(day(400), text(due, R.id.lab_Join2_date));
		assertEquals(View.GONE, due.findViewById(R.id.lay_tx).getVisibility());
	}

	/** A row as a finished download leaves it: the file under Download/ (none when `content` is null). */
	private void downloaded(String title, String fileName, int mode, int modeId, String content) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "Download");
		dir.mkdirs();
		// With null content no file is written, leaving a row that says downloaded while its file
		// is missing.
		if (content != null)
			try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
				out.write(content.getBytes("UTF-8"));
			}
		queue(title, service.baseUrl() + "/files/" + fileName, fileName, mode, modeId, 1);
	}

	/** A row as a details screen's download button stores it (isDowned 0), or as a finished download (1). */
	private void queue(String title, String path, String fileName, int mode, int modeId, int isDowned) throws Exception {
		// The type is taken from the last dot on, so "x.png" gives ".png". A name without a dot
		// makes substring(-1) throw.
		MyDownTable mt = new MyDownTable(title, "2025-06-01 10:00", path, fileName,
				fileName.substring(fileName.lastIndexOf('.')), isDowned);
		mt.setMyFileMode(mode);
		mt.setMyFileModeId(modeId);
		dao().save(mt);
	}

	private BaseTableConn.MyDownTable_Dao dao() {
		return new BaseTableConn().new MyDownTable_Dao(app);
	}

	private static View row(ListView list, int pos) {
		// Children are indexed from the first visible position, so a position off screen gives
		// null.
		return list.getChildAt(pos - list.getFirstVisiblePosition());
	}

	@Test
	public void myDownloadFetchesQueuedFileAndOpensItByItsType() throws Exception {
		Store.Notice n = service.store().notices.get(0);
		// Queues the store's first notice as not downloaded, with its real file URL.
		queue(n.infoName, service.store().url(n.fileKey), n.fileName, 0, n.noticeId, 0);
		downloaded("七一专题组织生活会", "活动照片.png", 3, 2, null);
		MyDownload down = open(R.id.lay_menu_1, MyDownload.class);
		ListView list = (ListView) down.findViewById(R.id.listView1);
		assertEquals(2, list.getAdapter().getCount());
		String first = screenText(row(list, 0));
		// The undownloaded row shows its title, time, a not-downloaded status and a download
		// button.
		assertTrue(first, first.contains("关于深入学习党章的通知") && first.contains("2025-06-01 10:00")
				&& first.contains("未下载") && first.contains("下载"));

		View button = row(list, 0).findViewById(R.id.mydown_button);
		button.performClick();
		// The button stays disabled while the download runs. The wait needs both the flag set and
		// the button enabled again.
		assertFalse(button.isEnabled());
		MyDownTable item = (MyDownTable) list.getAdapter().getItem(0);
		waitFor("download", () -> item.getIsDowned() == 1 && button.isEnabled());
		File file = new File(Environment.getExternalStorageDirectory(), "Download/党章学习材料.txt");
		assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").startsWith("党章学习材料"));
		// The downloaded state is also written to the table, not only to the in-memory item.
		assertEquals(1, dao().queryAll().get(0).getIsDowned());

		// A second tap on a downloaded row opens the file. Its type comes from the ".txt"
		// extension.
		button.performClick();
		Intent view = shadowOf(down).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("text/plain", view.getType());
		assertEquals(Uri.fromFile(file), view.getData());

		// The second file is gone from Download/: the tap opens nothing and marks the row not downloaded.
		row(list, 1).findViewById(R.id.mydown_button).performClick();
		assertNull(shadowOf(down).getNextStartedActivity());
		// The missing file turns the table row back to isDowned 0.
		assertEquals(0, dao().query(new String[] { "myFileMode" }, new String[] { "3" }).get(0).getIsDowned());
	}

	@Test
	public void downloadWithoutLengthIsStoredAsDownloaded() throws Exception {
		// Port 0 lets the system pick a free port.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// A length of 0 makes HttpServer send the body chunked, with no Content-Length header.
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write("学习心得".getBytes("UTF-8"));
			ex.close();
		});
		server.start();
		try {
			queue("学习心得", "http://127.0.0.1:" + server.getAddress().getPort() + "/x", "学习心得.txt", 0, 9, 0);
			MyDownload down = open(R.id.lay_menu_1, MyDownload.class);
			ListView list = (ListView) down.findViewById(R.id.listView1);
			row(list, 0).findViewById(R.id.mydown_button).performClick();
			MyDownTable item = (MyDownTable) list.getAdapter().getItem(0);
			waitFor("download", () -> item.getIsDowned() == 1);
			assertEquals(1, dao().queryAll().get(0).getIsDowned());
			later(100);
			// The row text is read after a short wait so that it shows the downloaded status.
			assertTrue(screenText(row(list, 0)).contains("已下载"));
		} finally {
			server.stop(0);
		}
	}

	/** Drags row `pos` of the list sideways by `dx` pixels in `steps` moves, 30 ms apart, then holds still and lifts. */
	private static void drag(ListView list, int pos, float dx, int steps) {
		View r = row(list, pos);
		// The touch starts 30% across the row and halfway down it.
		float x = r.getWidth() * 0.3f, y = r.getTop() + r.getHeight() / 2f;
		long t0 = SystemClock.uptimeMillis(), t = t0;
		// Every event shares the down time t0, so they form one gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(t0, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= steps; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t0, t += 30, MotionEvent.ACTION_MOVE, x + dx * i / steps, y, 0));
		// Holds still for 300 ms before lifting, so the lift does not come at the end of a fast
		// move.
		list.dispatchTouchEvent(MotionEvent.obtain(t0, t += 300, MotionEvent.ACTION_MOVE, x + dx, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t0, t += 30, MotionEvent.ACTION_UP, x + dx, y, 0));
		later(300);
	}

	@Test
	public void swipeOnRowDeletesItFromListAndDatabaseShortDragSlidesBack() throws Exception {
		downloaded("关于深入学习党章的通知", "党章学习材料.txt", 0, 1, "党章学习材料");
		downloaded("七一专题组织生活会", "活动照片.png", 3, 2, "png");
		MyDownload down = open(R.id.lay_menu_1, MyDownload.class);
		ListView list = (ListView) down.findViewById(R.id.listView1);
		int w = row(list, 0).getWidth();
		assertTrue(w > 0);

		// A 30% drag leaves both rows, slides the row back to zero offset and keeps both table
		// rows.
		drag(list, 0, w * 0.3f, 10);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(0f, row(list, 0).getTranslationX(), 0.01f);
		assertEquals(2, dao().queryAll().size());

		// A 70% drag in fewer steps deletes the first row.
		drag(list, 0, w * 0.7f, 5);
		assertEquals("已删除  ", lastToast());
		// The list is looked up again after the delete rather than reusing the earlier reference.
		list = (ListView) down.findViewById(R.id.listView1);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(screenText(row(list, 0)).contains("七一专题组织生活会"));
		List<MyDownTable> left = dao().queryAll();
		assertEquals(1, left.size());
		// Only the mode-3 row remains, both in the table and on screen.
		assertEquals(3, left.get(0).getMyFileMode());
		assertFalse(screenText(list).contains("关于深入学习党章的通知"));
	}
}
