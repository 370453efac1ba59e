/*
 * Walks the box's smart settings as a user would: log in, tap the box in the device list, open the
 * control screen's settings icon, then use the hub's rows for the home, leave, dehumidify and
 * rename screens. The tests assert on what reaches CloudStandIn's box state and userdata records.
 * The main list and the hub are kept as ActivityControllers, so a test pauses them when a child
 * screen opens and resumes them on return, as Android would. enter and back pair up this way.
 * forResult plays the start-for-result round trip by hand, and pick drives WheelViews with a
 * scroll and a touch-up. Several asserts read SmartSettingActivity.mData, which the hub's screens
 * share.
 */
package at.icool.phone.ui;

import static at.icool.phone.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import at.icool.phone.R;
import at.icool.phone.users.LoginActivity;
import at.icool.phone.views.WheelView;
import standin.CloudStandIn;

/**
 * Issue K: the smart settings hub behind the control screen's settings icon and its screens,
 * run as a user would against the stand-in cloud and box.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartSettingsTest {
	private static final String PHONE = "13900000001";
	private String box;
	/**
	 * Held as controllers, not plain activities, so their onPause and onResume can be driven;
	 * resuming them is what makes them reload.
	 */
	private ActivityController<Activity> main;
	private ActivityController<Activity> hub;

	@Before
	public void setUp() throws Exception {
		// Only the account and box are created here; each test logs in itself through hub or opens
		// a screen directly.
		startCloud();
		CloudStandIn.addAccount(PHONE, "secret1");
		box = CloudStandIn.addBox(PHONE, "Living room");
	}

	@After
	public void tearDown() throws Exception {
		stopCloud();
	}

	/** Opens the screen the app started last, keeping its controller to pause and resume it. */
	@SuppressWarnings("unchecked")
	private static ActivityController<Activity> nextCtl() throws Exception {
		// Builds the screen from its class name and from the very intent, so its extras arrive.
		// setup runs it through create, start and resume, and idle(0) runs the work it posted.
		Intent i = nextIntent();
		ActivityController<Activity> c = Robolectric
				.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup();
		idle(0);
		return c;
	}

	/** The device list's first row, as the list draws it (row 0 is the pull header). */
	private View row() {
		ListView lv = ((PullToRefreshListView) main.get().findViewById(R.id.pull_refresh_main)).getRefreshableView();
		// Waits until the adapter holds more than the pull header, then asks the adapter for row
		// 1's view. Clicking that view runs the listener the adapter set on it.
		until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
		return lv.getAdapter().getView(1, null, lv);
	}

	/** Logs in, opens the box from the list, then the control screen's settings icon. */
	private Activity hub() throws Exception {
		// Logs in by hand rather than with the login helper, so the main screen comes back as a
		// controller through nextCtl.
		Activity login = open(LoginActivity.class, null);
		type(login, R.id.login_edt_number_phone, PHONE);
		type(login, R.id.login_edt_password, "secret1");
		click(login, R.id.login_btn_login);
		until(() -> shadowOf(app()).peekNextStartedActivity() != null);
		main = nextCtl();
		row().findViewById(R.id.rl_icool_main).performClick();
		// The control screen opens on top of the main screen, so main is paused. Resuming it later
		// in the rename test is what refreshes the list.
		main.pause();
		Activity control = next();
		click(control, R.id.iv_air_controll_setting);
		hub = nextCtl();
		// The hub keeps the notify record in SharedPreferences named by the box id. The "home" key
		// appearing there marks the record as loaded.
		until(() -> hub.get().getSharedPreferences(box, 0).contains("home")); // the notify record has loaded
		return hub.get();
	}

	/** Leaves the hub for one of its rows. */
	private Activity enter(int row) throws Exception {
		click(hub.get(), row);
		// Pausing the hub here is what lets back resume it and trigger its reload.
		hub.pause();
		return next();
	}

	/** Back on the hub: it resumes and reloads the notify record. */
	private void back(Activity screen, int backId) {
		click(screen, backId);
		assertTrue(screen.isFinishing());
		hub.resume();
		// until on a condition that never holds always waits its full time, so the hub's reload
		// finishes; the result is ignored.
		until(() -> false);
	}

	/**
	 * Lets the lambdas given to forResult throw checked exceptions.
	 */
	interface Steps {
		void on(Activity a) throws Exception;
	}

	/** Runs a sub-screen started for a result and hands its result back, as Android would. */
	private void forResult(Activity caller, int click, Steps steps) throws Exception {
		click(caller, click);
		Intent started = nextIntent();
		@SuppressWarnings("unchecked")
		Activity sub = open((Class<Activity>) Class.forName(started.getComponent().getClassName()), started);
		steps.on(sub);
		// onBackPressed has the sub-screen set its result and finish. receiveResult then hands
		// that code and data to the caller's onActivityResult, and idle(0) runs what it posts.
		sub.onBackPressed();
		shadowOf(caller).receiveResult(started, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
		idle(0);
	}

	/** Scrolls a wheel to the row showing item, as a finger would, and lets it settle. */
	private static void pick(Activity a, int id, String item) {
		idle(100);
		WheelView wv = (WheelView) a.findViewById(id);
		ViewGroup rows = (ViewGroup) wv.getChildAt(0);
		// Height of one wheel row. It is zero until layout, hence the idle before it and the
		// assert after it.
		int h = rows.getChildAt(0).getHeight();
		assertTrue("wheel not laid out", h > 0);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (item.equals(((TextView) rows.getChildAt(i)).getText().toString())) {
				// Scrolls row i to one row below the top; for example i = 5 with h = 40 scrolls by
				// 160. If no row matches nothing scrolls, and if several match the last one wins.
				wv.scrollTo(0, (i - 1) * h);
			}
		}
		long now = SystemClock.uptimeMillis();
		// The wheel settles on a row only on a touch-up, and the 500 ms idle lets that settling
		// finish.
		wv.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		idle(500);
	}

	private JSONObject state(String block) throws Exception {
		// Throws JSONException when the box has no block of that name yet.
		return CloudStandIn.box(box).state.getJSONObject(block);
	}

	private List<JSONObject> records() {
		// The list itself is returned, so adding to it seeds the box's records and reading it sees
		// what the app saved.
		return CloudStandIn.box(box).userdata;
	}

	@Test
	public void hubShowsTheBoxAndLoadsItsNotifyRecord() throws Exception {
		// Seeds a pushMsg record with dataid "42". Its home flag is "0", which the home screen
		// must show as off.
		records().add(new JSONObject().put("type", "pushMsg").put("dataid", "42").put("isused", "1")
				.put("sleep", "0").put("home", "0").put("leaveHome", "1").put("humidity", "1"));
		Activity h = hub();
		assertEquals("Living room", text(h, R.id.tv_device_name_smart_setting));
		Activity home = enter(R.id.ll_home_smart_setting);
		assertEquals("否", text(home, R.id.tv_status_notify_smarthome));
		// The record's dataid is passed on to the screen, so its notify switch updates that record
		// rather than adding one.
		assertEquals("42", home.getIntent().getStringExtra("notifyDataid"));
	}

	@Test
	public void renameReachesTheCloudTheHubAndTheList() throws Exception {
		hub();
		Activity rename = enter(R.id.ll_rename_smart_setting);
		// Surrounding spaces are trimmed, so the cloud and both screens must show "Bedroom".
		type(rename, R.id.edt_rename_newname, " Bedroom ");
		click(rename, R.id.btn_rename_next);
		until(rename::isFinishing);
		assertEquals("重新命名成功", toast());
		assertEquals("Bedroom", CloudStandIn.friends(PHONE).get(box));
		// Resuming the hub shows the new name, and resuming main makes the list fetch names again.
		hub.resume();
		assertEquals("Bedroom", text(hub.get(), R.id.tv_device_name_smart_setting));
		main.resume();
		assertTrue(until(() -> "Bedroom".equals(((TextView) row().findViewById(R.id.name_icool_main_lv_item))
				.getText().toString())));
	}

	@Test
	public void smartHomeEditsReachTheBoxAndStayOnTheHub() throws Exception {
		hub();
		Activity home = enter(R.id.ll_home_smart_setting);
		// The complete button first switches the screen into editing; the second press, before the
		// check below, sends the settings.
		click(home, R.id.tv_smart_home_complete);
		click(home, R.id.rl_open_condition);
		pick(home, R.id.wv_open_condition, "28");
		forResult(home, R.id.rl_trigger_condition, t -> {
			click(t, R.id.ll_morining_trigger);
			pick(t, R.id.wv_morning_hour, "10");
			pick(t, R.id.wv_morning_minute, "05");
		});
		click(home, R.id.rl_temprature_trend);
		pick(home, R.id.wv_start_delay, "0");
		forResult(home, R.id.ll_smart_home_repeat, r -> {
			click(r, R.id.rl_repeat_mon);
			click(r, R.id.rl_repeat_satur);
		});
		click(home, R.id.tgbtn_auto_open_smart_home);
		click(home, R.id.tv_smart_home_complete);
		// dataChange turns true once the box has accepted the edit.
		assertTrue(until(() -> ((SmartHomeActivity) home).dataChange));
		JSONObject hm = state("HomeMode");
		// Expected values: open_mode "1" from the auto-open switch, open_temp "28", t1 "10:5" with
		// the minute unpadded, mon and sat "1", tue "0", and continue_time "0" from the
		// start-delay wheel.
		assertEquals("1|28|10:5|1|1|0|0", hm.getString("open_mode") + "|" + hm.getString("open_temp") + "|"
				+ hm.getString("t1") + "|" + hm.getString("mon") + "|" + hm.getString("sat") + "|" + hm.getString("tue")
				+ "|" + hm.getString("continue_time"));
		back(home, R.id.iv_smart_home_back);
		Activity reentered = enter(R.id.ll_home_smart_setting);
		String again = screen(reentered);
		// After re-entering, the saved values come back from the box, with the minute now shown
		// padded as "05".
		assertTrue(again, again.contains("开启 | 开机条件 | 室温 | > 28℃") && again.contains("早上 | 10: 05")
				&& again.contains("周一,周六"));
		assertEquals("0min", text(reentered, R.id.tv_start_delay_selected));
		click(reentered, R.id.tv_smart_home_complete);
		// The trigger screen must be handed the saved morning time, shown padded.
		forResult(reentered, R.id.rl_trigger_condition, t -> assertEquals("10 : 05", text(t, R.id.tv_morning_trigger)));
		click(reentered, R.id.tv_smart_home_complete);
		assertTrue(until(() -> ((SmartHomeActivity) reentered).dataChange));
		// Saving again without changes keeps continue_time at "0".
		assertEquals("0", state("HomeMode").getString("continue_time"));
	}

	@Test
	public void smartLeaveSlotsDaysAndAutoCloseReachTheBox() throws Exception {
		hub();
		Activity leave = enter(R.id.ll_leave_smart_setting);
		click(leave, R.id.tv_smart_leave_complete);
		click(leave, R.id.ll_morining_smart_leave);
		pick(leave, R.id.wv_morning_hour, "9");
		pick(leave, R.id.wv_morning_minute, "9");
		pick(leave, R.id.wv_morning_delay, "20");
		click(leave, R.id.tgbtn_morning_smart_leave);
		click(leave, R.id.tgbtn_auto_open_smart_leave);
		forResult(leave, R.id.ll_smart_leave_repeat, r -> click(r, R.id.rl_repeat_sun));
		click(leave, R.id.tv_smart_leave_complete);
		// close_mode "1" in the shared mData shows that the box answered and the hub's data was
		// updated.
		assertTrue(until(() -> "1".equals(SmartSettingActivity.mData.LeaveMode.close_mode)));
		JSONObject lm = state("LeaveMode");
		JSONObject morning = lm.getJSONArray("timeList").getJSONObject(0);
		// Expected values: time "9:9" unpadded, a 20-minute delay, switchs "1" from the morning
		// toggle, close_mode "1" from auto close, sun "1" and mon "0".
		assertEquals("9:9|20|1|1|1|0", morning.getString("time") + "|" + morning.getString("continue_time") + "|"
				+ morning.getString("switchs") + "|" + lm.getString("close_mode") + "|" + lm.getString("sun") + "|"
				+ lm.getString("mon"));
		String shown = screen(leave);
		assertTrue(shown, shown.contains("09 : 09 | 20 min | 开启"));
		back(leave, R.id.iv_smart_leave_back);
		Activity again = enter(R.id.ll_leave_smart_setting);
		// The auto-close state must survive leaving the screen and entering it again.
		assertEquals(again.getString(R.string.text_start_open), text(again, R.id.tv_status_auto_open_smartleave));
	}

	@Test
	public void smartDehumidifyThresholdTimeAndAutoReachTheBox() throws Exception {
		hub();
		Activity hum = enter(R.id.ll_dehumidity_smart_setting);
		click(hum, R.id.tv_smart_humidity_complete);
		click(hum, R.id.rl_humidity_condition);
		pick(hum, R.id.wv_huidity_condition, "72");
		click(hum, R.id.rl_humidity_time);
		pick(hum, R.id.wv_humidity_time, "15");
		click(hum, R.id.tgbtn_auto_open_smart_humidity);
		click(hum, R.id.tv_smart_humidity_complete);
		assertTrue(until(() -> "72".equals(SmartSettingActivity.mData.SetHumidity.condition)));
		// The whole block is compared as text, so key order and every value must match.
		assertEquals("{\"condition\":\"72\",\"mode\":\"1\",\"time\":\"15\"}", state("SetHumidity").toString());
		String shown = screen(hum);
		assertTrue(shown, shown.contains(">72%") && shown.contains("15min"));
		CloudStandIn.setOnline(box, false); // a refused second edit is not reported on leaving
		click(hum, R.id.tv_smart_humidity_complete);
		click(hum, R.id.rl_humidity_condition);
		pick(hum, R.id.wv_huidity_condition, "50");
		click(hum, R.id.tv_smart_humidity_complete);
		// With the box offline the second save is refused, and the refusal is shown as a toast.
		assertTrue(until(() -> "指令发送失败".equals(toast())));
		click(hum, R.id.iv_smart_humidity_back);
		// The refused value 50 never reaches the shared data, so it still holds the accepted 72.
		assertEquals("72", SmartSettingActivity.mData.SetHumidity.condition);
	}

	@Test
	public void screensOpenedWithoutABoxWork() throws Exception {
		// Opened with no intent and so with no box; the clicks must still work. Two presses of
		// complete return the button to its edit text.
		Activity hum = open(SmartHumidityActivity.class, null);
		click(hum, R.id.tv_smart_humidity_complete);
		click(hum, R.id.tv_smart_humidity_complete);
		assertEquals(hum.getString(R.string.text_edit), text(hum, R.id.tv_smart_humidity_complete));
		Activity times = open(SmartHomeOpenTimeActivity.class, null);
		click(times, R.id.ll_morining_smarthome_opentime);
		click(times, R.id.ll_noon_smarthome_opentime);
		// Opening the noon slot collapses the morning wheels.
		assertEquals(View.GONE, times.findViewById(R.id.rl_morining_wvs_container).getVisibility());
		click(times, R.id.iv_smarthome_opentime_back);
		// The back button collapses an open slot first; the screen stays.
		assertEquals(View.GONE, times.findViewById(R.id.rl_noon_wvs_container).getVisibility());
	}

	/** The first switch saves the box's pushMsg record; the others, once the hub has it, update it. */
	@Test
	public void notifySwitchesSaveTheRecordOnceThenUpdateIt() throws Exception {
		hub();
		// Each row lists the hub row, the complete button, the notify switch and the back button
		// of one screen.
		int[][] screens = { { R.id.ll_leave_smart_setting, R.id.tv_smart_leave_complete, R.id.tgbtn_notify_smart_leave,
				R.id.iv_smart_leave_back }, { R.id.ll_dehumidity_smart_setting, R.id.tv_smart_humidity_complete,
				R.id.tgbtn_notify_smart_humidity, R.id.iv_smart_humidity_back }, { R.id.ll_home_smart_setting,
				R.id.tv_smart_home_complete, R.id.tgbtn_notify_smart_home, R.id.iv_smart_home_back } };
		for (int[] s : screens) {
			Activity a = enter(s[0]);
			// Editing, switching notify, then saving: one notify change per screen.
			click(a, s[1]);
			click(a, s[2]);
			click(a, s[1]);
			back(a, s[3]);
		}
		// Three screens changed notify but only one record exists: the first switch saved it and
		// the hub then had its dataid for the later updates.
		assertEquals(1, records().size());
		JSONObject rec = records().get(0);
		// All four flags end up "0", including sleep, which no screen here touched.
		assertEquals("0|0|0|0", rec.getString("leaveHome") + "|" + rec.getString("humidity") + "|"
				+ rec.getString("home") + "|" + rec.getString("sleep"));
	}
}
