/*
 * Drives the organisation screens against the test service: each test signs in as one account,
 * opens MainActivity's Org page, then taps rows, pickers and buttons as a user would. The tests
 * check two sides at once, what the views show and what the service recorded: the parameters of
 * each call and the stored user records. The helpers flatten the expandable member list to text,
 * open a member by name and wait for popups or reloads. Replies are handled asynchronously, so
 * each step that reads a view first waits for the state it expects.
 */
package com.symeria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.symeria.BcLogin.Login;
import com.symeria.BcOrgConstruction.Org;
import com.symeria.BcOrgConstruction.OrgAddMember;
import com.symeria.BcOrgConstruction.OrgApprovalDetails;
import com.symeria.BcOrgConstruction.OrgMember;
import com.symeria.BcOrgConstruction.OrgNoticeDetails;
import com.symeria.BcOrgConstruction.OrgSearchMember;
import com.symeria.BcPersonal.MyDownload;
import com.symeria.Main.MainActivity;
import com.symeria.Main.R;
import com.symeria.data.BaseTableConn;
import com.symeria.data.MyDownTable;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import soapservice.Store;

/** Members, member details and edit, adding a member, branch activities, approvals. */
public class OrgTest extends AppHarness {

	/** Signs in, opens MainActivity and returns its Org page once the members have loaded. */
	private Org orgAs(String user) {
		// The members adapter exists only once the members reply has been handled, so waiting for
		// it to be non-null is what lets members() and openMember() use the returned page.
		Org org = page(user, "4");
		later(500);
		waitFor("members", () -> org.adapter != null);
		return org;
	}

	/** Waits until the app's wait popup shows text (the reply has been handled). */
	private void waitPopup(String text) {
		waitFor(text, () -> {
			// The latest popup may be an older one or already dismissed, so the wait checks that
			// one exists, is still showing and contains the text.
			PopupWindow w = shadowOf(app).getLatestPopupWindow();
			return w != null && w.isShowing() && screenText(w.getContentView()).contains(text);
		});
	}

	/** Everything the members list shows, groups and their members. */
	private static String members(Org org) {
		// Builds one line per group: the header, then each child after " | ". Newlines inside a
		// row become spaces, so a group with two children reads "header | child1 | child2\n".
		StringBuilder sb = new StringBuilder();
		for (int g = 0; g < org.adapter.getGroupCount(); g++) {
			// A null convertView makes the adapter build a fresh view for each row, so the text
			// comes from the current data.
			sb.append(screenText(org.adapter.getGroupView(g, false, null, org.expandableListView)).trim().replace('\n', ' '));
			for (int c = 0; c < org.adapter.getChildrenCount(g); c++)
				sb.append(" | ").append(screenText(org.adapter.getChildView(g, c, false, null, org.expandableListView)).trim().replace('\n', ' '));
			sb.append('\n');
		}
		return sb.toString();
	}

	/** Taps the member named name in the members list and returns OrgMember with its data shown. */
	private OrgMember openMember(Org org, String name) {
		// Each child of each group is checked. A row matches only when its text starts with the
		// name followed by a newline, so a name that is a prefix of a longer one does not match.
		for (int g = 0; g < org.adapter.getGroupCount(); g++)
			for (int c = 0; c < org.adapter.getChildrenCount(g); c++) {
				View row = org.adapter.getChildView(g, c, false, null, org.expandableListView);
				if (screenText(row).startsWith(name + "\n")) {
					// The click listener is on the inner lay_listitem layout. performClick returns
					// true only when a listener handled the click.
					assertTrue(row.findViewById(R.id.lay_listitem).performClick());
					return loadedMember(next(org, OrgMember.class));
				}
			}
		// Reached only when no row matched; the message includes the whole list to show what was
		// there.
		throw new AssertionError("no member " + name + " in\n" + members(org));
	}

	private OrgMember loadedMember(OrgMember m) {
		// The screen asks for the member 500 ms after its role and mentor lists.
		waitFor("lists", () -> !m.down_ZZMM.isEmpty() && !m.down_DyPyr1.isEmpty());
		return loaded(m);
	}

	private static void refresh(SwipeRefreshLayout v) {
		// The layout keeps its listener in a private field, so it is read by reflection and called
		// directly, as a pull gesture would do, without any touch events.
		SwipeRefreshLayout.OnRefreshListener l = ReflectionHelpers.getField(v, "mListener");
		l.onRefresh();
	}

	private Store.User user(int id) {
		// Reads under the store's lock. The returned record is the one the service serves, so
		// writing to its fields, as the first test does, changes what the screens show.
		synchronized (service.store()) {
			return service.store().user(id);
		}
	}

	// ------------------------------------------------------------------ members

	@Test
	public void membersModeShowsSecretaryTotalGroupsAndOpensMember() {
		// Clears this user's first join date before the list loads, so the last row of the third
		// group shows only a name.
		user(7).joinDate1 = "";
		Org org = orgAs("wy1");
		assertEquals("张卫国", text(org, R.id.lab_shuji));
		// Seven in total while the three groups list five between them, so the total is not the
		// sum of the group counts.
		assertEquals("7 人", text(org, R.id.lab_allnums));
		// Each header carries its count. The probationary row shows joinDate2 and the activist row
		// shows joinDate1; both are read from the store rather than written out here.
		assertEquals("党员 2人 | 王建国 2012-06-01 | 赵丽华 2015-07-01\n"
				+ "预备党员 1人 | 陈晓明 " + user(5).joinDate2 + "\n"
				+ "积极分子人数 2人 | 刘洋 " + user(6).joinDate1 + " | 孙悦\n", members(org));
		// Passes a view built for one child back as the convertView of another, so a recycled row
		// must be rebound to the second child's text.
		View recycled = org.adapter.getChildView(2, 0, false, null, org.expandableListView);
		assertEquals("孙悦", screenText(org.adapter.getChildView(2, 1, false, recycled, org.expandableListView)).trim());

		OrgMember m = openMember(org, "赵丽华");
		// The tapped row sends that member's id: the first recorded call carries MemberId "4".
		assertEquals("4", service.calls("ZZCY_GetMemberInfo").get(0).params.get("MemberId"));
		assertEquals("赵丽华", text(m, R.id.lab_xtname));
		assertEquals("正式党员", text(m, R.id.lab_roles_text));
		assertEquals("13800000004", text(m, R.id.lab_tel));
		assertEquals("2015-07-01", text(m, R.id.lab_rddate));
		// Only the secretary edits: no save button, and the role row opens nothing.
		assertEquals(View.GONE, m.findViewById(R.id.lay_sendbutton).getVisibility());
		// false means no click listener is set on the role row for this account.
		assertFalse(m.findViewById(R.id.lay_roles).performClick());

		// The secretary's role is no row of the role list.
		OrgMember head = loadedMember(start(OrgMember.class, new Intent().putExtra("MemberId", 1)));
		assertEquals("支部书记", text(head, R.id.lab_roles_text));
	}

	@Test
	public void memberSeesNoAddButtonAndNoApprovalMode() {
		Org org = orgAs("dy1");
		// Checked against VISIBLE, so either GONE or INVISIBLE passes.
		assertNotEquals(View.VISIBLE, org.findViewById(R.id.lay_bt_back).getVisibility());
		// pick returns the offered choices, each followed by a comma. An ordinary member gets two
		// modes; the secretary also gets the approval mode.
		assertEquals("组织成员,党内生活,", pick(org, R.id.lay_bt_centent, "组织成员"));
	}

	// ------------------------------------------------------------------ member details and edit

	@Test
	public void secretaryChangesRoleAndMentorsAndSeesThemOnReopen() {
		Org org = orgAs("sj1");
		OrgMember m = openMember(org, "刘洋");
		assertEquals("积极分子", text(m, R.id.lab_roles_text));
		assertEquals("王建国", text(m, R.id.lab_Advisor1));
		assertEquals("", text(m, R.id.lab_Advisor2));

		// The role picker offers three stages, and choosing one updates the label at once, before
		// any save.
		assertEquals("积极分子,预备党员,正式党员,", pick(m, R.id.lay_roles, "预备党员"));
		pick(m, R.id.lay_adv1, "赵丽华");
		pick(m, R.id.lay_adv2, "王建国");
		assertEquals("预备党员", text(m, R.id.lab_roles_text));
		click(m, R.id.lay_sendbutton);
		// The screen closes itself some time after the success popup, so later(1500) lets that
		// delay pass before isFinishing is checked.
		waitPopup("操作成功！");
		later(1500);
		assertTrue(m.isFinishing());
		Store.User u = user(6);
		// The store keeps the role as a string code: the probationary pick becomes "4" here and
		// the full-member pick "5" in the add test. The mentor picks become user ids 4 and 3.
		assertEquals("4", u.memberType);
		assertEquals(4, u.advisor1);
		assertEquals(3, u.advisor2);

		// Opening the member again fetches it anew from the service, so the labels show what was
		// stored, not leftover screen state.
		OrgMember again = openMember(org, "刘洋");
		assertEquals("预备党员", text(again, R.id.lab_roles_text));
		assertEquals("赵丽华", text(again, R.id.lab_Advisor1));
		assertEquals("王建国", text(again, R.id.lab_Advisor2));
	}

	// ------------------------------------------------------------------ adding a member

	@Test
	public void secretaryAddsFoundUserWithRoleAndMentorAndSeesMember() {
		Org org = orgAs("sj1");
		assertEquals(View.VISIBLE, org.findViewById(R.id.lay_bt_back).getVisibility());
		click(org, R.id.lay_bt_back);
		OrgAddMember add = loaded(next(org, OrgAddMember.class));

		// With no member chosen, the send stops at the member check with a toast. The role check
		// comes only once a member is set, and neither check calls ZZCY_Add.
		click(add, R.id.lay_sendbutton);
		assertEquals("请选择成员！", lastToast());

		click(add, R.id.lab_xtname);
		// The name label starts the search for a result. The test starts that screen itself from
		// the same intent and later hands its result back by hand.
		ShadowActivity.IntentForResult req = shadowOf(add).getNextStartedActivityForResult();
		OrgSearchMember search = start(OrgSearchMember.class, req.intent);
		settle(search);
		// The query is typed with spaces around it. Index 1 skips the call made before the search,
		// and that second call shows the name arrived trimmed.
		type(search, R.id.lab_searchtext, " 黄 ");
		click(search, R.id.lab_search);
		settle(search);
		assertEquals("黄", service.calls("DJ_Users").get(1).params.get("RealName"));
		ListView list = search.mlistview;
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("黄磊\n", screenText(row));
		// Selecting the only row makes the search screen finish and set its result.
		list.performItemClick(row, 0, 0);
		assertTrue(search.isFinishing());
		// Delivers the search result to the add screen, which then fills the name label.
		shadowOf(add).receiveResult(req.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		assertEquals("黄磊", text(add, R.id.lab_xtname));

		click(add, R.id.lay_sendbutton);
		assertEquals("请选择成员角色！", lastToast());
		assertEquals(0, service.calls("ZZCY_Add").size());

		pick(add, R.id.lay_roles, "正式党员");
		// The mentor choices begin with an empty entry, hence the leading comma, followed by four
		// names.
		assertEquals(",张卫国,李红梅,王建国,赵丽华,", pick(add, R.id.lay_adv1, "王建国"));
		click(add, R.id.lay_sendbutton);
		waitPopup("操作成功！");
		later(1600);
		assertTrue(add.isFinishing());
		Store.User u = user(21);
		assertEquals(1, u.departId);
		assertEquals("5", u.memberType);
		assertEquals(3, u.advisor1);

		// Triggers the list's pull-to-refresh. The total rising from 7 to 8 shows that the reload
		// has been applied.
		refresh(org.refreshableView0);
		waitFor("members again", () -> "8 人".equals(text(org, R.id.lab_allnums)));
		// Only the first group changes, so only its line is compared. The message argument prints
		// the whole list on failure.
		assertTrue(members(org), members(org).startsWith("党员 3人 | 王建国 2012-06-01 | 赵丽华 2015-07-01 | 黄磊\n"));
	}

	// ------------------------------------------------------------------ branch activities

	@Test
	public void activitiesModeListsAndDetailsAttachmentDownloads() throws Exception {
		Org org = orgAs("dy2");
		// Switching mode to activities retitles the bar, hides the members layout and loads the
		// activities list.
		pick(org, R.id.lay_bt_centent, "党内生活");
		assertEquals("党内生活", text(org, R.id.bar_lab_text));
		waitFor("activities", () -> org.noticeadapter != null);
		assertEquals(View.VISIBLE, org.findViewById(R.id.lay_org_notice).getVisibility());
		assertEquals(View.GONE, org.findViewById(R.id.lay_org_member).getVisibility());
		assertEquals(2, org.noticeadapter.getCount());
		View row = org.noticeadapter.getView(1, null, org.mlistview);
		assertTrue(screenText(row), screenText(row).contains("主题党日：参观红色教育基地\n本月主题党日活动"));
		// The click listener is on the row's inner layonclick view. Tapping the second row opens
		// that activity's details.
		assertTrue(row.findViewById(R.id.layonclick).performClick());

		OrgNoticeDetails d = loaded(next(org, OrgNoticeDetails.class));
		assertEquals("1", service.calls("DNSH_GetDetailById").get(0).params.get("ActivityId"));
		assertEquals("主题党日：参观红色教育基地", text(d, R.id.lab_notice_title));
		assertTrue(text(d, R.id.lab_notice_content).startsWith("本月主题党日活动"));
		assertEquals("活动方案.txt", text(d, R.id.lab_notice_filename));
		assertEquals(View.VISIBLE, d.findViewById(R.id.lay_file).getVisibility());

		// Two taps on download still leave a single table row for mode 3 and id 1, so a repeated
		// tap does not queue the same attachment twice.
		click(d, R.id.img_download);
		click(d, R.id.img_download);
		BaseTableConn.MyDownTable_Dao dao = new BaseTableConn().new MyDownTable_Dao(app);
		// Columns and values are matched by position: myFileMode = "3" and myFileModeId = "1".
		List<MyDownTable> rows = dao.query(new String[] { "myFileMode", "myFileModeId" }, new String[] { "3", "1" });
		assertEquals(1, rows.size());
		assertEquals(d.FilePath, rows.get(0).getMyDownPath());
		assertEquals("活动方案.txt", rows.get(0).getMyDownFile());

		// As in a download from a notice: My downloads fetches the recorded file into Download/.
		MyDownload dl = start(MyDownload.class, null);
		View r = dl.adapter.getView(0, null, dl.mlistview);
		assertTrue(r.findViewById(R.id.mydown_button).performClick());
		// The file is written under Download/ in external storage. The wait polls until it holds
		// exactly the expected text, and a read error counts as not ready yet.
		File f = new File(Environment.getExternalStorageDirectory(), "Download/活动方案.txt");
		String want = "主题党日活动方案\n时间：本月第三个周六\n地点：红色教育基地\n内容：参观学习、重温入党誓词\n";
		waitFor("download", () -> {
			try {
				return f.exists() && want.equals(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
			} catch (java.io.IOException e) {
				return false;
			}
		});
	}

	// ------------------------------------------------------------------ approvals

	@Test
	public void approvingInListLetsApplicantLogIn() {
		Org org = orgAs("sj1");
		// Only the secretary is offered the third mode, registration approval.
		assertEquals("组织成员,党内生活,注册审批,", pick(org, R.id.lay_bt_centent, "注册审批"));
		waitFor("applications", () -> org.appadapter != null);
		assertEquals(View.VISIBLE, org.findViewById(R.id.lay_org_approval).getVisibility());
		assertEquals(1, org.appadapter.getCount());
		View row = org.appadapter.getView(0, null, org.mlistview1);
		// The row shows the applicant's name, stage, phone and an approve button.
		assertEquals("周小川\n积极分子\n13800000008\n通过\n", screenText(row));
		assertTrue(row.findViewById(R.id.lay_appbutton).performClick());
		waitPopup("操作成功");
		// Approval sends Status "1" with the application's id. Rejection in the next test sends
		// "2".
		assertEquals("1", service.calls("ZCSP_Audit").get(0).params.get("Status"));
		assertEquals("8", service.calls("ZCSP_Audit").get(0).params.get("ApplyId"));
		later(1000);
		// The list reloads after the approval: a second ZCSP_GetList call, an empty adapter, and
		// then the empty view shown.
		waitFor("reload", () -> service.calls("ZCSP_GetList").size() == 2 && org.appadapter.getCount() == 0);
		assertEquals(View.VISIBLE, org.lay_empty.getVisibility());

		// The approved applicant can now sign in, and the app holds that user's name.
		signIn("sq1", "123456");
		assertEquals("周小川", app.getUsers().getRealName());
	}

	@Test
	public void rejectingInDetailsKeepsApplicantOut() {
		Org org = orgAs("sj1");
		pick(org, R.id.lay_bt_centent, "注册审批");
		waitFor("applications", () -> org.appadapter != null);
		assertTrue(org.appadapter.getView(0, null, org.mlistview1).findViewById(R.id.layonclick).performClick());
		// The details screen is started for a result with request code 4.
		ShadowActivity.IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(4, req.requestCode);
		OrgApprovalDetails d = start(OrgApprovalDetails.class, req.intent);
		// rt is set once the details reply has been handled.
		waitFor("details", () -> d.rt != null);
		assertEquals("周小川", text(d, R.id.lab_xtname));
		assertEquals("积极分子", text(d, R.id.lab_roles_text));

		click(d, R.id.lay_sendbutton_can);
		waitPopup("操作成功");
		assertEquals("2", service.calls("ZCSP_Audit").get(0).params.get("Status"));
		later(1500);
		assertTrue(d.isFinishing());
		// Hands the details result back to MainActivity, which triggers the same reload as
		// approving in the list.
		shadowOf(main).receiveResult(req.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		waitFor("reload", () -> service.calls("ZCSP_GetList").size() == 2 && org.appadapter.getCount() == 0);

		Login login = start(Login.class, null);
		type(login, R.id.lab_name, "sq1");
		type(login, R.id.lab_pass, "123456");
		click(login, R.id.lay_button_login);
		// The rejected applicant's login ends on a toast made of the service's code and message.
		waitFor("refusal", () -> "1000:您的注册申请未通过审批".equals(lastToast()));
	}
}
