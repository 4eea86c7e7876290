package com.symeria;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.symeria.Config.MyApplication;
import com.symeria.Main.MainActivity;
import com.symeria.Main.R;
import com.symeria.Service.MySoapServiceThread;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import soapservice.SoapService;

/**
 * Runs the app under Robolectric against the SOAP stand-in on loopback: each test gets a fresh
 * service (seed data only) and a fresh download database, and the app is pointed at the service with
 * MyApplication.setServicePath.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
	protected SoapService service;
	protected MyApplication app;
	protected MainActivity main;

	@Before
	public void startService() throws Exception {
		disableSdkSandboxActivityFlag();
		OpenHelperManager.setHelper(null);
		service = SoapService.start(0);
		app = (MyApplication) RuntimeEnvironment.getApplication();
		app.setServicePath(service.servicePath());
	}

	@After
	public void stopService() {
		service.stop();
		OpenHelperManager.setHelper(null);
	}

	/** Host-side setting: LocalActivityManager fails in the SDK-sandbox check while it is on. */
	public static void disableSdkSandboxActivityFlag() {
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(
				(FeatureFlags) ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS"));
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	/** Logs in through the app's own login thread, as Login does, and stores the user. */
	protected void signIn(String account, String password) {
		ArrayList<String[]> par = new ArrayList<String[]>();
		par.add(new String[] { "UserName", account });
		par.add(new String[] { "Password", password });
		new MySoapServiceThread().new loginThread(app, app, new android.os.Messenger(
				new android.os.Handler(Looper.getMainLooper())), par).run();
		idle();
		if (app.getUsers() == null)
			throw new AssertionError("login failed for " + account);
	}

	/** Runs the main looper until the condition holds, giving the app's threads time to answer. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static void idle() {
		ShadowLooper.idleMainLooper();
	}

	/** Moves the main looper's clock on by ms, so that the app's delayed posts run. */
	protected static void later(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/** Signs in, starts MainActivity (kept in main) and returns its page under tag "1".."5". */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T page(String user, String tag) {
		signIn(user, "123456");
		main = start(MainActivity.class, null);
		T page = (T) ((LocalActivityManager) ReflectionHelpers.getField(main, "mactivityManager")).getActivity(tag);
		// Robolectric's getParent() answers only what setParent gave it; Android sets it on attach.
		shadowOf(page).setParent(main);
		return page;
	}

	/** Runs a screen's delayed start and waits until no request is in flight. */
	protected static <T extends Activity> T loaded(T a) {
		later(600);
		settle(a);
		return a;
	}

	/** Waits until the activity's wait popup (MyPopup) is gone. */
	protected static void settle(Activity a) {
		waitFor("reply to " + a.getClass().getSimpleName(), () -> {
			Object pop = ReflectionHelpers.getField(ReflectionHelpers.getField(a, "mypop"), "popup");
			return pop == null || !((android.widget.PopupWindow) pop).isShowing();
		});
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = intent == null ? Robolectric.buildActivity(cls)
				: Robolectric.buildActivity(cls, intent);
		return c.setup().get();
	}

	/** The next activity that `from` started, created and shown. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null)
			throw new AssertionError("no activity started from " + from);
		if (!i.getComponent().getClassName().equals(cls.getName()))
			throw new AssertionError("started " + i.getComponent().getClassName());
		return start(cls, i);
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		if (!v.performClick())
			throw new AssertionError("nothing handled the click on " + v);
		idle();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The message of the wait popup (MyPopup) that shows last, "" when none shows. */
	protected static String popupText() {
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		TextView t = w == null ? null : (TextView) w.getContentView().findViewById(R.id.getmesscode);
		return t == null || !w.isShowing() ? "" : t.getText().toString();
	}

	/** Taps the drop-down anchor, then the row showing value; returns every row's text, comma-ended. */
	protected static String pick(Activity a, int anchor, String value) {
		click(a, anchor);
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(w.isShowing());
		ListView list = (ListView) w.getContentView().findViewById(R.id.listView1);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			String t = ((TextView) row.findViewById(R.id.selectText)).getText().toString();
			shown.append(t).append(',');
			if (t.equals(value)) {
				list.performItemClick(row, i, i);
				idle();
			}
		}
		assertFalse("popup closed", w.isShowing());
		return shown.toString();
	}

	/** The text of the wait popup (MyPopup) that activity a shows itself. */
	public static String popupText(Activity a) {
		android.widget.PopupWindow w = ReflectionHelpers.getField(ReflectionHelpers.getField(a, "mypop"), "popup");
		return w == null ? "" : screenText(w.getContentView());
	}

	/** All text that the views under root show, one line per view. */
	public static String screenText(View root) {
		StringBuilder sb = new StringBuilder();
		collect(root, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}
}
