/*
 * Drives the air-conditioner matching screens under Robolectric against CloudStandIn, asserting on
 * what reaches the box's state. Each test starts with one account that owns one box and is already
 * logged in. The tests then open the brand list, model list, auto-match, button-check or
 * self-learning screen and act as a user would. The helpers chain: brands opens the brand list,
 * models taps a brand and uses started to wait for the model screen, and started polls with await.
 * await moves the main looper on 16 ms per check, so timed resends, timeouts and box replies get
 * their turn. The Choreographer is paused in setUp, so any wait must move the clock explicitly
 * through idle.
 */
package at.icool.phone.match;

import static at.icool.phone.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.function.BooleanSupplier;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import at.icool.phone.ATApplication;
import at.icool.phone.MainActivity;
import at.icool.phone.R;
import at.icool.phone.bean.AirBrand;
import at.icool.phone.communication.DataUpPretreatment;
import at.icool.phone.device.AddDeviceTest;
import at.icool.phone.ui.AirBrandAutoMatchActivity;
import at.icool.phone.ui.AirButtonMatchActivity;
import at.icool.phone.ui.ChoiceAirBrandActivity;
import at.icool.phone.ui.ChoiceAirTypeActivity;
import at.icool.phone.ui.CoolModeSelfStudyActivity;
import at.icool.phone.ui.HotModeSelfStudyActivity;
import at.icool.phone.ui.PowerSelfLearnActivity;
import at.icool.phone.views.SideBar;
import standin.Box;
import standin.CloudStandIn;

/** H: teaching a box its air conditioner (brand, model, auto-match, button check, self-learning). */
@RunWith(RobolectricTestRunner.class)
public class AirMatchTest {
	private static final String PHONE = "13900000003";
	/**
	 * Id returned by addBox; the screens receive it as the "friend" or "to_username" extra and it
	 * keys the box in CloudStandIn.
	 */
	private String box;
	private Activity main;

	@Before
	public void setUp() throws Exception {
		// Order matters: the cloud runs first, then the account and its box are added, then login,
		// so the logged-in account already owns the box.
		startCloud();
		CloudStandIn.addAccount(PHONE, "123456");
		box = CloudStandIn.addBox(PHONE, "Living");
		main = login(PHONE, "123456");
		// The screens spin endless animations: frames then come only as the clock moves.
		ShadowChoreographer.setPaused(true);
	}

	@After
	public void tearDown() throws Exception {
		stopCloud();
	}

	/** Waits for the box's answers while the main looper's clock moves on. */
	static boolean await(BooleanSupplier c) {
		// Each poll idles 16 ms, about one frame, before checking. Without moving the clock,
		// delayed messages and the paused Choreographer would never run. The result is whatever
		// until returns, so a condition that never holds gives false.
		return until(() -> {
			idle(16);
			return c.getAsBoolean();
		});
	}

	static Activity started(String screen) throws Exception {
		// Fails at once if nothing was started. Otherwise it opens the started screen and gives it
		// 100 ms to lay out. Comparing simple names makes a wrong screen fail with both names
		// shown.
		assertTrue(await(() -> shadowOf(app()).peekNextStartedActivity() != null));
		Activity a = next();
		idle(100);
		assertEquals(screen, a.getClass().getSimpleName());
		return a;
	}

	private Activity brands() {
		// Opened directly, without the main screen, with the box id as "friend".
		Activity a = open(ChoiceAirBrandActivity.class, new Intent().putExtra("friend", box));
		idle(100);
		return a;
	}

	/** Brand 格力 (second by pinyin, after the header), then its models. */
	private Activity models() throws Exception {
		((ListView) brands().findViewById(R.id.lv_all_air_brand)).performItemClick(null, 2, 0);
		// The brand tap must start the model screen; started fails otherwise.
		return started("ChoiceAirTypeActivity");
	}

	@Test
	public void brandsListHotAndAllWithIndexAndSearchNarrows() throws Exception {
		Activity a = brands();
		// screen joins the visible texts with " | ": the title, the hot-brand header and its four
		// brands, then the full list beginning again with the same first brands.
		assertTrue(screen(a).startsWith("选择品牌 | 热门品牌 | 奥克斯 | 格力 | 海尔 | 美的 | 奥克斯 | 格力"));
		ListView all = (ListView) a.findViewById(R.id.lv_all_air_brand);
		// One header row plus six brands in the full list.
		assertEquals(1 + 6, all.getAdapter().getCount());
		SideBar bar = (SideBar) a.findViewById(R.id.index_bar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Position 0 is the header, so the tap must start nothing and nextIntent stays null.
		all.performItemClick(null, 0, 0); // the hot-brand header itself
		assertNull(nextIntent());
		// A blank query keeps all brands but drops the header, so position 1 now holds the brand
		// that sat at position 2 before.
		type(a, R.id.edt_search_air_brand, " "); // keeps every brand, without the header
		all.performItemClick(null, 1, 0);
		assertEquals("格力", ((AirBrand) nextIntent().getSerializableExtra("Air_brand")).getBrand());

		// The query is matched by full name, by pinyin and by pinyin initials. Each must leave
		// exactly that one brand after the title. The query is the assertion message, so a failure
		// names it.
		for (String q : new String[] { "格力", "geli", "gl" }) {
			type(a, R.id.edt_search_air_brand, q);
			idle(100);
			assertEquals(q, q + " | 格力", screen(a).substring("选择品牌 | ".length()));
		}
		// A query with no match shows the empty layout, whose link opens cool-mode self-learning
		// with the box id as "to_username".
		type(a, R.id.edt_search_air_brand, "xyz");
		idle(100);
		assertEquals(View.VISIBLE, a.findViewById(R.id.empty_layout).getVisibility());
		click(a, R.id.tv_empty_jumb_learn);
		Intent learn = nextIntent();
		assertEquals(CoolModeSelfStudyActivity.class.getName(), learn.getComponent().getClassName());
		assertEquals(box, learn.getStringExtra("to_username"));
	}

	@Test
	public void modelSendsItsFirstCodeUntilTheBoxConfirms() throws Exception {
		Activity type = models();
		// The model list ends with two models and a catch-all row.
		assertTrue(screen(type).endsWith("KFR-35GW | KFR-26GW | 其他"));
		((ListView) type.findViewById(R.id.lv_all_air_type)).performItemClick(null, 1, 0);
		// Tapping row 1 sends that model's first code. The check screen opens only once the box
		// confirms, and by then the box records arc_code "2" and arc_bond_status "1".
		Activity check = started("AirButtonMatchActivity");
		assertEquals(box, check.getIntent().getStringExtra("friend"));
		assertEquals("2", CloudStandIn.box(box).state.getString("arc_code"));
		assertEquals("1", CloudStandIn.box(box).state.getString("arc_bond_status"));
	}

	@Test
	public void modelLeftBeforeTheBoxAnswersIsSentNoMore() throws Exception {
		Activity type = models();
		CloudStandIn.setOnline(box, false); // the tap waits, resending every 3 s
		((ListView) type.findViewById(R.id.lv_all_air_type)).performItemClick(null, 1, 0);
		// The model screen is destroyed while the box is offline. Only then does the box come
		// back, and 6000 ms covers two resend periods.
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(type);
		CloudStandIn.setOnline(box, true);
		idle(6000);
		// until must give up here: a destroyed screen must not resend, so no arc_code ever reaches
		// the box.
		assertFalse(until(() -> CloudStandIn.box(box).state.has("arc_code")));
	}

	@Test
	public void autoMatchStepsThroughCodesAndRunningOutOffersSelfLearning() throws Exception {
		Activity type = models();
		((ListView) type.findViewById(R.id.lv_all_air_type)).performItemClick(null, 2, 0);
		// Row 2, the catch-all, leads to auto-match rather than the check screen.
		Activity auto = started("AirBrandAutoMatchActivity");
		click(auto, R.id.btn_air_brand_match);
		click(auto, R.id.btn_air_brand_match);
		// The counter reads tried code over code count. The loop presses up until it reads 3/6,
		// and one press down leaves code 2, which the box then records as arc_code "2".
		while (!text(auto, R.id.tv_match_size_brand).equals("3/6")) {
			click(auto, R.id.iv_air_brand_match_adjustup);
		}
		click(auto, R.id.iv_air_brand_match_adjustdown);
		// await on a condition that never holds always runs until's full wait, so each try's box
		// answer arrives; the result is ignored.
		await(() -> false); // a user sees the tried code work before confirming it; the box answers each try
		click(auto, R.id.btn_air_brand_match);
		started("AirButtonMatchActivity");
		assertEquals("2", CloudStandIn.box(box).state.getString("arc_code"));
		// The model screen behind hears the box's answers too, but opens nothing: no model tap waits.
		idle(1000);
		assertNull(nextIntent());
		auto.onBackPressed(); // back to the models
		// Destroying auto-match stops it from hearing box answers before the second run starts.
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(auto);

		((ListView) type.findViewById(R.id.lv_all_air_type)).performItemClick(null, 2, 0);
		Activity out = started("AirBrandAutoMatchActivity");
		click(out, R.id.btn_air_brand_match);
		// Steps to 6/6, the last of the six codes, so there is nothing left to try.
		while (!text(out, R.id.tv_match_size_brand).equals("6/6")) {
			click(out, R.id.iv_air_brand_match_adjustup);
		}
		String offer = out.getString(R.string.text_start_self_learn);
		// The || runs a second await only if the first timed out, which doubles the time allowed
		// for the last code's answer.
		assertTrue(await(() -> text(out, R.id.btn_air_brand_match).equals(offer))
				|| await(() -> text(out, R.id.btn_air_brand_match).equals(offer)));
		assertEquals(out.getString(R.string.text_lib_match_fail), text(out, R.id.txt_air_brand_match_state));
		// The button now carries the self-learn text, and pressing it opens cool-mode learning for
		// the same box.
		click(out, R.id.btn_air_brand_match);
		assertEquals(box, started("CoolModeSelfStudyActivity").getIntent().getStringExtra("to_username"));
	}

	@Test
	public void buttonCheckSendsFourCommandsAndCompleteRefreshesTheList() throws Exception {
		// Opened directly with the box id, without a model tap before it.
		Activity check = open(AirButtonMatchActivity.class, new Intent().putExtra("friend", box));
		int[] buttons = { R.id.btn_match_power, R.id.btn_match_tempreture_up, R.id.btn_match_tempreture_down,
				R.id.btn_match_mode };
		// Key/value pairs the box state must hold after each button. For example, i = 1 expects
		// key "temperature" to be "26" after the temperature-up button.
		String[] sent = { "power", "1", "temperature", "26", "temperature", "25", "mode", "1" };
		Box b = CloudStandIn.box(box);
		// Gives mode a known starting value before the mode button is pressed; the fourth pair
		// expects "1" after it.
		b.state.put("mode", "0");
		for (int i = 0; i < 4; i++) {
			String key = sent[2 * i];
			String value = sent[2 * i + 1];
			click(check, buttons[i]);
			// Each button's value must reach the box before the next button is tried; the key
			// names a failure.
			assertTrue(key, await(() -> value.equals(b.state.optString(key))));
			click(check, buttons[i]);
		}
		// Clearing the shared device list lets the last assert see that completing the check
		// fetched it again.
		ATApplication.get_all_devices = null;
		click(check, R.id.btn_complete_button_match);
		assertTrue(check.isFinishing());
		assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
		assertTrue(await(() -> ATApplication.get_all_devices != null));
	}

	/** Presses learn and waits for the box's answer; returns the learn button's text. */
	private static String learn(Activity a, int learnId) {
		// Relies on the learn button's text being empty while the box has not answered; any
		// non-empty text counts as the answer.
		click(a, learnId);
		await(() -> text(a, learnId).length() > 0);
		return text(a, learnId);
	}

	@Test
	public void selfLearningCoolThenHotThenPowerBindsTheBox() throws Exception {
		Activity cool = open(CoolModeSelfStudyActivity.class, new Intent().putExtra("to_username", box));
		Box b = CloudStandIn.box(box);
		// With learnFails set, the first learn answer is a failure. The button then offers a
		// restart and the temperature stays at 17°C, and the steps that follow succeed.
		b.learnFails = true;
		assertEquals(cool.getString(R.string.text_restart_learn), learn(cool, R.id.tv_cool_mode_study));
		assertEquals("17°C", text(cool, R.id.tv_temprature_cool_mode_self_study));
		// Thirteen successful steps, 17 to 29 °C, each show "next". The step at 30 °C shows
		// "complete".
		for (int t = 17; t < 30; t++) {
			assertEquals(cool.getString(R.string.text_next), learn(cool, R.id.tv_cool_mode_study));
		}
		assertEquals(cool.getString(R.string.text_complete), learn(cool, R.id.tv_cool_mode_study));
		// 30 °C is the top, so pressing up leaves it unchanged.
		click(cool, R.id.iv_cool_mode_self_study_adjustup); // 30 is the top
		assertEquals("30°C", text(cool, R.id.tv_temprature_cool_mode_self_study));
		// The completion dialog's button moves on to hot-mode learning.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_jumb_dialog_cool_self_learn).performClick();

		Activity hot = started(HotModeSelfStudyActivity.class.getSimpleName());
		for (int t = 17; t < 30; t++) {
			learn(hot, R.id.tv_hot_mode_study);
		}
		assertEquals(hot.getString(R.string.text_complete), learn(hot, R.id.tv_hot_mode_study));
		click(hot, R.id.iv_hot_mode_self_study_adjustup);
		assertEquals("30°C", text(hot, R.id.tv_temprature_hot_mode_self_study));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_jumb_dialog_hot_self_learn).performClick();

		Activity power = started(PowerSelfLearnActivity.class.getSimpleName());
		// The box stays unbound while learning is under way.
		assertEquals("0", b.state.getString("arc_bond_status"));
		// The power screen keeps its text while it waits, so wait for the answer's text.
		String done = power.getString(R.string.text_complete);
		click(power, R.id.tv_power_self_study);
		assertTrue(await(() -> done.equals(text(power, R.id.tv_power_self_study))));
		// The second press, after completion, returns to the main screen.
		click(power, R.id.tv_power_self_study);
		assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
		// Cool gives 14 learned steps (17 to 30, the failed first try not counted), hot gives 14
		// and power gives 1, so 14 + 14 + 1 = 29.
		assertEquals(29, b.learned.size());
		assertEquals("1", b.state.getString("arc_bond_status"));
	}

	/** The box answers a learn step only after the screen gave up on it (13 s): too late to count. */
	@Test
	public void learnReplyAfterTheTimeoutChangesNothing() throws Exception {
		// Offline, the box cannot answer inside the screen's wait, so the late reply below is the
		// only one that arrives.
		CloudStandIn.setOnline(box, false);
		lateFail(CoolModeSelfStudyActivity.class, R.id.tv_cool_mode_study, R.id.tv_temprature_cool_mode_self_study);
		lateFail(HotModeSelfStudyActivity.class, R.id.tv_hot_mode_study, R.id.tv_temprature_hot_mode_self_study);
	}

	private void lateFail(Class<? extends Activity> screen, int learnId, int tempId) throws Exception {
		Activity a = open(screen, new Intent().putExtra("to_username", box));
		click(a, learnId);
		// 13000 ms passes the screen's timeout, so the button must already show the restart text.
		idle(13000);
		assertEquals(a.getString(R.string.text_restart_learn), text(a, learnId));
		// Injects the box's failed-learn reply straight into DataUpPretreatment as a cloud
		// send_msg message. It comes after the timeout, so the temperature must stay at its start
		// value.
		DataUpPretreatment.pretreatment(new JSONObject().put("cmd", "send_msg").put("result", "success")
				.put("msg", new JSONObject().put("cmd", "ARC_LEARN_AT").put("message", "fail").toString()));
		idle(16); // a frame: the laid-out screen holds other messages until then
		assertEquals("17°C", text(a, tempId));
	}
}
