package at.icool.phone.control;

import static at.icool.phone.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import at.icool.phone.MainActivity;
import at.icool.phone.R;
import at.icool.phone.bean.DevBean;
import at.icool.phone.bean.VoiceControl;
import at.icool.phone.ui.AirControllActivity;
import at.icool.phone.ui.SleepLineListActivity;
import at.icool.phone.ui.SmartSettingActivity;
import at.icool.phone.ui.SwitchSleepLineActivity;
import at.icool.phone.views.WheelView;
import standin.CloudStandIn;

/**
 * Issue I: the control screen of one box and voice control, run from the device list against the
 * stand-in cloud and its box.
 */
@RunWith(RobolectricTestRunner.class)
public class AirControlTest {
	/**
	 * Registered again in every setUp.
	 */
	private static final String PHONE = "13900000009";
	/**
	 * The device name addBox returns; the screens' devBean extras are checked against it.
	 */
	private String box;
	private Activity main;

	@Before
	public void setUp() throws Exception {
		startCloud();
		CloudStandIn.addAccount(PHONE, "123456");
		box = CloudStandIn.addBox(PHONE, "Living");
	}

	@After
	public void tearDown() throws Exception {
		stopCloud();
	}

	/** Seeds the box's state, logs in and taps the box in the list. */
	private Activity control(String... state) throws Exception {
		// state holds key and value pairs; for example, control("power", "1") sets power to 1 on
		// the box before login.
		for (int i = 0; i < state.length; i += 2) {
			CloudStandIn.box(box).state.put(state[i], state[i + 1]);
		}
		main = login(PHONE, "123456");
		// The box's entry appears only once the list has loaded from the cloud.
		assertTrue(until(() -> main.findViewById(R.id.rl_icool_main) != null));
		click(main, R.id.rl_icool_main);
		Activity air = next();
		// Lets the box's first report reach the control screen before the test acts.
		quiet();
		return air;
	}

	private String state(String key) {
		return CloudStandIn.box(box).state.optString(key);
	}

	/** Lets the answers and reports that are on their way arrive. */
	private static void quiet() throws InterruptedException {
		// About 300 ms of real time, with the looper drained every 20 ms; unlike until, it waits
		// for no condition, so views can be checked after a report.
		for (int i = 0; i < 15; i++) {
			idle(0);
			Thread.sleep(20);
		}
		idle(0);
	}

	private static int res(Drawable d) {
		// The resource id the drawable was loaded from, so images can be compared with R.drawable
		// constants.
		return shadowOf(d).getCreatedFromResId();
	}

	private static int image(Activity a, int id) {
		return res(((ImageView) a.findViewById(id)).getDrawable());
	}

	/** A finger put down and lifted at a share of the view's width and height. */
	private static void touch(Activity a, View v, float fx, float fy) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Fractions of the view's size; for example, 0.1 and 0.9 land near its lower left corner.
		float x = at[0] + v.getWidth() * fx, y = at[1] + v.getHeight() * fy;
		long t = SystemClock.uptimeMillis();
		// Dispatched through the activity, so the view hierarchy routes it as a real tap, with
		// down and up at the same place and time.
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		idle(0);
	}

	/** Turns the wheel to a row of its list and lets go. */
	private static void turn(WheelView wv, int row) {
		// The wheel shows three rows, so a row is a third of its height; scrolling row rows down
		// brings that row up, and the lifted finger makes the wheel settle during idle(500).
		wv.scrollTo(0, row * wv.getHeight() / 3);
		long t = SystemClock.uptimeMillis();
		wv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
		idle(500);
	}

	@Test
	public void powerFollowsTheReportAndUnblocksThePages() throws Exception {
		// No state is seeded, so the screen opens on the box's defaults with power off.
		Activity air = control();
		View mode = air.findViewById(R.id.iv_mode_air_controll);
		// This tap while off must leave the mode unchanged, as checked after power is on.
		touch(air, mode, 0.1f, 0.9f);
		click(air, R.id.iv_power_status);
		// Waits for the status text that confirms the power change.
		assertTrue(until(() -> text(air, R.id.tv_power_status).equals(air.getString(R.string.text_air_controll_state_success))));
		assertEquals("1", state("power"));
		assertEquals(R.drawable.button_power_on, image(air, R.id.iv_power_status));
		// The touch while off did not reach the page; now one does.
		assertEquals("1", state("mode"));
		touch(air, mode, 0.1f, 0.9f);
		// The same lower-left tap, now with power on, sends mode 4.
		assertTrue(until(() -> "4".equals(state("mode"))));
	}

	@Test
	public void aSectorSendsItsModeAndTheReportShowsIt() throws Exception {
		Activity air = control("power", "1");
		// A tap near the top edge, right of center, selects mode 2, which the screen shows as wet.
		touch(air, air.findViewById(R.id.iv_mode_air_controll), 0.6f, 0.05f);
		assertTrue(until(() -> "2".equals(state("mode"))));
		quiet();
		assertEquals(air.getString(R.string.text_wet), text(air, R.id.tv_mode));
		assertEquals(R.drawable.pic_wet, image(air, R.id.iv_mode_air_controll));
	}

	@Test
	public void theReportMovesWheelAndBarAndTheWheelSendsTheTemperature() throws Exception {
		Activity air = control("temperature", "26");
		WheelView wv = (WheelView) air.findViewById(R.id.wv);
		click(air, R.id.iv_power_status);
		assertTrue(until(() -> text(air, R.id.tv_power_status).equals(air.getString(R.string.text_air_controll_state_success))));
		int rowHeight = wv.getHeight() / 3;
		// The wheel runs down from 32 at row 0, so 26 sits at row 32 - 26 = 6.
		assertEquals(32 - 26, wv.getScrollY() / rowHeight);
		// The bar's five-row window starts at the wheel's row, as the wheel itself sets it.
		ImageView bar = (ImageView) air.findViewById(R.id.iv_bg);
		int barHeight = shadowOf(((BitmapDrawable) bar.getDrawable()).getBitmap()).getCreatedFromBitmap().getHeight();
		// Example: a bar image 1700 px high gives a crop starting at 6 * 1700 / 17 = 600, rounded
		// to the nearest pixel.
		assertEquals((int) (6 * barHeight / 17f + 0.5f),
				shadowOf(((BitmapDrawable) bar.getDrawable()).getBitmap()).getCreatedFromY());

		// Row 14 holds 32 - 14 = 18.
		turn(wv, 32 - 18);
		assertTrue(until(() -> "18".equals(state("temperature"))));
	}

	@Test
	public void speedAndSweepButtonsSendAndTheReportShowsThem() throws Exception {
		Activity air = control("power", "1");
		// Opens the wind page, where the speed and sweep buttons are.
		click(air, R.id.rb_air_controll_wind);
		click(air, R.id.iv_wind_fast);
		click(air, R.id.iv_wind_horizontal);
		assertTrue(until(() -> "3".equals(state("wind_speed")) && "1".equals(state("wind_direction"))));
		quiet();
		assertEquals(R.drawable.wind_fast_c, image(air, R.id.iv_wind_fast));
		// The sweep buttons show their state through their backgrounds, so vertical going back to
		// its normal picture is checked too.
		assertEquals(R.drawable.wind_horizontal_c, res(air.findViewById(R.id.iv_wind_horizontal).getBackground()));
		assertEquals(R.drawable.wind_vertical_n, res(air.findViewById(R.id.iv_wind_vertical).getBackground()));
	}

	@Test
	public void humidityWheelAndSwitchSendAndTheReportShowsThem() throws Exception {
		Activity air = control("power", "1");
		click(air, R.id.rb_air_controll_wet);
		WheelView wv = (WheelView) air.findViewById(R.id.wv_humidity);
		// The humidity wheel runs up from 45 at row 0, so 70 is row 25.
		turn(wv, 70 - 45);
		assertTrue(until(() -> CloudStandIn.box(box).state.optJSONObject("SetHumidity").optString("condition").equals("70")));
		quiet();
		click(air, R.id.iv_humidity_switch);
		// The switch shows up on the box as current_status 4.
		assertTrue(until(() -> "4".equals(state("current_status"))));
		quiet();
		assertEquals("70", CloudStandIn.box(box).state.optJSONObject("SetHumidity").optString("condition"));
		assertEquals(R.drawable.button_speed_on, image(air, R.id.iv_humidity_switch));
		assertEquals(25, wv.getScrollY() / (wv.getHeight() / 3));
	}

	@Test
	public void sleepSwitchSendsAndThePictureLeadsToTheCurves() throws Exception {
		Activity air = control("power", "1");
		click(air, R.id.rb_air_controll_sleep);
		click(air, R.id.iv_sleep_switch);
		// The sleep switch shows up on the box as current_status 1.
		assertTrue(until(() -> "1".equals(state("current_status"))));
		quiet();
		assertEquals(R.drawable.button_speed_on, image(air, R.id.iv_sleep_switch));

		// No curve stored: the dialog offers the curve list.
		click(air, R.id.circle_iv_sleep_fragment);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Confirming starts the list screen, with the box as its devBean extra.
		dialog.findViewById(R.id.btn_sure).performClick();
		Intent list = nextIntent();
		assertEquals(SleepLineListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(box, ((DevBean) list.getSerializableExtra("devBean")).device_name);

		// With a curve stored, the picture opens the switch between curves.
		JSONObject curve = new JSONObject().put("dataid", "7").put("type", "sleep_curve").put("isused", "1")
				.put("name", "Mine").put("to_username", box)
				.put("SleepMode", new JSONObject().put("open_mode", "1").put("close_mode", "0"));
		// A stored curve with a value for each of p0 to p23, all 26.
		for (int i = 0; i < 24; i++) {
			curve.put("p" + i, "26");
		}
		CloudStandIn.box(box).userdata.add(curve);
		click(main, R.id.rl_icool_main);
		Activity again = next();
		quiet();
		click(again, R.id.circle_iv_sleep_fragment);
		Intent open = nextIntent();
		assertEquals(SwitchSleepLineActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1, ((ArrayList<?>) open.getSerializableExtra("userDatas")).size());
	}

	@Test
	public void aRecreatedScreenStillSendsFromItsPages() throws Exception {
		control("power", "1");
		click(main, R.id.rl_icool_main);
		// Built through a controller so recreate() is available; nextIntent supplies the intent
		// the list started.
		ActivityController<AirControllActivity> c = Robolectric.buildActivity(AirControllActivity.class, nextIntent()).setup();
		click(c.get(), R.id.rb_air_controll_wind);
		// recreate destroys the activity and builds a new one from its saved state, as a
		// configuration change does.
		c.recreate();
		quiet();
		// The wind page of the new instance is chosen again before its button is used.
		click(c.get(), R.id.rb_air_controll_wind);
		click(c.get(), R.id.iv_wind_fast);
		assertTrue(until(() -> "3".equals(state("wind_speed"))));
	}

	@Test
	public void settingsOpenAndTheBoxGoingOfflineReturnsToTheList() throws Exception {
		Activity air = control();
		click(air, R.id.iv_air_controll_setting);
		Intent settings = nextIntent();
		assertEquals(SmartSettingActivity.class.getName(), settings.getComponent().getClassName());
		assertEquals(box, ((DevBean) settings.getSerializableExtra("devBean")).device_name);

		CloudStandIn.setOnline(box, false);
		assertTrue(until(() -> shadowOf(app()).peekNextStartedActivity() != null));
		assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
	}

	@Test
	public void voiceSendsTheHeardTextAndListsItWithTheReply() throws Exception {
		main = login(PHONE, "123456");
		assertTrue(until(() -> main.findViewById(R.id.iv_voice) != null));
		click(main, R.id.iv_voice);
		// The voice button shows a dialog fragment, whose dialog holds the start button and the
		// list.
		Dialog dialog = ((DialogFragment) main.getFragmentManager().findFragmentByTag("")).getDialog();
		dialog.findViewById(R.id.iv_voice_ctrl_start).performClick();
		ListView lv = (ListView) dialog.findViewById(R.id.lv_voice_ctrl);
		// Two rows: the heard text first, then the reply.
		assertTrue(until(() -> lv.getAdapter().getCount() == 2));
		// Power 1 on the box shows that the heard text became a command.
		assertEquals("1", state("power"));
		assertEquals("打开空调", ((VoiceControl) lv.getAdapter().getItem(0)).getText());
		assertEquals(main.getString(R.string.control_success), ((VoiceControl) lv.getAdapter().getItem(1)).getText());
	}
}
