/*
 * Drives the account screens under Robolectric against CloudStandIn, which startCloud and
 * stopCloud bring up and down around every test. Each test opens a screen with open, acts on it
 * with type and click, then checks the outcome. Checks that local validation answers are read at
 * once. Checks that need a server reply wait with until, through follow for a started screen or
 * toastIs for a toast. CloudStandIn is also asked directly: code(phone) gives the verification
 * code it issued and password(phone) the password it stored, so a test can check both what the UI
 * shows and what reached the server.
 */
package at.icool.phone.users;

import static at.icool.phone.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import at.icool.phone.MainActivity;
import at.icool.phone.R;
import at.icool.phone.communication.SocketServer;
import at.icool.phone.ui.UserProtocolActivity;
import at.icool.phone.utils.ConfigUtils;
import standin.CloudStandIn;

/** Accounts through the app's screens against the stand-in cloud: register, log in, reset, forced logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	@Before
	public void setUp() throws Exception {
		startCloud();
	}

	@After
	public void tearDown() throws Exception {
		stopCloud();
	}

	/**
	 * Resolves through the application so assertions compare against exactly the text the app
	 * displays.
	 */
	private static String str(int id) {
		return app().getString(id);
	}

	/** Waits for the screen the app starts next and opens it. */
	private static Activity follow() throws Exception {
		// peekNextStartedActivity only looks and does not consume, so the intent is still queued
		// for next(). Asserting first turns a missing navigation into a failure with a clear
		// message.
		assertTrue("no screen was started", until(() -> shadowOf(app()).peekNextStartedActivity() != null));
		return next();
	}

	/** Waits for a toast with the text. */
	private static void toastIs(int id) {
		// The message shows the expected text against the last toast seen if until gives up.
		assertTrue(str(id) + " != " + toast(), until(() -> str(id).equals(toast())));
	}

	/**
	 * Both fields are filled before the click because the login button reads them when pressed.
	 */
	private static void submit(Activity login, String phone, String password) {
		type(login, R.id.login_edt_number_phone, phone);
		type(login, R.id.login_edt_password, password);
		click(login, R.id.login_btn_login);
	}

	/**
	 * Fills the code and new-password fields of RegistTowActivity's screen and presses next. It is
	 * used both for registering and for resetting a password.
	 */
	private static void complete(Activity two, String code, String password) {
		type(two, R.id.registtow_edt_code, code);
		type(two, R.id.setpassword_edt, password);
		click(two, R.id.registtow_btn_next);
	}

	@Test
	public void registerByPhoneOpensLoginFilledIn() throws Exception {
		Activity login = open(LoginActivity.class, null);
		// The register link starts the first registration screen directly, so next() can take it
		// without waiting.
		click(login, R.id.login_tv_for_regist);
		Activity one = next();
		click(one, R.id.registone_tv_deal);
		// The agreement link is only checked by its intent's target; UserProtocolActivity is never
		// opened.
		assertEquals(UserProtocolActivity.class.getName(), nextIntent().getComponent().getClassName());
		click(one, R.id.rela_area);
		// The area picker is opened by hand with the very intent the screen sent, and its result
		// intent is fed back with receiveResult, standing in for the round trip between the two
		// screens.
		Intent ask = nextIntent();
		Activity area = open(AreaCodeActivity.class, ask);
		ListView list = (ListView) area.findViewById(R.id.lv_area_code);
		// Row 1 is picked; the check below then expects "+852" on the first screen, so that is the
		// code this row carries.
		list.performItemClick(list.getChildAt(1), 1, 1);
		shadowOf(one).receiveResult(ask, Activity.RESULT_OK, shadowOf(area).getResultIntent());
		assertTrue(screen(one).contains("+852"));
		type(one, R.id.registone_edt_number_phone, "61234567");
		click(one, R.id.registone_btn_next);
		// The second screen starts only after the cloud accepts the number, hence the wait.
		Activity two = follow();
		// Uses the code CloudStandIn issued for this number, so the cloud accepts it.
		complete(two, CloudStandIn.code("61234567"), "abc123");
		Activity back = follow();
		show(back);
		assertTrue(back instanceof LoginActivity);
		// After registering, the login screen comes back with the new number and password already
		// filled in.
		assertEquals("61234567", text(back, R.id.login_edt_number_phone));
		assertEquals("abc123", text(back, R.id.login_edt_password));
		// Confirms the password was stored by the cloud and not only kept on screen.
		assertEquals("abc123", CloudStandIn.password("61234567"));
	}

	@Test
	public void registerRefusals() throws Exception {
		CloudStandIn.addAccount("13800000001", "123456");
		Activity login = open(LoginActivity.class, null);
		click(login, R.id.login_tv_for_regist);
		Activity one = next();
		// Five digits are refused locally, so the toast is read at once without waiting.
		type(one, R.id.registone_edt_number_phone, "12345");
		click(one, R.id.registone_btn_next);
		assertEquals(str(R.string.text_phone_error), toast());
		// A number that already has an account is refused by the cloud, so the toast is awaited.
		type(one, R.id.registone_edt_number_phone, "13800000001");
		click(one, R.id.registone_btn_next);
		toastIs(R.string.text_regist_ed);
		type(one, R.id.registone_edt_number_phone, "13900000002");
		click(one, R.id.registone_btn_next);
		Activity two = follow();
		// "abc" is too short and is refused locally with the same hint the login screen uses for a
		// short password.
		complete(two, CloudStandIn.code("13900000002"), "abc");
		assertEquals(str(R.string.text_hint_import_password), toast());
		// The trailing space typed after "abcde" does not enter the field; its text stays "abcde".
		type(two, R.id.setpassword_edt, "abcde");
		((EditText) two.findViewById(R.id.setpassword_edt)).append(" ");
		assertEquals("abcde", text(two, R.id.setpassword_edt));
		// A wrong code passes local checks and is refused by the cloud.
		complete(two, "x", "abc123");
		toastIs(R.string.text_hint_code_error);
		assertNull("a refused password is not sent", CloudStandIn.password("13900000002"));
		// The account is created on the cloud between the code request and the completion. The
		// cloud then answers "already registered" and keeps its own password 654321 instead of
		// abc123.
		CloudStandIn.addAccount("13900000002", "654321");
		complete(two, CloudStandIn.code("13900000002"), "abc123");
		toastIs(R.string.text_regist_ed);
		assertEquals("654321", CloudStandIn.password("13900000002"));
	}

	@Test
	public void loginIsRememberedAndRefusalsAreShown() throws Exception {
		CloudStandIn.addAccount("13800000001", "123456");
		Activity login = open(LoginActivity.class, null);
		// "12345" is one character too short and is refused before any connection is made.
		submit(login, "13800000001", "12345");
		assertEquals(str(R.string.text_hint_import_password), toast());
		// Reads the static mhConnectServer field by reflection; get(null) is used because it is
		// static. A null value shows the refused attempt opened no connection.
		Field link = SocketServer.class.getDeclaredField("mhConnectServer");
		link.setAccessible(true);
		assertNull("nothing is sent", link.get(null));
		// A wrong password and an unknown number both get the same login-error toast.
		submit(login, "13800000001", "654321");
		toastIs(R.string.text_hint_login_error);
		// Clears the toast record so the next toastIs must see a new toast. Otherwise it would
		// pass on the identical one already shown.
		ShadowToast.reset();
		submit(login, "13800000009", "123456");
		toastIs(R.string.text_hint_login_error);
		// Drains every started intent so follow() below sees only the one the successful login
		// starts.
		while (nextIntent() != null) {
		}

		submit(login, "13800000001", "123456");
		assertTrue(follow() instanceof MainActivity);
		// A fresh login screen must be filled from what the successful login remembered.
		Activity again = open(LoginActivity.class, null);
		assertEquals("13800000001", text(again, R.id.login_edt_number_phone));
		assertEquals("123456", text(again, R.id.login_edt_password));
		// Whatever form the screen stores, the plain password "123456" must not be among the
		// values of the "LoginActivity" preferences.
		assertFalse(app().getSharedPreferences("LoginActivity", 0).getAll().containsValue("123456"));
	}

	@Test
	public void failedCodeRequestKeepsOneCountdown() throws Exception {
		// A forget_password request for a number with no account, so the cloud refuses to send a
		// code.
		Intent i = new Intent().putExtra("type", "forget_password").putExtra("numberPhone", "13800000009");
		Activity two = open(RegistTowActivity.class, i);
		// Advances the clock past any countdown started when the screen opened, so the get-code
		// button can be pressed.
		idle(61000);
		click(two, R.id.registtow_btn_getcode);
		// This failure text is compared as a literal, not through a string resource.
		assertTrue(until(() -> "验证码获取失败，请重试".equals(toast())));
		// Once 62 s have passed, the button label must be back to text_get_code. A second
		// countdown left running by the failed request would keep the label changed.
		idle(62000);
		assertEquals(str(R.string.text_get_code), text(two, R.id.registtow_btn_getcode));
	}

	@Test
	public void resetForgottenPassword() throws Exception {
		CloudStandIn.addAccount("13800000001", "123456");
		Activity forgot = open(LoginActivity.class, null);
		// The forget-password link leads to the same first registration screen as the register
		// link.
		click(forgot, R.id.login_tv_forget_password);
		Activity one = next();
		type(one, R.id.registone_edt_number_phone, "13800000001");
		click(one, R.id.registone_btn_next);
		Activity two = follow();
		complete(two, CloudStandIn.code("13800000001"), "abc123");
		toastIs(R.string.text_hint_reset_password_success);
		// After the success toast, the app returns to the login screen.
		Activity login = follow();
		assertTrue(login instanceof LoginActivity);
		// The old password is now refused and the new one is accepted.
		submit(login, "13800000001", "123456");
		toastIs(R.string.text_hint_login_error);
		submit(login, "13800000001", "abc123");
		assertTrue(follow() instanceof MainActivity);
	}

	@Test
	public void loginElsewhereForcesLogout() throws Exception {
		CloudStandIn.addAccount("13800000001", "123456");
		// Logs in through AppDriver's helper so the app holds a live session for this account.
		login("13800000001", "123456");
		// A second raw client connects to the same host and port the app uses and logs into the
		// same account with one newline-terminated JSON line.
		try (Socket other = new Socket(ConfigUtils.getServerHost(), ConfigUtils.getServerPort())) {
			other.getOutputStream().write("{\"cmd\":\"login\",\"from_username\":\"13800000001\",\"password\":\"123456\"}\n".getBytes());
			// Reading the reply line makes sure the cloud has handled the second login before the
			// test waits for the app to react.
			new BufferedReader(new InputStreamReader(other.getInputStream())).readLine();
			// The app's session is ended and it falls back to the login screen with a dialog.
			Activity login = follow();
			assertTrue(login instanceof LoginActivity);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			// The dialog's change-password button starts RegistOneActivity in forget_password
			// mode.
			dialog.findViewById(R.id.btn_change_passwd).performClick();
			Intent reset = nextIntent();
			assertEquals(RegistOneActivity.class.getName(), reset.getComponent().getClassName());
			assertEquals("forget_password", reset.getStringExtra("type"));
		}
	}
}
