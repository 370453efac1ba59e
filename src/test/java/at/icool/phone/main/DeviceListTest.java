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
		ImageView iv = (ImageView) row(main, name).findViewById(id);
		return main.getResources().getResourceEntryName(shadowOf(iv.getDrawable()).getCreatedFromResId());
	}

	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		for (int id : new int[] { R.id.name_icool_main_lv_item, R.id.state_icool_main_lv_item,
				R.id.tempreture_today_main_lv_item }) {
			sb.append(((TextView) v.findViewById(id)).getText()).append(" | ");
		}
		return sb.toString();
	}

	/** Pulls the list down by a finger's drag and lets go. */
	static void pull(Activity main) {
		View list = main.findViewById(R.id.pull_refresh_main);
		long t = SystemClock.uptimeMillis();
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
		until(() -> main.findViewById(R.id.ll_emptyview_main).isShown());
		assertTrue(main.findViewById(R.id.iv_device_add_empty_view).isShown());

		String living = CloudStandIn.addBox(PHONE, "Living");
		String other = CloudStandIn.addBox(PHONE, "");
		CloudStandIn.box(other).online = false;
		pull(main);
		assertTrue(until(() -> row(main, "Icool 1") != null));
		assertFalse(main.findViewById(R.id.ll_emptyview_main).isShown());
		assertEquals("Living | 空调状态：已关闭 | 室内温度：28 | ", texts(row(main, "Living")));
		assertEquals("device_icool", image(main, "Living", R.id.icool_main_lv_item));
		assertEquals("device_icool_offline", image(main, "Icool 1", R.id.icool_main_lv_item));

		CloudStandIn.box(living).state.put("temperature_real", "25");
		CloudStandIn.press(living, "at_sleep", "1");
		CloudStandIn.press(living, "at_power", "1");
		assertTrue(until(() -> texts(row(main, "Living")).equals("Living | 空调状态：已开启 | 室内温度：25 | ")));
		assertEquals("button_sleep_c", image(main, "Living", R.id.iv_sleep));
	}
}
