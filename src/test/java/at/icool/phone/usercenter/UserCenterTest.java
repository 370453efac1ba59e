/*
 * Tests the user centre and the screens it leads to: the masked account name, the avatar choice,
 * the links, logout, the app version check and apk download, the company page, and the boxes'
 * firmware update. Each test starts CloudStandIn with one account and one box, and userCenter logs
 * in and opens the centre from the main screen's user icon. Robolectric only records started
 * services, so the download test builds UpgradeService itself from the recorded start intent. The
 * static ATApplication fields read by the update screens are set or cleared before use, so one
 * test's values do not reach another.
 */
package at.icool.phone.usercenter;

import static at.icool.phone.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import at.icool.phone.ATApplication;
import at.icool.phone.MainActivity;
import at.icool.phone.R;
import at.icool.phone.bean.DeviceUpdateBean;
import at.icool.phone.communication.SocketServer;
import at.icool.phone.communication.UpgradeService;
import at.icool.phone.ui.AboutUsActivity;
import at.icool.phone.ui.CommonQuestionActivity;
import at.icool.phone.ui.CompanyIntroduceActivity;
import at.icool.phone.ui.DevicesShareActivity;
import at.icool.phone.ui.UpdateActivity;
import at.icool.phone.ui.UpdateDeviceActivity;
import at.icool.phone.users.LoginActivity;
import at.icool.phone.users.RegistOneActivity;
import at.icool.phone.utils.ConfigUtils;
import at.icool.phone.utils.SPUtils;
import at.smarthome.AT_UpgradeHelper;
import standin.CloudStandIn;

/**
 * The user centre and what it leads to: the account and its avatar, logout, the app's version
 * check and download, the company page, and the boxes' firmware update over the phone's Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
	static final String OWNER = "13800000001";
	String living;

	@Before
	public void setUp() throws Exception {
		startCloud();
		CloudStandIn.addAccount(OWNER, "123456");
		living = CloudStandIn.addBox(OWNER, "Living");
	}

	@After
	public void tearDown() throws Exception {
		stopCloud();
	}

	static Activity userCenter() throws Exception {
		Activity main = login(OWNER, "123456");
		// Waits for the box on the main screen before leaving it for the user centre.
		until(() -> screen(main).contains("Living"));
		click(main, R.id.iv_main_user);
		return next();
	}

	static String opened(Activity a, int id) {
		// nextIntent consumes the started intent, so successive calls each see only their own
		// screen.
		click(a, id);
		return nextIntent().getComponent().getClassName();
	}

	@Test
	public void userCenterShowsTheAccountKeepsTheAvatarLinksAndLogsOut() throws Exception {
		Activity center = userCenter();
		// The account shows masked: first three and last four digits, with the middle hidden.
		assertEquals("138 *** 0001", text(center, R.id.tv_username));
		click(center, R.id.iv_user_icon_usercenter);
		Intent pick = nextIntent();
		assertEquals("me.nereo.multi_image_selector.MultiImageSelectorActivity", pick.getComponent().getClassName());
		ArrayList<String> picked = new ArrayList<String>();
		picked.add("/sdcard/DCIM/me.jpg");
		// The image selector is never run; its result is handed back by hand. The path is saved
		// under "userIconPath" plus the account.
		shadowOf(center).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
		assertEquals("/sdcard/DCIM/me.jpg", SPUtils.get(center, "userIconPath" + OWNER, ""));

		assertEquals(RegistOneActivity.class.getName(), opened(center, R.id.ll_resetpasswd_usercenter));
		assertEquals(DevicesShareActivity.class.getName(), opened(center, R.id.ll_share_usercenter));
		assertEquals(CommonQuestionActivity.class.getName(), opened(center, R.id.ll_question_usercenter));
		assertEquals(UpdateDeviceActivity.class.getName(), opened(center, R.id.ll_update_device));
		assertEquals(AboutUsActivity.class.getName(), opened(center, R.id.ll_about_usercenter));

		// Logout opens the login screen, clears the stored account and password, stops
		// SocketServer, and finishes both the centre and the main screen.
		assertEquals(LoginActivity.class.getName(), opened(center, R.id.ll_exit_usercenter));
		assertEquals("", ATApplication.getAccount());
		assertEquals("", ATApplication.getPassword());
		assertEquals(SocketServer.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
		assertTrue(center.isFinishing() && MainActivity.instance.isFinishing());
	}

	@Test
	public void aboutOffersTheNewerVersionAndDownloadsItForTheInstaller() throws Exception {
		click(userCenter(), R.id.ll_about_usercenter);
		Activity about = next();
		click(about, R.id.tv_check_for_update);
		// The update dialog appears only after the cloud's version answer, so its detail view is
		// polled for.
		assertTrue(until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_detail) != null));
		Dialog update = ShadowDialog.getLatestDialog();
		assertTrue(((android.widget.TextView) update.findViewById(R.id.tv_update_detail)).getText().toString().startsWith("新版本"));
		update.findViewById(R.id.btn_sure).performClick();
		Intent service;
		// Other services may have been started earlier, so start intents are skipped until
		// UpgradeService's.
		do {
			service = shadowOf(app()).getNextStartedService();
		} while (!service.getComponent().getClassName().equals(UpgradeService.class.getName()));
		// flags 0 and startId 1; the service then downloads and starts the installer.
		Robolectric.buildService(UpgradeService.class, service).create().startCommand(0, 1);
		assertTrue(until(() -> shadowOf(app()).peekNextStartedActivity() != null));
		Intent install = nextIntent();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The apk is saved in external storage under the app's name, and its bytes must equal
		// those served at the version's URL.
		File saved = new File(Environment.getExternalStorageDirectory(), app().getString(R.string.app_name));
		assertEquals(saved.getPath(), install.getData().getPath());
		AT_UpgradeHelper.VersionInfo info = (AT_UpgradeHelper.VersionInfo) service.getBundleExtra("version")
				.getSerializable("versionInfo");
		assertArrayEquals(new URL(info.versionurl).openStream().readAllBytes(), Files.readAllBytes(saved.toPath()));
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The download leaves exactly one notification.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void versionCheckSaysCurrentOrFailed() throws Exception {
		// A version code of 2 makes the installed app count as current. Stopping the cloud then
		// makes the second check fail.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).setLongVersionCode(2);
		Activity about = open(AboutUsActivity.class, null);
		click(about, R.id.tv_check_for_update);
		assertTrue(until(() -> "当前已是最新版本".equals(toast())));
		CloudStandIn.stop();
		click(about, R.id.tv_check_for_update);
		assertTrue(until(() -> "获取版本信息失败".equals(toast())));
	}

	@Test
	public void companyPageLoadsTheAboutAddress() throws Exception {
		Activity about = open(AboutUsActivity.class, null);
		click(about, R.id.btn_about_us_know_more);
		Activity company = next();
		assertTrue(company instanceof CompanyIntroduceActivity);
		WebView page = (WebView) company.findViewById(R.id.wv_company_introduce);
		assertEquals(ConfigUtils.getAboutUrl(), shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void firmwareUpdateMarksTheOlderBoxAndUpdatesItOverTheAir() throws Exception {
		String bedroom = CloudStandIn.addBox(OWNER, "Bedroom");
		CloudStandIn.box(bedroom).state.put("version", "v1.0.2");
		// Clears the cached firmware version so the screen must fetch it.
		ATApplication.lastestDeviceJson = null;
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The firmware update works over the phone's Wi-Fi, so the network is made to report Wi-Fi
		// as connected.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		click(userCenter(), R.id.ll_update_device);
		Activity devices = next();
		ListView list = (ListView) devices.findViewById(R.id.lv_devices_update);
		assertTrue(until(() -> list.getChildCount() == 2));
		// The screen asks again every 3 s of its clock until the firmware version file has come.
		assertTrue(until(() -> {
			// Each poll moves the clock 3 s, one of the screen's asking periods.
			idle(3000);
			return screen(devices).contains("可升级");
		}));
		// Bedroom already reports v1.0.2, the version the update then gives Living, so only row 0
		// shows the upgrade tip.
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_device_update_tip).getVisibility());
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_device_update_tip).getVisibility());
		list.performItemClick(list.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		Activity update = next();
		assertTrue(update instanceof UpdateActivity);
		// The update screen finishes by itself once the box reports success.
		assertTrue(until(() -> update.isFinishing()));
		assertEquals("固件升级成功", toast());
		assertEquals("v1.0.2", CloudStandIn.box(living).state.getString("version"));
	}

	@Test
	public void backWhileTheFirmwareDownloadsLeaves() throws Exception {
		// The port accepts the connection but nothing answers it, so the download hangs. Pressing
		// back must still finish the screen.
		try (ServerSocket slow = new ServerSocket(0)) { // takes the download's request, answers nothing
			ATApplication.lastestDeviceJson = new JSONObject().put("version", "v9.9.9").put("filesize", "1")
					.put("versionurl", "http://127.0.0.1:" + slow.getLocalPort() + "/fw.bin").toString();
			Activity update = open(UpdateActivity.class, new Intent().putExtra("deviceBean", new DeviceUpdateBean()));
			click(update, R.id.iv_update_device_back);
			assertTrue(update.isFinishing());
		}
		// Clears the static JSON so later tests fetch the firmware version afresh.
		ATApplication.lastestDeviceJson = null;
	}
}
