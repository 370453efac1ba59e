/*
 * Walks the Wi-Fi setup of a new box. wifi() puts the phone on a network called Home, and the
 * setup screen passes the offset it reads from the default time zone. CloudStandIn then binds the
 * box, the rename screen names it, and the device list shows it. setUp fixes the default zone to
 * GMT-05:00 and tearDown puts back the saved one, because setup reads the zone at the moment it
 * starts. The guide test checks what it can of the connection guide before its GIF page loads.
 */
package at.icool.phone.device;

import static at.icool.phone.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import androidx.test.platform.app.InstrumentationRegistry;
import at.icool.phone.R;
import at.icool.phone.ui.ChoiceAirBrandActivity;
import at.icool.phone.ui.ConnectGuideActivity;
import at.icool.phone.ui.InternetSettingActivity;
import at.icool.phone.ui.RenameActivity;
import standin.CloudStandIn;

/** G: adding a box over Wi-Fi setup, naming it, and the connection guide. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
	private static final String PHONE = "13900000001";
	/**
	 * Zone in force before the test, restored in tearDown so later tests keep it.
	 */
	private TimeZone zone;

	/** The phone joins the Wi-Fi "Home". */
	static void wifi() {
		// The Wi-Fi info reports a completed connection and the connectivity manager reports Wi-Fi
		// connected; the setup screen reads the network name from here.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("Home");
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
				ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Before
	public void setUp() throws Exception {
		startCloud();
		// The setup screen reads the offset from a zone name as Android gives it ("GMT-05:00").
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
	}

	@After
	public void tearDown() throws Exception {
		TimeZone.setDefault(zone);
		stopCloud();
	}

	@Test
	public void newBoxIsSetUpNamedAndListedUnderItsName() throws Exception {
		CloudStandIn.addAccount(PHONE, "123456");
		Activity main = login(PHONE, "123456");
		// Without Wi-Fi, the add button only shows a toast and sends the user to the system Wi-Fi
		// settings.
		click(main, R.id.iv_main_add_device);
		assertEquals(main.getString(R.string.text_wifi_choice_tip), toast());
		assertEquals(Settings.ACTION_WIFI_SETTINGS, nextIntent().getAction());

		wifi();
		click(main, R.id.iv_main_add_device);
		Activity setup = next();
		assertTrue(setup instanceof InternetSettingActivity);
		assertEquals("Home", text(setup, R.id.tv_internet_setting_wifi_name));
		type(setup, R.id.edt_internet_setting_wifi_passwd, "secret");
		click(setup, R.id.btn_internet_setting_match);
		// The rename screen starts only once setup has finished, so the wait is on the next
		// started activity.
		assertTrue(until(() -> shadowOf(app()).peekNextStartedActivity() != null));
		Activity rename = next();
		assertTrue(rename instanceof RenameActivity);
		String box = rename.getIntent().getStringExtra("toUserName");
		// Setup binds the box under the default name icool and sets its zone to -5, taken from
		// GMT-05:00.
		assertEquals("icool", CloudStandIn.friends(PHONE).get(box));
		assertEquals("-5", CloudStandIn.box(box).zone);

		// A name made only of spaces is refused with a toast.
		type(rename, R.id.edt_rename_newname, "  ");
		click(rename, R.id.btn_rename_next);
		assertEquals(rename.getString(R.string.warning_empty_username), toast());
		type(rename, R.id.edt_rename_newname, "Bedroom");
		click(rename, R.id.btn_rename_next);
		assertTrue(until(() -> shadowOf(app()).peekNextStartedActivity() != null));
		Intent brand = nextIntent();
		assertEquals(ChoiceAirBrandActivity.class.getName(), brand.getComponent().getClassName());
		assertEquals(box, brand.getStringExtra("friend"));
		assertEquals("Bedroom", CloudStandIn.friends(PHONE).get(box));

		// Pause and resume make the main screen reload, so the list shows the new name.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		assertTrue(until(() -> screen(main).contains("Bedroom")));
	}

	/** A setup that cannot start (no offset in the zone name "UTC") or times out closes its dialog and says so. */
	@Test
	public void setupThatFailsOrTimesOutClosesItsDialog() throws Exception {
		wifi();
		Activity setup = open(InternetSettingActivity.class, null);
		type(setup, R.id.edt_internet_setting_wifi_passwd, "secret");
		// UTC carries no offset in its name, so setup fails at once.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		click(setup, R.id.btn_internet_setting_match);
		assertTrue(until(() -> "配置失败，请重试".equals(toast())));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
		CloudStandIn.stop(); // the profile reaches no box
		// This time setup starts but no box answers, so it ends with the time-out toast.
		click(setup, R.id.btn_internet_setting_match);
		assertTrue(until(() -> setup.getString(R.string.config_time_out).equals(toast())));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * The guide has three pages and an exit; showing it lays out page one, whose GIF decoder is
	 * native and cannot load on the JVM: the error escapes the page's catch and the screen fails.
	 */
	@Test
	public void guideOpensFromSetupButItsGifDecoderCannotLoadHere() throws Exception {
		CloudStandIn.addAccount(PHONE, "123456");
		login(PHONE, "123456");
		wifi();
		Activity setup = open(InternetSettingActivity.class, null);
		click(setup, R.id.tv_internet_setting_search_guide);
		Intent i = nextIntent();
		assertEquals(ConnectGuideActivity.class.getName(), i.getComponent().getClassName());

		// Only create is run, so the pager and the exit button can be checked before page one is
		// shown.
		Activity guide = Robolectric.buildActivity(ConnectGuideActivity.class, i).create().get();
		assertEquals(3, ((ViewPager) guide.findViewById(R.id.vp_connect_guide)).getAdapter().getCount());
		click(guide, R.id.iv_connet_guide_exit);
		assertTrue(guide.isFinishing());

		try {
			// open goes on to show the screen; the error is matched to the GIF library by the
			// class of its top stack frame.
			open(ConnectGuideActivity.class, i);
			fail("the guide showed");
		} catch (LinkageError e) {
			assertTrue(e.getStackTrace()[0].getClassName().startsWith("pl.droidsonroids.gif"));
		}
	}
}
