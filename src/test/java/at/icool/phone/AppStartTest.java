/*
 * One test walks the whole launch twice, opening each started screen with AppDriver and checking
 * its type. Only the looper clock advances, so the splash's delay costs no real time.
 */
package at.icool.phone;

import static at.icool.phone.AppDriver.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import at.icool.phone.ui.SplashActivity;
import at.icool.phone.ui.WelcomeActivity;
import at.icool.phone.users.LoginActivity;

/**
 * The start command (see README): launches the app from its launcher screen with the stand-in
 * cloud on this machine and prints each screen it reaches with its visible text. The first launch
 * shows the welcome pages; their last button leads to login; a later launch goes straight there.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Before
	public void setUp() throws Exception {
		startCloud();
	}

	@After
	public void tearDown() throws Exception {
		stopCloud();
	}

	@Test
	public void firstLaunchShowsWelcomeAndLaterLaunchShowsLogin() throws Exception {
		Activity splash = open(SplashActivity.class, null);
		show(splash);
		// 1500 ms of looper time must be enough for the splash to start its next screen, or next()
		// fails its assert.
		idle(1500);
		Activity welcome = next();
		show(welcome);
		assertTrue(welcome instanceof WelcomeActivity);
		ViewPager pages = (ViewPager) welcome.findViewById(R.id.vp_welcome);
		assertTrue(pages.getAdapter().getCount() == 3);
		// Moves to the last page, the one whose button leads to login.
		pages.setCurrentItem(2);
		idle(0);
		show(welcome);
		click(welcome, R.id.btn_jumb_to_login);
		Activity login = next();
		show(login);
		assertTrue(login instanceof LoginActivity);

		// Same test and same app, so whatever the first launch stored remains, and the splash goes
		// straight to login.
		show(open(SplashActivity.class, null));
		idle(1500);
		Activity later = next();
		show(later);
		assertTrue(later instanceof LoginActivity);
	}
}
