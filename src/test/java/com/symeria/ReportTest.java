/*
 * Drives the report page of MainActivity under Robolectric against the fake SOAP service, checking
 * what each kind of user sees and can do there. Each test signs in through reports(), which taps
 * the report tab and waits for the first adapter. row() and rows() render adapter rows to plain
 * text for assertions, and last() reads the newest recorded call of a service method. Add and
 * details screens are started by hand from the intent MainActivity asked to start for result 3,
 * and their results are fed back with receiveResult so the list can refresh. Store changes made
 * before sign-in are what the list loads.
 */
package com.symeria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.symeria.BcPersonal.MyDownload;
import com.symeria.BcReported.ListReported;
import com.symeria.BcReported.ReportSearch;
import com.symeria.BcReported.ReportedAdd;
import com.symeria.BcReported.ReportedDetails;
import com.symeria.Main.MainActivity;
import com.symeria.Main.R;
import com.symeria.data.BaseTableConn;
import com.symeria.data.MyDownTable;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import soapservice.SoapService;
import soapservice.Store;

/** Thought reports, from the report page of MainActivity. */
public class ReportTest extends AppHarness {

	/** Signs in, opens MainActivity, taps the report tab and waits for the page's first list. */
	private ListReported reports(String user) {
		// The tab is passed as the string "3". The list is filled asynchronously, so adapter stays
		// null until the first reply has been applied.
		ListReported page = page(user, "3");
		click(main, R.id.lay3);
		later(600);
		waitFor("the report list", () -> page.adapter != null);
		return page;
	}

	private static View row(ListReported page, int pos) {
		// Builds a fresh row view with no convert view, so each call reflects the adapter's
		// current data rather than a recycled view.
		return page.adapter.getView(pos, null, page.mlistview);
	}

	/** All rows' text, as the list shows them. */
	private static String rows(ListReported page) {
		// Concatenates every row's screen text in adapter order. Assertions use startsWith,
		// endsWith and contains on the result, so row order and the newline after each text field
		// matter.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < page.adapter.getCount(); i++)
			sb.append(screenText(row(page, i)));
		return sb.toString();
	}

	private SoapService.Call last(String method) {
		List<SoapService.Call> calls = service.calls(method);
		// Throws IndexOutOfBoundsException if the method was never called, because size() - 1 is
		// then -1.
		return calls.get(calls.size() - 1);
	}

	/** Taps row pos; MainActivity starts ReportedDetails for result 3. */
	private IntentForResult tapRow(ListReported page, int pos) {
		// The click listener sits on the row's layonclick view, so the tap is performed there.
		// performClick returns false when no listener is set, which fails the assertion.
		assertTrue(row(page, pos).findViewById(R.id.layonclick).performClick());
		// Reading the next started activity consumes the queued request, so a second look at the
		// same screen needs a second tap.
		IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(3, req.requestCode);
		return req;
	}

	private static ReportedDetails shown(ReportedDetails d) {
		later(400);
		// rt stays null until the details reply has been applied, so it marks the screen as filled
		// in.
		waitFor("the report details", () -> d.rt != null);
		return d;
	}

	private static void scrollToBottom(ListView list) {
		// Scrolling to the last row is what asks for the next page. The 2000 ms advance lets the
		// scroll and the load run.
		list.smoothScrollToPosition(list.getCount() - 1);
		later(2000);
	}

	@Test
	public void memberSeesOwnReportsAndNextPageAtBottom() {
		// Adds eleven reports for user 6, one per day from the 1st to the 11th. Together with
		// stored report 2, this user has 12 reports. Page one therefore shows 10 rows, page two
		// adds the last 2, and page three adds none.
		Store s = service.store();
		for (int i = 1; i <= 11; i++) {
			Store.Report r = new Store.Report();
			r.reportId = s.nextReportId();
			r.userId = 6;
			r.reportName = "月度汇报" + i;
			r.sendDate = String.format("2020-01-%02d 08:00:00", i);
			s.reports.add(r);
		}
		ListReported page = reports("jj1");
		// jj1 is user 6, a member, so the list is requested by UserId.
		assertEquals("6", service.calls("SXHB_GetListByUserId").get(0).params.get("UserId"));
		assertEquals(10, page.adapter.getCount());
		String first = rows(page);
		// The first row is stored report 2, showing its date and then its title. A member's own
		// rows carry no reporter line.
		assertTrue(first, first.startsWith(s.report(2).sendDate + "\n入党积极分子思想汇报\n"));
		assertFalse(first, first.contains("汇报人"));

		scrollToBottom(page.mlistview);
		// Page 2 is appended to the list, not swapped in, giving 10 + 2 = 12 rows.
		waitFor("page 2", () -> page.adapter.getCount() == 12);
		assertEquals("2", service.calls("SXHB_GetListByUserId").get(1).params.get("PageIndex"));
		// The report dated the 1st ends the list, and its row shows the title followed by a 查看详情
		// line.
		assertTrue(rows(page).endsWith("月度汇报1\n查看详情\n"));

		scrollToBottom(page.mlistview);
		// A third request is made but brings no rows. The page shows the 已经到底了 popup, and
		// PageIndex stays at 2, so an empty page does not advance it.
		waitFor("page 3", () -> service.calls("SXHB_GetListByUserId").size() == 3);
		waitFor("the end", () -> popupText(page).contains("已经到底了"));
		assertEquals(12, page.adapter.getCount());
		assertEquals(2, page.PageIndex);
	}

	@Test
	public void memberAddsReportWithCameraPhotoAndListReloads() throws Exception {
		ListReported page = reports("jj1");
		// On a member's page, lay_bt_back opens the add form, again as request 3.
		click(page, R.id.lay_bt_back);
		IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(3, req.requestCode);
		ReportedAdd add = start(ReportedAdd.class, req.intent);
		type(add, R.id.lab_reported_title, "十月思想汇报");
		type(add, R.id.lab_reported_content, "本月学习了党的二十大报告。");
		// Storage is marked mounted before tapping the attachment field; that tap asks for a
		// camera capture.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(add, R.id.lab_notice_file);
		IntentForResult camera = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Bitmap photo = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		// The camera result carries a 16x12 blue bitmap in the "data" extra, as a thumbnail
		// capture does.
		shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		String label = text(add, R.id.lab_notice_file);
		// The attachment label becomes a 14-digit numeric name ending in .jpg.
		assertTrue(label, label.matches("\\d{14}\\.jpg"));

		click(add, R.id.lay_button_save);
		// The store holds four reports beforehand, so a size of 5 means the create call was
		// stored.
		waitFor("the new report", () -> service.store().reports.size() == 5);
		Store.Report r = service.store().reports.get(4);
		assertEquals(6, r.userId);
		assertEquals("十月思想汇报", r.reportName);
		assertEquals("本月学习了党的二十大报告。", r.content);
		assertEquals(label, r.fileName);
		byte[] jpg = service.store().files.get(r.fileKey).data;
		// Bytes 0xFF 0xD8 are the JPEG start-of-image marker, so the bitmap was compressed to JPEG
		// before upload.
		assertEquals(0xFF, jpg[0] & 0xFF);
		assertEquals(0xD8, jpg[1] & 0xFF);
		// After saving, the form clears. After a further delay the screen finishes with result
		// code 1.
		waitFor("the form to clear", () -> text(add, R.id.lab_reported_title).isEmpty());
		later(1600);
		assertTrue(add.isFinishing());
		assertEquals(1, shadowOf(add).getResultCode());

		Object old = page.adapter;
		// Passing that result to MainActivity makes the page reload, which shows up as a new
		// adapter object.
		shadowOf(main).receiveResult(req.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		waitFor("the reloaded list", () -> page.adapter != old);
		assertTrue(rows(page).contains("十月思想汇报\n本月学习了党的二十大报告。\n"));
	}

	@Test
	public void reportWithoutPhotoGoesWithNoAttachment() {
		ListReported page = reports("jj2");
		click(page, R.id.lay_bt_back);
		ReportedAdd add = start(ReportedAdd.class, shadowOf(main).getNextStartedActivityForResult().intent);
		type(add, R.id.lab_reported_title, "无附件汇报");
		type(add, R.id.lab_reported_content, "内容");
		click(add, R.id.lay_button_save);
		waitFor("the new report", () -> service.store().reports.size() == 5);
		// Even without a photo, the Report JSON sends both attachment fields, each as an empty
		// string, and the stored fileKey is empty.
		String sent = service.calls("SXHB_Create").get(0).params.get("Report");
		assertTrue(sent, sent.contains("\"AttachmentName\":\"\"") && sent.contains("\"AttachmentBase64Str\":\"\""));
		assertEquals("", service.store().reports.get(4).fileKey);
	}

	@Test
	public void secretaryFiltersBranchReportsByMemberType() {
		ListReported page = reports("sj1");
		// sj1 belongs to branch 1, so the list comes from SXHB_GetList by DepartId rather than by
		// UserId. Each row shows its reporter, and reports of another branch stay out.
		assertEquals("1", service.calls("SXHB_GetList").get(0).params.get("DepartId"));
		String all = rows(page);
		assertTrue(all, all.contains("学习党章心得体会\n") && all.contains("汇报人:孙悦\n")
				&& all.contains("汇报人:刘洋\n") && all.contains("汇报人:陈晓明\n"));
		assertFalse(all, all.contains("第二党支部"));

		// 预备党员 (type 4) leaves 陈晓明's report; 积极分子 (type 3) leaves 刘洋's and 孙悦's.
		String[][] picks = { { "1", "预备党员", "4", "陈晓明" }, { "2", "积极分子", "3", "刘洋", "孙悦" } };
		for (String[] pick : picks) {
			click(page, R.id.lay_bt_right);
			// The filter menu is the latest popup window, and its options are the ListView inside
			// it.
			ListView options = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
					.getContentView().findViewById(R.id.listView1);
			int pos = Integer.parseInt(pick[0]);
			Object old = page.adapter;
			// performItemClick with a freshly built view runs the menu's item listener as a tap
			// would.
			options.performItemClick(options.getAdapter().getView(pos, null, options), pos, pos);
			waitFor("the filtered list", () -> page.adapter != old);
			assertEquals(pick[1], text(page, R.id.bar_right_down));
			assertEquals(pick[2], last("SXHB_GetList").params.get("MemberType"));
			assertEquals(pick.length - 3, page.adapter.getCount());
			for (int i = 3; i < pick.length; i++)
				assertTrue(rows(page).contains("汇报人:" + pick[i] + "\n"));
		}
	}

	@Test
	public void secondOfficerSeesBranchReportsWithoutFilterOrButtons() {
		ListReported page = reports("wy1");
		// wy1 holds the second officer role and makes one list call for three branch rows. The
		// filter button is GONE, while lay_bt_back is only INVISIBLE.
		assertEquals(1, service.calls("SXHB_GetList").size());
		assertEquals(3, page.adapter.getCount());
		assertTrue(rows(page).contains("汇报人:陈晓明"));
		assertEquals(View.GONE, page.findViewById(R.id.lay_bt_right).getVisibility());
		assertEquals(View.INVISIBLE, page.findViewById(R.id.lay_bt_back).getVisibility());
	}

	@Test
	public void secretarySearchesReportsByNameAndOpensOne() {
		ListReported page = reports("sj1");
		click(page, R.id.lay_bt_back);
		// For the secretary, the same lay_bt_back opens search instead of the add form.
		ReportSearch search = next(page, ReportSearch.class);
		type(search, R.id.lab_searchtext, "刘洋");
		click(search, R.id.lab_search);
		waitFor("the search result", () -> search.adapter != null);
		// Call 0 was the page's own list load, so the search is call 1.
		SoapService.Call call = service.calls("SXHB_GetList").get(1);
		assertEquals("刘洋", call.params.get("SearchName"));
		ListView list = search.mlistview;
		assertEquals(1, list.getAdapter().getCount());
		View item = list.getAdapter().getView(0, null, list);
		// Search rows show the title and the reporter, with no date line.
		assertEquals("入党积极分子思想汇报\n汇报人:刘洋\n", screenText(item));
		list.performItemClick(item, 0, 0);
		ReportedDetails d = shown(next(search, ReportedDetails.class));
		assertEquals("入党积极分子思想汇报", text(d, R.id.lab_notice_title));
		assertEquals("汇报人：刘洋", text(d, R.id.lab_reportuser));
	}

	@Test
	public void emptySearchNameGivesToast() {
		ListReported page = reports("sj1");
		click(page, R.id.lay_bt_back);
		ReportSearch search = next(page, ReportSearch.class);
		// A name of only spaces counts as empty: a toast appears, and no list call is made beyond
		// the first.
		type(search, R.id.lab_searchtext, "  ");
		click(search, R.id.lab_search);
		assertEquals("请输入查询关键字!", lastToast());
		assertEquals(1, service.calls("SXHB_GetList").size());
	}

	@Test
	public void detailsShowReportReviewersMarkReadAndDownloadAttachment() throws Exception {
		Store.Report r = service.store().report(1);
		// Report 1 is edited before sign-in so that its row, at position 2, starts in the darker
		// 0xFF333333. Opening its details adds 1 to readBy, and once the result reaches
		// MainActivity the row greys to 0xFF999999.
		r.readBy.remove(1);
		ListReported page = reports("sj1");
		TextView title = row(page, 2).findViewById(R.id.lab_reported_title);
		assertEquals(0xFF333333, title.getCurrentTextColor());
		IntentForResult req = tapRow(page, 2);
		ReportedDetails d = shown(start(ReportedDetails.class, req.intent));
		assertEquals("预备期第一季度思想汇报", text(d, R.id.lab_notice_title));
		assertEquals(r.sendDate, text(d, R.id.lab_notice_time));
		assertEquals("汇报人：陈晓明", text(d, R.id.lab_reportuser));
		assertEquals("王建国 赵丽华", text(d, R.id.lab_pyr));
		assertEquals(View.VISIBLE, d.findViewById(R.id.lay_file).getVisibility());
		assertTrue(r.readBy.contains(1));
		shadowOf(main).receiveResult(req.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		assertEquals(0xFF999999,
				((TextView) row(page, 2).findViewById(R.id.lab_reported_title)).getCurrentTextColor());

		// The download button records a row in the local download table, keyed by mode 2 and id 1,
		// with the file's service URL and name. The bytes are fetched later from MyDownload.
		click(d, R.id.img_butdown);
		List<MyDownTable> rec = new BaseTableConn().new MyDownTable_Dao(app).query(
				new String[] { "myFileMode", "myFileModeId" }, new String[] { "2", "1" });
		assertEquals(1, rec.size());
		assertEquals(service.store().url(r.fileKey), rec.get(0).getMyDownPath());
		assertEquals("汇报照片.png", rec.get(0).getMyDownFile());

		MyDownload downloads = start(MyDownload.class, null);
		ListView list = (ListView) downloads.findViewById(R.id.listView1);
		View item = list.getAdapter().getView(0, null, list);
		// The row's mydown_button starts the transfer into Download under external storage. The
		// wait compares the file length, then the full bytes are compared.
		assertTrue(item.findViewById(R.id.mydown_button).performClick());
		File saved = new File(Environment.getExternalStorageDirectory(), "Download/汇报照片.png");
		waitFor("the download", () -> saved.length() == service.store().files.get(r.fileKey).data.length);
		assertArrayEquals(service.store().files.get(r.fileKey).data, Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void secretaryDistributesReportToReportersMentors() {
		ListReported page = reports("sj1");
		// Row 1 is report 2, which has no reviewers yet, so lab_pyr is blank.
		IntentForResult req = tapRow(page, 1);
		ReportedDetails d = shown(start(ReportedDetails.class, req.intent));
		assertEquals("汇报人：刘洋", text(d, R.id.lab_reportuser));
		assertEquals("", text(d, R.id.lab_pyr).trim());
		click(d, R.id.lay_sendff);
		waitFor("the distribution", () -> popupText().contains("操作成功"));
		// Distributing report 2 sets its reviewers to user 3, so opening it again lists that
		// reviewer.
		assertEquals("2", service.calls("SXHB_Distribute").get(0).params.get("ReportId"));
		assertEquals(List.of(3), service.store().report(2).reviewers);

		d = shown(start(ReportedDetails.class, tapRow(page, 1).intent));
		assertEquals("王建国", text(d, R.id.lab_pyr).trim());
	}
}
