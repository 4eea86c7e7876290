/*
 * Checks that Splash starts Login exactly once: after 3 s by its timer, or at once when lay_load
 * is tapped, in which case the timer starts nothing more. ShadowLooper advances the paused main
 * looper, so the timer fires only when the looper is idled far enough.
 */
package com.symeria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.symeria.BcLogin.Login;
import com.symeria.Main.R;
import com.symeria.Main.Splash;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The launcher Splash moves on to Login after 3 s, or at once on a tap. */
public class StartTest extends AppHarness {

	@Test
	public void splashOpensLoginAfterThreeSecondsOnce() {
		Splash splash = start(Splash.class, null);
		// 2900 ms falls just short of the delay, so nothing has started yet; 200 ms more crosses
		// it.
		ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(splash).getNextStartedActivity());
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(Login.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void tapOnSplashOpensLoginAtOnceAndTimerAddsNoSecond() {
		Splash splash = start(Splash.class, null);
		click(splash, R.id.lay_load);
		assertEquals(Login.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// Running the full three seconds after the tap shows the timer no longer starts a second
		// Login.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
