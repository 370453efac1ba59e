/*
 * Drives the sleep-curve screens of one box from login to the box. Each test seeds curves into the
 * box's userdata in CloudStandIn, then walks through the control, settings, list, switch or edit
 * screens. It then checks the stored records and the curve last sent to the box. The helpers build
 * on each other: air() logs in and opens the control screen, list() goes on to the curve list, and
 * editFirst() opens the editor from a list. The fields box, air and settings are filled along that
 * path so later steps can return to earlier screens.
 */
package at.icool.phone.curve;

import static at.icool.phone.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import at.icool.phone.R;
import at.icool.phone.ui.EditSleepActivity;
import at.icool.phone.ui.RepeatActivity;
import at.icool.phone.ui.SwitchSleepLineActivity;
import at.icool.phone.views.TrendView;
import at.icool.phone.views.WheelView;
import standin.Box;
import standin.CloudStandIn;

/** Issue J: the sleep curves of a box, through the screens, against the stand-in cloud and box. */
@RunWith(RobolectricTestRunner.class)
public class SleepCurveTest {
	/**
	 * Id of the box made in setUp; every seeded curve, lookup and check goes through
	 * CloudStandIn.box(box).
	 */
	private String box;
	/**
	 * The control screen and the settings screen are kept by air() and list(), so a test can click
	 * or resume them again after an editor has closed.
	 */
	private Activity air;
	private Activity settings;

	@Before
	public void setUp() throws Exception {
		// The cloud must run before the account and box are added; the box is bound to the same
		// number that air() logs in with.
		startCloud();
		CloudStandIn.addAccount("13900000001", "123456");
		box = CloudStandIn.addBox("13900000001", "bedroom");
	}

	@After
	public void tearDown() throws Exception {
		stopCloud();
	}

	/** A stored curve: hours 0-22 at t, hour 23 at last. */
	private void curve(String id, String name, String used, int t, int last) throws Exception {
		// Every curve gets the same SleepMode with a sleep time of "10", which a test may rewrite;
		// isused "1" marks the default curve, as the selection test checks.
		JSONObject c = new JSONObject().put("to_username", box).put("type", "sleep_curve").put("pid", "0001")
				.put("vid", "0000").put("dataid", id).put("isused", used).put("name", name)
				.put("SleepMode", "{\"open_mode\":\"0\",\"open_time\":\"22:0\",\"time\":\"10\",\"close_mode\":\"0\"}");
		for (int h = 0; h < 24; h++) {
			// Hours are stored as strings p0 to p23; for example, t 24 and last 20 give "24" for
			// p0 to p22 and "20" for p23.
			c.put("p" + h, String.valueOf(h == 23 ? last : t));
		}
		CloudStandIn.box(box).userdata.add(c);
	}

	/**
	 * Returns the first userdata record with that name, or null once it is deleted; it also finds
	 * the notify record by its name "pushMsg".
	 */
	private JSONObject stored(String name) {
		for (JSONObject u : CloudStandIn.box(box).userdata) {
			if (name.equals(u.optString("name"))) {
				return u;
			}
		}
		return null;
	}

	private String hours() throws Exception {
		// Returns the templist of the curve last sent to the box as JSON text; it throws while the
		// box has no curve.
		return CloudStandIn.box(box).curve.getJSONArray("templist").toString();
	}

	private static View find(View v, int id, int[] nth) {
		// Pre-order search that counts id matches in the shared nth[0]: the post-decrement returns
		// the first match when nth is 0 and the second when nth is 1.
		if (v.getId() == id && nth[0]-- == 0) {
			return v;
		}
		// The counter lives in an array so every recursive call sees the matches already skipped.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), id, nth);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	private static View find(Activity a, int id, int nth) {
		return find(a.getWindow().getDecorView(), id, new int[] { nth });
	}

	/** Logs in and opens the box's control screen from the device list. */
	private Activity air() throws Exception {
		Activity main = login("13900000001", "123456");
		// The device row appears only after the list loads, so it is awaited before the click.
		until(() -> find(main, R.id.rl_icool_main, 0) != null);
		find(main, R.id.rl_icool_main, 0).performClick();
		air = next();
		idle(300);
		// The condition never holds, so until only waits out its span while the control screen
		// loads its state.
		until(() -> false);
		return air;
	}

	/** The curve list as smart settings opens it. */
	private Activity list() throws Exception {
		Activity air = air();
		click(air, R.id.iv_air_controll_setting);
		// Each screen is taken with next() and given time to load before the next click; the list
		// waits longer for its curves.
		settings = next();
		idle(300);
		click(settings, R.id.ll_sleep_smart_setting);
		Activity list = next();
		idle(600);
		return list;
	}

	private static void touch(View v, int action, float x, float y) {
		// Down time and event time are the same instant; each event is recycled after dispatch and
		// followed by a short idle so the view can react.
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		idle(50);
	}

	/** Drags the chart's point from where it is drawn to the height of temp. */
	private static void drag(TrendView chart, int index, int temp) {
		// The touch starts at the point's drawn pixel position so the chart picks that point up.
		float x = chart.getChartComputator().computeRawX(index);
		float y = chart.getChartComputator().computeRawY(chart.getLineChartData().getLines().get(0).getValues()
				.get(index).getY());
		// Treats the chart height as 16 bands with 32 at the top and aims at the middle of temp's
		// band; for example, temp 30 on a 160-pixel chart gives (32 - 30 + 0.5) * 10 = 25.
		float to = (32 - temp + 0.5f) * chart.getHeight() / 16;
		touch(chart, MotionEvent.ACTION_DOWN, x, y);
		touch(chart, MotionEvent.ACTION_MOVE, x, to);
		touch(chart, MotionEvent.ACTION_UP, x, to);
	}

	/** Scrolls a wheel to a position and lets go, as a finger would. */
	private static void pick(WheelView w, int position) {
		idle(100);
		// Scrolls by whole rows, using the height of the wheel's first item; for example, position
		// 7 with 40-pixel rows scrolls to 280. The down and up events then release the wheel so it
		// settles there.
		w.scrollTo(0, position * ((ViewGroup) w.getChildAt(0)).getChildAt(0).getHeight());
		touch(w, MotionEvent.ACTION_DOWN, 5, 5);
		touch(w, MotionEvent.ACTION_UP, 5, 5);
		idle(200);
	}

	/** Taps the list's first curve and opens the editor it starts. */
	private static EditSleepActivity editFirst(Activity list) throws Exception {
		ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) list
				.findViewById(R.id.lv_sleep_line_list)).getRefreshableView();
		// Child 1 and position 1 are taken as the first curve, leaving the entry at 0 aside.
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		EditSleepActivity edit = (EditSleepActivity) next();
		until(() -> false);
		return edit;
	}

	private static void resume(Activity a) {
		// Calls onResume directly so a screen reloads its data without being started again.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
		idle(600);
	}

	@Test
	public void listShowsCurvesAndPullRefreshes() throws Exception {
		curve("s1", "Summer", "1", 26, 26);
		Activity list = list();
		until(() -> screen(list).contains("Summer"));
		assertTrue(screen(list), screen(list).contains("Summer"));
		// Winter is added after the list has loaded, so it can only show up through the
		// pull-to-refresh reload.
		curve("s2", "Winter", "0", 24, 24);
		View pull = list.findViewById(R.id.lv_sleep_line_list);
		// Drags from near the top down to y 600 in two moves, far enough for the list to refresh,
		// and then lets go.
		touch(pull, MotionEvent.ACTION_DOWN, 50, 5);
		touch(pull, MotionEvent.ACTION_MOVE, 50, 300);
		touch(pull, MotionEvent.ACTION_MOVE, 50, 600);
		touch(pull, MotionEvent.ACTION_UP, 50, 600);
		assertTrue(until(() -> screen(list).contains("Winter")));
	}

	@Test
	public void selectIconMakesDefaultAndSendsItToTheBox() throws Exception {
		curve("s1", "Summer", "1", 26, 26);
		curve("s2", "Winter", "0", 24, 20);
		Activity list = list();
		until(() -> find(list, R.id.iv_is_default_line, 1) != null);
		// Index 1 is the default marker of the second row, Winter.
		find(list, R.id.iv_is_default_line, 1).performClick();
		assertTrue(until(() -> CloudStandIn.box(box).curve != null));
		assertEquals("1", stored("Winter").getString("isused"));
		assertEquals("0", stored("Summer").getString("isused"));
		assertEquals("s2", CloudStandIn.box(box).curve.getString("dataid"));
		// Winter was stored with 24 and a last hour of 20, so the sent templist starts "24","24"
		// and ends "24","20".
		assertTrue(hours(), hours().startsWith("[\"24\",\"24\"") && hours().endsWith("\"24\",\"20\"]"));
	}

	@Test
	public void confirmedDeleteRemovesTheCurveOnCloudAndBox() throws Exception {
		curve("s1", "Summer", "1", 26, 26);
		curve("s2", "Winter", "0", 24, 24);
		Box b = CloudStandIn.box(box);
		// The box already holds Winter as its curve, so the delete must clear it there as well.
		b.curve = new JSONObject().put("cmd", "ARC_TEMPLIST").put("dataid", "s2");
		Activity list = list();
		until(() -> find(list, R.id.tv_del_line, 1) != null);
		// The second row's delete only opens a confirm dialog; the curve goes only after its
		// confirm button.
		find(list, R.id.tv_del_line, 1).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.btn_comfirm_delete_sleep_line).performClick();
		assertTrue(until(() -> stored("Winter") == null && b.curve == null));
		assertTrue(until(() -> !screen(list).contains("Winter") && screen(list).contains("Summer")));
	}

	@Test
	public void switchedAndDraggedCurveGoesToTheBoxWithAllHours() throws Exception {
		curve("s1", "Summer", "1", 26, 26);
		curve("s2", "Winter", "0", 24, 20);
		String mode = stored("Summer").getString("SleepMode"); // sleep times of 0 and -1 show 10 hours
		stored("Summer").put("SleepMode", mode.replace("\"10\"", "\"0\""));
		stored("Winter").put("SleepMode", mode.replace("\"10\"", "\"-1\""));
		Activity air = air();
		click(air, R.id.rb_air_controll_sleep);
		find(air, R.id.circle_iv_sleep_fragment, 0).performClick();
		SwitchSleepLineActivity sw = (SwitchSleepLineActivity) next();
		// The switch screen opens on the default curve.
		assertEquals("Summer", text(sw, R.id.tv_switch_curve_title));
		click(sw, R.id.tv_switch_curve_title);
		// The title opens a popup list of curve names; item 1 switches the screen to Winter.
		ListView titles = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_list_line_title);
		titles.performItemClick(null, 1, 1);
		idle(100);
		assertEquals("Winter", text(sw, R.id.tv_switch_curve_title));
		TrendView chart = (TrendView) sw.findViewById(R.id.trend_view_switch_curve);
		assertEquals(10, chart.getLineChartData().getLines().get(0).getValues().size());
		// Index 0 goes to 32 and index 1 to 17, the top and bottom bands of drag's mapping.
		drag(chart, 0, 32);
		drag(chart, 1, 17);
		click(sw, R.id.tv_switch_curve_complete);
		assertTrue(until(() -> CloudStandIn.box(box).curve != null));
		assertEquals("1", stored("Winter").getString("isused"));
		assertEquals("32", stored("Winter").getString("p0"));
		assertEquals("17", stored("Winter").getString("p1"));
		assertEquals("20", stored("Winter").getString("p23"));
		// Only the first two hours change: the 21 hours p2 to p22 stay "24" and p23 keeps "20".
		// Saving also makes Winter the default.
		assertEquals("[\"32\",\"17\"," + "\"24\",".repeat(21) + "\"20\"]", hours());
	}

	@Test
	public void editSavesEverySettingAndUpdatesTheBox() throws Exception {
		curve("s1", "Summer", "1", 26, 26);
		Activity list = list();
		until(() -> screen(list).contains("Summer"));
		EditSleepActivity edit = editFirst(list);
		click(edit, R.id.tv_sleep_edit_complete); // 编辑
		// A name of just a space is refused with a toast, and the editor stays open.
		type(edit, R.id.edt_name_sleep_line, " ");
		click(edit, R.id.tv_sleep_edit_complete);
		assertEquals(edit.getString(R.string.text_name_can_not_be_null), toast());
		assertFalse(edit.isFinishing());
		type(edit, R.id.edt_name_sleep_line, "Deep");
		click(edit, R.id.rl_sleep_start);
		// Wheel positions 23 and 15 are saved as open_time "23:15", and the length wheel at 7 is
		// saved as time "8".
		pick((WheelView) edit.findViewById(R.id.wv_hour_sleep_edit), 23);
		pick((WheelView) edit.findViewById(R.id.wv_minutes_sleep_edit), 15);
		click(edit, R.id.rl_hours_count);
		pick((WheelView) edit.findViewById(R.id.wv_long_sleep_edit), 7);
		click(edit, R.id.rl_after_choice);
		// The after-sleep choice leads to a second dialog, whose wheel at position 8 is saved as
		// continue_temp "24".
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_constant_temprature).performClick();
		Dialog temp = ShadowDialog.getLatestDialog();
		pick((WheelView) temp.findViewById(R.id.wv_constant_edit), 8);
		temp.findViewById(R.id.btn_confirm_constant_temp).performClick();
		click(edit, R.id.rl_start_mode);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_man_handle).performClick();
		click(edit, R.id.rl_sleep_line);
		// The curve screen is started by intent but opened by hand, so its result is handed back
		// to the editor with receiveResult.
		Intent started = nextIntent();
		Activity curve = open(at.icool.phone.ui.TempratureCurveActivity.class, started);
		// The child preset fills the hours, then hour 2 is dragged to 30; the checks below see 30
		// at p2 and the preset's values elsewhere.
		click(curve, R.id.btn_curve_child);
		drag((TrendView) curve.findViewById(R.id.trend_view_curve), 2, 30);
		click(curve, R.id.tv_temprature_curve_complete);
		shadowOf(edit).receiveResult(started, shadowOf(curve).getResultCode(), shadowOf(curve).getResultIntent());
		// Turning notify on is checked below as sleep "1" in the pushMsg record.
		click(edit, R.id.tgbtn_notify_smart_sleep);
		click(edit, R.id.tv_sleep_edit_complete);
		assertTrue(until(() -> CloudStandIn.box(box).curve != null && edit.isFinishing()));
		JSONObject c = stored("Deep");
		JSONObject mode = new JSONObject(c.getString("SleepMode"));
		assertEquals("1 23:15 8 1 24", mode.getString("open_mode") + " " + mode.getString("open_time") + " "
				+ mode.getString("time") + " " + mode.getString("close_mode") + " " + mode.getString("continue_temp"));
		assertEquals("26 27 30 27", c.getString("p0") + " " + c.getString("p4") + " " + c.getString("p2") + " "
				+ c.getString("p23"));
		JSONObject sent = CloudStandIn.box(box).curve;
		assertEquals("s1 1 23:15 8 1 24", sent.getString("dataid") + " " + sent.getString("open_mode") + " "
				+ sent.getString("open_time") + " " + sent.getString("time") + " " + sent.getString("close_mode")
				+ " " + sent.getString("continue_temp"));
		assertEquals("30", sent.getJSONArray("templist").getString(2));
		assertEquals("1", stored("pushMsg").getString("sleep"));

		// A second edit from the list updates the notify record too; the box keeps the curve's dataid.
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(edit);
		resume(settings);
		until(() -> false); // the settings screen reloads the notify record
		click(settings, R.id.ll_sleep_smart_setting);
		Activity again = next();
		assertTrue(until(() -> screen(again).contains("Deep")));
		Activity second = editFirst(again);
		click(second, R.id.tv_sleep_edit_complete); // 编辑
		// A second toggle turns notify off, which is expected as sleep "0" in pushMsg.
		click(second, R.id.tgbtn_notify_smart_sleep);
		Box b = CloudStandIn.box(box);
		// Clearing the box's curve lets the wait below see a new send rather than the earlier one.
		b.curve = null;
		click(second, R.id.tv_sleep_edit_complete);
		assertTrue(until(() -> b.curve != null && "0".equals(stored("pushMsg").optString("sleep"))));
		until(() -> false);
		// The resend keeps the curve's dataid s1.
		assertEquals("s1", b.curve.getString("dataid"));
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(second);

		// Edited from the switch screen, the box gets the edited curve, and the switch screen stays.
		click(air, R.id.rb_air_controll_sleep);
		find(air, R.id.circle_iv_sleep_fragment, 0).performClick();
		Activity sw = next();
		click(sw, R.id.tv_change_sleep_setting);
		Activity third = next();
		until(() -> false);
		click(third, R.id.tv_sleep_edit_complete); // 编辑
		click(third, R.id.rl_hours_count);
		// Position 3 is saved as time "4", just as 7 gave "8" earlier.
		pick((WheelView) third.findViewById(R.id.wv_long_sleep_edit), 3);
		b.curve = null;
		click(third, R.id.tv_sleep_edit_complete);
		assertTrue(until(() -> b.curve != null && third.isFinishing()));
		until(() -> false);
		assertEquals("4", b.curve.getString("time"));
		// The switch screen stays open and shows no update-failed toast.
		assertFalse(sw.isFinishing());
		assertNotEquals(sw.getString(R.string.text_toast_update_line_failed), toast());
	}

	@Test
	public void addedCurveFromPresetAppearsInTheList() throws Exception {
		Activity air = air(); // no curve yet: the sleep tab offers to set one
		click(air, R.id.rb_air_controll_sleep);
		find(air, R.id.circle_iv_sleep_fragment, 0).performClick();
		// Confirming the offer opens the curve list.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		Activity list = next();
		idle(600);
		click(list, R.id.iv_sleep_line_list_add);
		Activity add = next();
		until(() -> false);
		click(add, R.id.btn_curve_baby);
		// The baby preset fills the hours, and index 0 is dragged to 18; p1 and p23 keep the
		// preset's 27 and 28.
		drag((TrendView) add.findViewById(R.id.trend_view_add_curve), 0, 18);
		click(add, R.id.tv_add_temprature_curve_complete);
		Activity edit = next();
		until(() -> false);
		type(edit, R.id.edt_name_sleep_line, "Nap");
		click(edit, R.id.tv_sleep_edit_complete);
		assertTrue(until(() -> stored("Nap") != null && edit.isFinishing()));
		assertEquals("18 27 28", stored("Nap").getString("p0") + " " + stored("Nap").getString("p1") + " "
				+ stored("Nap").getString("p23"));
		assertEquals("1", stored("Nap").getString("isused"));
		// The list reloads only on resume, so it is resumed before the new name is looked for.
		resume(list);
		assertTrue(until(() -> screen(list).contains("Nap")));
	}

	@Test
	public void repeatReturnsTheSevenDayFlags() throws Exception {
		// Seven flags with index 0 for Sunday, set true Monday to Friday.
		Intent i = new Intent().putExtra("repeat", new boolean[] { false, true, true, true, true, true, false });
		RepeatActivity repeat = open(RepeatActivity.class, i);
		// Clicking Sunday and Friday toggles indexes 0 and 5, so [F,T,T,T,T,T,F] becomes
		// [T,T,T,T,T,F,F]; the back button returns the flags with result code 5.
		click(repeat, R.id.rl_repeat_sun);
		click(repeat, R.id.rl_repeat_fri);
		click(repeat, R.id.iv_repeat_back);
		assertEquals(5, shadowOf(repeat).getResultCode());
		assertEquals("[true, true, true, true, true, false, false]",
				Arrays.toString(shadowOf(repeat).getResultIntent().getBooleanArrayExtra("repeat")));
	}
}
