package at.icool.phone;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import at.icool.phone.ATApplication;
import at.icool.phone.communication.DataUpPretreatment;
import at.icool.phone.communication.SocketServer;
import at.icool.phone.users.LoginActivity;
import at.smarthome.AT_PortFinalManager;
import at.smarthome.HttpConnectServer;
import standin.CloudStandIn;

/**
 * Runs the app under Robolectric as a user would: opens screens the way Android opens them,
 * follows the screens they start, clicks and types on the real views, lets the main looper run
 * while the stand-in cloud answers, and reads what a screen shows.
 */
public class AppDriver {

	public static void startCloud() throws Exception {
		CloudStandIn.start(AT_PortFinalManager.HTTP_SERVER);
	}

	/** Stops the stand-in and forgets the app's link, live screens and password, as a new start of the app would. */
	public static void stopCloud() throws Exception {
		CloudStandIn.stop();
		// SocketServer keeps its link in a static field that outlives a test; closing it stops its
		// threads, and clearing it makes the next login open a fresh link.
		Field link = SocketServer.class.getDeclaredField("mhConnectServer");
		link.setAccessible(true);
		HttpConnectServer open = (HttpConnectServer) link.get(null); // the drop may clear it meanwhile
		if (open != null) {
			open.close();
		}
		link.set(null, null);
		// The static handlers set is cleared, so activities from an earlier test receive nothing
		// more.
		Field screens = DataUpPretreatment.class.getDeclaredField("handlers");
		screens.setAccessible(true);
		((Set<?>) screens.get(null)).clear();
		ATApplication.setPassword(null);
	}

	/** Logs in through the login screen and opens the device list it leads to. */
	public static Activity login(String phone, String password) throws Exception {
		Activity login = open(LoginActivity.class, null);
		type(login, R.id.login_edt_number_phone, phone);
		type(login, R.id.login_edt_password, password);
		click(login, R.id.login_btn_login);
		// The cloud answers on another thread, so this waits up to 5 s for the login to start a
		// screen; peek leaves the intent in place for next.
		until(() -> shadowOf(app()).peekNextStartedActivity() != null);
		return next();
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		Intent i = intent == null ? new Intent() : intent;
		// Keeps the given intent's extras and overrides its component with screen.
		i.setClass(app(), screen);
		// setup takes the activity through create, start and resume, and idle(0) then runs what
		// those steps posted.
		T a = Robolectric.buildActivity(screen, i).setup().get();
		idle(0);
		return a;
	}

	/** Opens the screen the app started last. */
	@SuppressWarnings("unchecked")
	public static Activity next() throws ClassNotFoundException {
		// Consumes the intent, so the same started screen is never opened twice.
		Intent i = shadowOf(app()).getNextStartedActivity();
		assertNotNull("no screen was started", i);
		return open((Class<Activity>) Class.forName(i.getComponent().getClassName()), i);
	}

	/** The intent of the screen the app started last, without opening it. */
	public static Intent nextIntent() {
		return shadowOf(app()).getNextStartedActivity();
	}

	/** Lets the main looper run for ms of its clock, and what is due now. */
	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the main looper until the condition holds, for 5 s at most; answers come on other threads. */
	public static boolean until(BooleanSupplier condition) {
		// Uses a wall-clock limit because answers arrive on real threads; the final check lets a
		// condition met right at the deadline still count.
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			idle(0);
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return condition.getAsBoolean();
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("no view " + id, v);
		v.performClick();
		// Runs whatever the click handler posted that is already due.
		idle(0);
	}

	/**
	 * Sets the text directly; no key events are sent.
	 */
	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The visible texts of a screen, in layout order, separated by " | ". */
	public static String screen(Activity a) {
		StringBuilder sb = new StringBuilder();
		collect(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// A hidden view is skipped together with all its children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews add nothing, so no empty entries appear between separators.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(sb.length() > 0 ? " | " : "").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** Prints a screen as the start command shows it. */
	public static void show(Activity a) {
		System.out.println("== " + a.getClass().getSimpleName() + ": " + screen(a));
	}
}
