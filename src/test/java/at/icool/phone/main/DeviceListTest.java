/*
 * Checks the device list that MainActivity shows after login against CloudStandIn. row() finds a
 * visible row by its name, image() and texts() read what that row shows, and pull() reloads the
 * list with a drag. Tests change boxes on the cloud side with addBox, press, share and state
 * edits, then wait until the rows follow. The weather test builds its expected header from the
 * forecast URL that WeatherUtil makes. The last test moves the app to the background to see box
 * reports become notifications.
 */
package at.icool.phone.main;

import static at.icool.phone.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import at.icool.phone.MainActivity;
import at.icool.phone.R;
import at.icool.phone.communication.SocketServer;
import at.icool.phone.utils.WeatherUtil;
import standin.CloudStandIn;

/**
 * The device list after login (MainActivity with IcoolDeviceAdapter) against the stand-in cloud:
 * rows and reports, row shortcuts, unbinding, the weather header and background notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
	static final String PHONE = "13900000001";

	@Before
	public void setUp() throws Exception {
		startCloud();
		CloudStandIn.addAccount(PHONE, "123456");
	}

	@After
	public void tearDown() throws Exception {
		stopCloud();
	}

	/** The list row showing name, or null. */
	static View row(Activity main, String name) {
		// Only children on screen are scanned, so a row scrolled out of view is not found; rows
		// without the name view are skipped.
		ListView lv = ((PullToRefreshListView) main.findViewById(R.id.pull_refresh_main)).getRefreshableView();
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView t = (TextView) lv.getChildAt(i).findViewById(R.id.name_icool_main_lv_item);
			if (t != null && lv.isShown() && t.getText().toString().equals(name)) {
				return lv.getChildAt(i);
			}
		}
		return null;
	}

	/** The name of the drawable an image of the row shows. */
	static String image(Activity main, String name, int id) {
		// Throws when the row is missing; the name comes from the resource id the drawable was
		// created from.
		ImageView iv = (ImageView) row(main, name).findViewById(id);
		return main.getResources().getResourceEntryName(shadowOf(iv.getDrawable()).getCreatedFromResId());
	}

	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		for (int id : new int[] { R.id.name_icool_main_lv_item, R.id.state_icool_main_lv_item,
				R.id.tempreture_today_main_lv_item }) {
			// Name, state and indoor temperature are each followed by " | ", which gives the shape
			// the assertions compare.
			sb.append(((TextView) v.findViewById(id)).getText()).append(" | ");
		}
		return sb.toString();
	}

	/** Pulls the list down by a finger's drag and lets go. */
	static void pull(Activity main) {
		View list = main.findViewById(R.id.pull_refresh_main);
		long t = SystemClock.uptimeMillis();
		// Down at y 10, moves to 300 and 600, and up at 600, 50 ms apart: a drag long enough for
		// the list to refresh.
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		float[] ys = { 10, 300, 600, 600 };
		for (int i = 0; i < actions.length; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0));
		}
		idle(0);
	}

	@Test
	public void listShowsBoxesTheirReportsAndReloadsOnPull() throws Exception {
		Activity main = login(PHONE, "123456");
		// With no boxes, the empty view and its add button are shown.
		until(() -> main.findViewById(R.id.ll_emptyview_main).isShown());
		assertTrue(main.findViewById(R.id.iv_device_add_empty_view).isShown());
		// mhConnectServer is a private static field read by reflection; it turns null once the
		// links are dropped.
		Field link = SocketServer.class.getDeclaredField("mhConnectServer");
		link.setAccessible(true);
		CloudStandIn.dropLinks(); // the next send links again, logged in
		assertTrue(until(() -> { try { return link.get(null) == null; } catch (IllegalAccessException e) { return false; } }));

		String living = CloudStandIn.addBox(PHONE, "Living");
		// A box with an empty name is listed as "Icool 1", and being offline gives it the offline
		// drawable.
		String other = CloudStandIn.addBox(PHONE, "");
		CloudStandIn.box(other).online = false;
		pull(main);
		assertTrue(until(() -> row(main, "Icool 1") != null));
		assertFalse(main.findViewById(R.id.ll_emptyview_main).isShown());
		assertEquals("Living | 空调状态：已关闭 | 室内温度：28 | ", texts(row(main, "Living")));
		assertEquals("device_icool", image(main, "Living", R.id.icool_main_lv_item));
		assertEquals("device_icool_offline", image(main, "Icool 1", R.id.icool_main_lv_item));

		// A new room temperature and then sleep and power presses must reach the row's state text,
		// temperature text and sleep marker.
		CloudStandIn.box(living).state.put("temperature_real", "25");
		CloudStandIn.press(living, "at_sleep", "1");
		CloudStandIn.press(living, "at_power", "1");
		assertTrue(until(() -> texts(row(main, "Living")).equals("Living | 空调状态：已开启 | 室内温度：25 | ")));
		assertEquals("button_sleep_c", image(main, "Living", R.id.iv_sleep));
	}

	@Test
	public void shortcutsReachOnlineBoxesAndItsReportsMoveTheMarkers() throws Exception {
		String living = CloudStandIn.addBox(PHONE, "Living");
		CloudStandIn.box(CloudStandIn.addBox(PHONE, "Away")).online = false;
		Activity main = login(PHONE, "123456");
		until(() -> row(main, "Away") != null);
		row(main, "Away").findViewById(R.id.iv_leave).performClick();
		// An offline box's shortcut only shows a toast.
		assertEquals("设备不在线", toast());

		row(main, "Living").findViewById(R.id.iv_leave).performClick();
		// Leave switches the box off and sets the leave marker; after idle(600) the marker must
		// still be set.
		assertTrue(until(() -> image(main, "Living", R.id.iv_leave).equals("button_leave_c")
				&& "0".equals(CloudStandIn.box(living).state.optString("power"))));
		idle(600);
		assertEquals("button_leave_c", image(main, "Living", R.id.iv_leave));
		// Each step names a shortcut's view id, the marker drawable it must show and the
		// current_status the box must get; each time, the leave marker must go back to
		// button_leave_n.
		String[][] steps = { { "iv_home", "button_home_c", "2" }, { "iv_sleep", "button_sleep_c", "1" },
				{ "iv_wet", "button_wet_c", "4" } };
		for (String[] step : steps) {
			// Looks up the view id by its field name in R.id.
			int id = R.id.class.getField(step[0]).getInt(null);
			row(main, "Living").findViewById(id).performClick();
			assertTrue(step[0], until(() -> image(main, "Living", id).equals(step[1])));
			assertEquals(step[2], CloudStandIn.box(living).state.getString("current_status"));
			assertEquals("button_leave_n", image(main, "Living", R.id.iv_leave));
		}
		assertEquals("1", CloudStandIn.box(living).state.getString("power"));
		assertEquals("0", CloudStandIn.box("icool000002").state.getString("current_status"));
	}

	@Test
	public void unbindDropsAnOwnBoxAndASharedOne() throws Exception {
		CloudStandIn.addAccount("13900000002", "123456");
		String shared = CloudStandIn.addBox("13900000002", "Shared");
		// Shared belongs to the second account and is shared to PHONE; Living is PHONE's own box.
		CloudStandIn.share(shared, "13900000002", PHONE);
		String living = CloudStandIn.addBox(PHONE, "Living");
		Activity main = login(PHONE, "123456");
		until(() -> row(main, "Shared") != null);
		for (String name : new String[] { "Living", "Shared" }) {
			row(main, name).findViewById(R.id.icool_main_lv_item).performClick();
			TextView ask = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_name_unbind);
			// Clicking the row's image asks for confirmation, with the box name in the dialog
			// text.
			assertEquals("确定解除与“" + name + "”的绑定吗？", ask.getText().toString());
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_unbind).performClick();
			idle(0);
			assertTrue(name, until(() -> row(main, name) == null));
		}
		assertFalse(CloudStandIn.friends(PHONE).containsKey(living));
		// Unbinding the shared box only ends the share: its owner still has it.
		assertTrue(CloudStandIn.box(shared).shares.isEmpty());
		assertTrue(CloudStandIn.friends("13900000002").containsKey(shared));
		assertTrue(main.findViewById(R.id.ll_emptyview_main).isShown());
	}

	@Test
	public void weatherHeaderShowsTheLocatedCityAndIsCachedForAnHour() throws Exception {
		Activity main = login(PHONE, "123456");
		// The header is filled once the temperature text ends with the degree sign.
		assertTrue(until(() -> text(main, R.id.main_tv_tempreture).endsWith("℃")));
		// Expected values come from the first day of the f1 list at the forecast URL WeatherUtil
		// builds for the city code: fc for temperature, fi for sun times and fa for the icon
		// suffix.
		InputStream in = new URL(WeatherUtil.createUrl("101210101", "forecast_v")).openStream();
		JSONObject today = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("f")
				.getJSONArray("f1").getJSONObject(0);
		in.close();
		List<String> header = Arrays.asList("杭州", "温度：" + today.getString("fc") + "℃",
				"日出日落 " + today.getString("fi"), "icon_weather_" + today.getString("fa"));
		assertEquals(header, header(main));

		MainActivity again = (MainActivity) open(MainActivity.class, null);
		// A second main screen shows the same header without a location client.
		assertNull(again.mLocationClient);
		assertEquals(header, header(again));
	}

	static List<String> header(Activity main) {
		ImageView icon = (ImageView) main.findViewById(R.id.iv_weather);
		return Arrays.asList(text(main, R.id.main_tv_locate).trim(), text(main, R.id.main_tv_tempreture),
				text(main, R.id.main_tv_time_sun),
				main.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId()));
	}

	@Test
	public void inTheBackgroundPowerAndModeChangesAreNotifiedAsTheBoxSwitchesAllow() throws Exception {
		String bed = CloudStandIn.addBox(PHONE, "Bed");
		Activity main = login(PHONE, "123456");
		until(() -> row(main, "Bed") != null);
		// The socket service is built from the intent the app started, then created and started by
		// hand.
		Robolectric.buildService(SocketServer.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
		// The box's own preferences set home to "0" and sleep to "1".
		main.getSharedPreferences(bed, Context.MODE_PRIVATE).edit().putString("home", "0").putString("sleep", "1").commit();
		CloudStandIn.press(bed, "at_sethumidity", "105");
		assertTrue(until(() -> image(main, "Bed", R.id.iv_wet).equals("button_wet_c")));

		// A process list showing the app as cached makes it count as in the background.
		ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo(app().getPackageName(), 1, null);
		app.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(app));
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		String[][] steps = { { "at_back", "1" }, { "at_sleep", "1" }, { "at_power", "1" } };
		for (String[] step : steps) {
			CloudStandIn.press(bed, step[0], step[1]);
			// Counts the notifications before each press and waits for one more.
			int n = shadowOf(nm).getAllNotifications().size();
			until(() -> shadowOf(nm).getAllNotifications().size() > n);
		}
		List<String> titles = new ArrayList<String>();
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			titles.add(n.extras.getString(Notification.EXTRA_TITLE));
		}
		assertEquals(Arrays.asList("Bed已关机", "Bed进入睡眠模式", "Bed已开机"), titles);
		// The power-on text carries the room temperature, the humidity and the power state.
		assertEquals("室内温度28℃，湿度60%，空调开",
				shadowOf(nm).getAllNotifications().get(2).extras.getString(Notification.EXTRA_TEXT));
	}
}
