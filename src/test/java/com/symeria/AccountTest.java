/*
 * Each test drives the Login, Register, MainActivity and Personal screens through the harness's
 * click, type and pick helpers. It then polls the main looper until the app's threads have
 * answered the loopback SOAP service. The outcome is checked in the service's recorded calls and
 * store, the application's stored user, the "symeria" preferences, toasts and started intents.
 * Delayed posts, such as the auto-login request or Register closing, are released by moving the
 * looper clock with idleMainLooper.
 */
package com.symeria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.symeria.BcLogin.Login;
import com.symeria.BcLogin.Register;
import com.symeria.BcPersonal.Personal;
import com.symeria.Main.MainActivity;
import com.symeria.Main.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.util.concurrent.TimeUnit;

import soapservice.Store;

/** Register, log in (and auto login), the main pages, log out and the personal page. */
public class AccountTest extends AppHarness {

	/**
	 * Opened under the same name and mode as the app's settings, so tests can seed and read
	 * UserName, Password and isAutoLogin directly.
	 */
	private SharedPreferences prefs() {
		return app.getSharedPreferences("symeria", Context.MODE_PRIVATE);
	}

	private static Intent started(Activity a) {
		// peek leaves the intent queued, so next() can still consume it later.
		return shadowOf(a).peekNextStartedActivity();
	}

	private Login loginTyped(String user, String pwd) {
		Login login = start(Login.class, null);
		type(login, R.id.lab_name, user);
		type(login, R.id.lab_pass, pwd);
		return login;
	}

	private static Activity page(MainActivity main, String tag) {
		// MainActivity keeps its hosted pages in a private LocalActivityManager; reflection reads
		// it and the tag picks a page from "1" to "5".
		LocalActivityManager m = ReflectionHelpers.getField(main, "mactivityManager");
		return m.getActivity(tag);
	}

	// ---------------------------------------------------------------- log in

	@Test
	public void loginWithTypedAccountOpensMainWithUserStored() {
		Login login = loginTyped("dy1", "123456");
		click(login, R.id.lay_button_login);
		// The login reply arrives from another thread, so the test polls until Login has started
		// an activity.
		waitFor("MainActivity", () -> started(login) != null);
		assertEquals("dy1", service.calls("DJ_Login").get(0).params.get("UserName"));
		assertEquals("王建国", app.getUsers().getRealName());
		assertEquals(3, app.getUsers().getUserId());
		assertTrue(login.isFinishing());
		// Tag "5" is the personal page, whose name field shows the logged-in user's real name.
		assertEquals("王建国", text(page(next(login, MainActivity.class), "5"), R.id.lab_name_text));
		assertFalse(prefs().getBoolean("isAutoLogin", false));
	}

	@Test
	public void loginRefusalsAndEmptyFieldsShowToasts() {
		Login login = loginTyped("", "123456");
		click(login, R.id.lay_button_login);
		assertEquals("请输入用户名!", lastToast());
		type(login, R.id.lab_name, "dy1");
		type(login, R.id.lab_pass, "");
		click(login, R.id.lay_button_login);
		assertEquals("请输入密码!", lastToast());
		// Both empty-field checks stop before any request is sent, so the service recorded no
		// DJ_Login.
		assertEquals(0, service.calls("DJ_Login").size());

		type(login, R.id.lab_pass, "654321");
		click(login, R.id.lay_button_login);
		// With a wrong password the service's refusal, code and message, becomes a toast, and no
		// user is stored and no screen opens.
		waitFor("refusal toast", () -> "1000:用户名或密码错误".equals(lastToast()));
		assertNull(app.getUsers());
		assertNull(started(login));
		assertFalse(login.isFinishing());
	}

	@Test
	public void autoLoginSavesAccountAndNextStartLogsInByItself() {
		Login login = loginTyped("jj1", "123456");
		// Ticking the check text turns auto login on before the login is sent.
		click(login, R.id.lab_checktext);
		click(login, R.id.lay_button_login);
		waitFor("MainActivity", () -> started(login) != null);
		shadowOf(login).getNextStartedActivity();
		assertEquals("jj1", prefs().getString("UserName", ""));
		assertTrue(prefs().getBoolean("isAutoLogin", false));

		// Clearing the stored user lets the second Login start as it would after a fresh launch.
		app.setUsers(null);
		Login again = start(Login.class, null);
		assertEquals("jj1", text(again, R.id.lab_name));
		// The saved name is filled in at once, but the second DJ_Login is only sent after a delay,
		// which idling the looper 200 ms releases.
		assertEquals(1, service.calls("DJ_Login").size());
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		waitFor("auto login", () -> started(again) != null);
		assertEquals(MainActivity.class.getName(), started(again).getComponent().getClassName());
		assertEquals(2, service.calls("DJ_Login").size());
		assertEquals("刘洋", app.getUsers().getRealName());
	}

	@Test
	public void autoLoginUncheckedAtNextLoginIsForgotten() {
		// Seeds a saved auto-login with a wrong password, so starting Login tries it and is
		// refused.
		prefs().edit().putString("UserName", "dy1").putString("Password", "654321")
				.putBoolean("isAutoLogin", true).commit();
		Login login = start(Login.class, null);
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		waitFor("refusal toast", () -> "1000:用户名或密码错误".equals(lastToast()));
		// Unticking before the next successful login must clear both the flag and the saved
		// password.
		click(login, R.id.lab_checktext);
		type(login, R.id.lab_pass, "123456");
		click(login, R.id.lay_button_login);
		waitFor("MainActivity", () -> started(login) != null);
		assertFalse(prefs().getBoolean("isAutoLogin", true));
		assertFalse(prefs().contains("Password"));
		// A further Login start sends no third DJ_Login within a second, because auto login is now
		// off.
		start(Login.class, null);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(2, service.calls("DJ_Login").size());
	}

	// ---------------------------------------------------------------- register

	@Test
	public void registerPicksRoleAndBranchAndStoresWaitingAccount() {
		Login login = start(Login.class, null);
		click(login, R.id.lay_button_reg);
		Register reg = next(login, Register.class);
		// The role and branch lists come from the service, and the pickers have nothing to show
		// until both arrive.
		waitFor("pickers filled", () -> reg.down_ZZMM.size() > 0 && reg.down_DZB.size() > 0);
		type(reg, R.id.lab_xtname, "xin1");
		type(reg, R.id.lab_xtpass, "abc123");
		// pick returns every row's text, so this also checks the order in which the roles are
		// listed.
		assertEquals("积极分子,预备党员,正式党员,", pick(reg, R.id.lay_roles, "预备党员"));
		assertEquals("预备党员", text(reg, R.id.lab_roles_text));
		assertEquals("第一党支部,第二党支部,", pick(reg, R.id.lay_dzb, "第二党支部"));
		assertEquals("第二党支部", text(reg, R.id.lab_dzb_text));
		click(reg, R.id.lay_time);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 6 is July, shown as 2020年7月1日.
		date.updateDate(2020, 6, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("2020年7月1日", text(reg, R.id.lab_time_text));
		click(reg, R.id.bt_register);
		waitFor("注册成功！", () -> "注册成功！".equals(popupText()));

		Store.User u = service.store().userByName("xin1");
		assertEquals("abc123", u.password);
		// 预备党员 is stored as member type "4" and 第二党支部 as department 2, and the new account waits
		// in PENDING status.
		assertEquals("4", u.memberType);
		assertEquals(2, u.departId);
		assertEquals(Store.PENDING, u.status);
		assertFalse(reg.isFinishing());
		// Register closes only after a delay: it is still open right after success and finishing
		// once the clock moves 2.5 s.
		ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
		assertTrue(reg.isFinishing());
	}

	@Test
	public void registerMissingFieldGivesItsToastAndSendsNothing() {
		Register reg = start(Register.class, null);
		waitFor("pickers filled", () -> reg.down_ZZMM.size() > 0 && reg.down_DZB.size() > 0);
		click(reg, R.id.bt_register);
		assertEquals("请输入协同帐号!", lastToast());
		type(reg, R.id.lab_xtname, "xin1");
		click(reg, R.id.bt_register);
		assertEquals("请输入密码!", lastToast());
		type(reg, R.id.lab_xtpass, "abc123");
		click(reg, R.id.bt_register);
		assertEquals("请选择角色!", lastToast());
		pick(reg, R.id.lay_roles, "积极分子");
		click(reg, R.id.bt_register);
		assertEquals("请选择党支部!", lastToast());
		// Each missing field is caught in order (account, password, role, branch) before any
		// DJ_Register call is made.
		assertEquals(0, service.calls("DJ_Register").size());
		assertNull(service.store().userByName("xin1"));
	}

	// ---------------------------------------------------------------- main pages

	private static void assertHighlighted(MainActivity main, int index) {
		// Exactly one tab label, the one at index, must use navi_color, and the pager must sit on
		// that same page.
		int[] labs = { R.id.lab_nav_1, R.id.lab_nav_2, R.id.lab_nav_3, R.id.lab_nav_4, R.id.lab_nav_5 };
		int on = main.getResources().getColor(R.color.navi_color);
		for (int i = 0; i < labs.length; i++)
			assertEquals("tab " + i, i == index, ((TextView) main.findViewById(labs[i])).getCurrentTextColor() == on);
		ViewPager vp = (ViewPager) main.findViewById(R.id.id_page_vp);
		assertEquals(index, vp.getCurrentItem());
	}

	@Test
	public void mainHostsFivePagesAndTapsAndSwipesSwitchThem() {
		page("dy1", "1");
		String[] pages = { "ListNotice", "ListAnswer", "ListReported", "Org", "Personal" };
		for (int i = 0; i < 5; i++)
			assertEquals(pages[i], page(main, String.valueOf(i + 1)).getClass().getSimpleName());
		assertHighlighted(main, 0);
		int[] lays = { R.id.lay1, R.id.lay2, R.id.lay3, R.id.lay4, R.id.lay5 };
		// Taps come in a mixed order, with frames drawn after each so the pager's scroll settles
		// before the next tap.
		for (int i : new int[] { 3, 1, 4, 2 }) {
			click(main, lays[i]);
			assertHighlighted(main, i);
			frames(main);
		}
		// From page index 2, a leftward drag moves to page 3 and a rightward drag returns to 2.
		swipe(main, -1);
		assertHighlighted(main, 3);
		swipe(main, +1);
		assertHighlighted(main, 2);
	}

	/** A finger drag across the pager: direction -1 moves to the next page, +1 back. */
	private static void swipe(MainActivity main, int direction) {
		View vp = main.findViewById(R.id.id_page_vp);
		int[] at = new int[2];
		vp.getLocationInWindow(at);
		float y = at[1] + vp.getHeight() / 2f;
		// The drag starts near the edge the finger moves away from: 90% across for a leftward
		// drag, 10% for a rightward one.
		float from = at[0] + vp.getWidth() * (direction < 0 ? 0.9f : 0.1f);
		long t0 = SystemClock.uptimeMillis();
		main.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, from, y, 0));
		// Ten moves of 8% of the width, 10 ms apart, give the pager both distance and velocity;
		// the UP lands at 80% of the width.
		for (int s = 1; s <= 10; s++) {
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			main.dispatchTouchEvent(MotionEvent.obtain(t0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
					from + direction * vp.getWidth() * 0.08f * s, y, 0));
		}
		main.dispatchTouchEvent(MotionEvent.obtain(t0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
				from + direction * vp.getWidth() * 0.8f, y, 0));
		frames(main);
	}

	/** Lets the screen draw frames for a while, as the pager's scrolling needs. */
	private static void frames(Activity a) {
		// Drawing the decor view onto an offscreen 320x480 canvas every 16 ms, 50 times, drives
		// the frames the pager's scrolling waits on.
		Canvas c = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 50; i++) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			a.getWindow().getDecorView().draw(c);
		}
	}

	@Test
	public void backOnceHintsAndTwiceEnds() {
		page("dy1", "1");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press is consumed and only shows the hint.
		assertTrue(main.dispatchKeyEvent(back));
		assertEquals("再按一次退出程序", lastToast());
		assertFalse(main.isFinishing());
		SecurityManager before = System.getSecurityManager();
		final int[] exit = { -1 };
		// This security manager allows everything but records and refuses System.exit, so the
		// second back press can be checked without ending the test JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException("exit " + status);
			}
		});
		try {
			main.dispatchKeyEvent(back);
		} catch (SecurityException expected) {
		} finally {
			// Restored in finally, so other tests run with the previous manager.
			System.setSecurityManager(before);
		}
		// Exit status 0 was requested, and the activity is finishing.
		assertEquals(0, exit[0]);
		assertTrue(main.isFinishing());
	}

	// ---------------------------------------------------------------- personal page

	@Test
	public void personalShowsNameBranchAndServedAvatar() {
		Activity personal = page("yb1", "5");
		assertEquals("陈晓明", text(personal, R.id.lab_name_text));
		assertEquals("第一党支部", text(personal, R.id.lab_role_text));
		ImageView avatar = (ImageView) personal.findViewById(R.id.circleImageView1);
		assertEquals("com.symeria.Utils.CircleImageView", avatar.getClass().getName());
		// The avatar is loaded in the background; a 96 px wide bitmap shows that the served image
		// has arrived.
		waitFor("avatar", () -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 96);
		assertEquals(96, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getHeight());
	}

	@Test
	public void logoutSendsDjLogoutClearsAutoLoginAndOpensLogin() {
		// Saved auto-login data that logging out must clear.
		prefs().edit().putString("UserName", "dy2").putString("Password", "123456")
				.putBoolean("isAutoLogin", true).commit();
		Personal personal = page("dy2", "5");
		click(personal, R.id.lay_menu_4);
		// Logging out from the personal page starts Login from MainActivity, the parent that
		// page() set.
		waitFor("Login", () -> started(main) != null && started(main).getComponent().getClassName()
				.equals(Login.class.getName()));
		assertEquals(String.valueOf(app.getUsers().getUserId()), service.calls("DJ_Logout").get(0).params.get("UserId"));
		// The service empties the account's token on DJ_Logout.
		assertEquals("", service.store().userByName("dy2").token);
		assertEquals("", prefs().getString("UserName", "x"));
		assertFalse(prefs().getBoolean("isAutoLogin", true));
		assertTrue(personal.isFinishing());
		Login login = next(main, Login.class);
		assertEquals("", text(login, R.id.lab_name));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// With auto login cleared, the new Login sends no request of its own, so the only DJ_Login
		// is page()'s sign-in.
		assertEquals(1, service.calls("DJ_Login").size());
	}
}
