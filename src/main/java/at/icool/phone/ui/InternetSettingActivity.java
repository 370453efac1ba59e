/*
 * Lets the user put a device onto the phone's current Wi-Fi network through the native
 * simpleconfig library. onResume reads the connected SSID and prepares the library, or opens the
 * system Wi-Fi settings if there is none. The user types the password, and the match button starts
 * a background thread that builds and sends a profile carrying the SSID, the password, the account
 * and the time zone. The library reports progress through MsgHandler. A successful add_friend
 * reply from the server then opens RenameActivity. SCLib and the static SCCtlOps fields are shared
 * state, set up in onResume and cleared in onDestroy.
 */
package at.icool.phone.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import at.icool.phone.ATApplication;
import at.icool.phone.R;
import at.icool.phone.frame.ATActivityBase;

import com.realtek.simpleconfiglib.SCLibrary;
import com.rtk.simpleconfig_wizard.FileOps;
import com.rtk.simpleconfig_wizard.SCCtlOps;
import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * 联网设置页面
 *
 */
public class InternetSettingActivity extends ATActivityBase implements View.OnClickListener {
	private ImageView backIv, changeWifiIv, lookoverPasswdIv;
	private TextView  wifiNameTv;
	private TextView searchGuideTv;
	private Button matchBtn;
	private EditText passwdEdt;

	// 输入框中输入的文字类型
	private int passwdInputType;

	private ProgressDialog configDialog;
	/**
	 * One library instance is used for init, sending, stopping and exit, so every step acts on the
	 * same session.
	 */
	private SCLibrary SCLib = new SCLibrary();
	private FileOps fileOps = new FileOps();

	static {
		// Runs when the class loads, so the native code is present before any SCLibrary call.
		System.loadLibrary("simpleconfiglib");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_internet_setting);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, so coming back from the system Wi-Fi settings picks up the newly
		// joined network and sets up the library again.
		initWifiConfig();
	}

	private void initWifiConfig() {
			if (getWifiName() != null && !getWifiName().isEmpty()) {
				//Config SimpleConfig
				SCLib.rtk_sc_init();
				// Library results come back as Messages on this handler; without it, success and
				// timeout would never close the dialog.
				SCLib.TreadMsgHandler = MsgHandler;// callback handler
				SCLib.WifiInit(this);
				// The key is the phone's Wi-Fi MAC string, so FileOps reads or writes with a
				// per-device key.
				fileOps.SetKey(SCLib.WifiGetMacStr());// setting key

				SCCtlOps.isHiddenSSID = false;
				SCCtlOps.addNewNetwork = false;
				//加载wifi密码
				fileOps.ParseSsidPasswdFile(getWifiName());
				SCCtlOps.ConnectedSSID = getWifiName();
				wifiNameTv.setText(getWifiName());
			} else {
				// With no connected Wi-Fi there is no SSID to send, so the user is sent to pick a
				// network and returns through onResume.
				startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			}
	}
		
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with rtk_sc_init in initWifiConfig, and the static SSID and password are cleared
		// so a later screen does not reuse them.
		SCLib.rtk_sc_exit();
		SCCtlOps.ConnectedSSID = null;
		SCCtlOps.ConnectedPasswd = null;
	}

	private void initView() {
		backIv = (ImageView) findViewById(R.id.iv_internet_setting_back);
		wifiNameTv = (TextView) findViewById(R.id.tv_internet_setting_wifi_name);
		backIv.setOnClickListener(this);
		changeWifiIv = (ImageView) findViewById(R.id.iv_internet_setting_change_wifi);
		changeWifiIv.setOnClickListener(this);
		searchGuideTv = (TextView) findViewById(R.id.tv_internet_setting_search_guide);
		searchGuideTv.setOnClickListener(this);
		matchBtn = (Button) findViewById(R.id.btn_internet_setting_match);
		matchBtn.setOnClickListener(this);

		passwdEdt = (EditText) findViewById(R.id.edt_internet_setting_wifi_passwd);
		passwdInputType = passwdEdt.getInputType();
		lookoverPasswdIv = (ImageView) findViewById(R.id.iv_internet_setting_passwd_lookover);
		// The password shows in plain text only while a finger is held on the icon. Returning true
		// on ACTION_DOWN is what lets this listener also get the matching ACTION_UP.
		lookoverPasswdIv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					passwdEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					return true;
				case MotionEvent.ACTION_UP:
					passwdEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
					return true;
				default:
					return false;
				}
			}
		});
		passwdEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The match button follows the field, so an empty password can't start a
				// configuration.
				if (TextUtils.isEmpty(s)) {
					matchBtn.setEnabled(false);
				} else {
					matchBtn.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	// 获取连接的wifi名字
	private String getWifiName() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// 获取ApInfo的SSID
		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// The ternary covers the whole OR: a name comes back when either the supplicant state or
		// the network info says connected, and otherwise null. substring drops the first and last
		// characters, the quotes Android puts around a text SSID, so "\"HomeNet\"" becomes
		// "HomeNet".
		return NetworkInfo.DetailedState.CONNECTED == WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState())
				|| mWifi.isConnected() ? wifiInfo.getSSID().substring(1, wifiInfo.getSSID().length() - 1) : null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_internet_setting_back:
			finish();

			break;
		case R.id.tv_internet_setting_search_guide:
			startActivity(new Intent(this, ConnectGuideActivity.class));
			break;
		case R.id.btn_internet_setting_match:
			// Both an SSID and a password must be present. Otherwise the click does nothing and no
			// dialog appears.
			if (!TextUtils.isEmpty(wifiNameTv.getText()) && !TextUtils.isEmpty(passwdEdt.getText())) {
				initDialog();
				startConfigure();
			}
			break;

		}
	}




	/**
	 * The dialog is built once and reused on later taps. Touches outside it can't close it, so
	 * only a handler result or a thrown exception dismisses it.
	 */
	private void initDialog() {
		if (configDialog == null) {
			configDialog = new ProgressDialog(this);
			configDialog.setCanceledOnTouchOutside(false);
			configDialog.setMessage("正在配置中");
		}
		configDialog.show();
	}
	
	private void startConfigure() {
		// The configuration calls run off the UI thread. Any exception, including a JSON or
		// time-zone parsing failure, is caught below.
		new Thread() {
			@Override
			public void run() {
				try {

					// The phone's IP is read before the reset and later passed to rtk_sc_set_ip.
					int wifiIP = SCLib.WifiGetIpInt();

					SCLib.rtk_sc_reset();
					SCLib.rtk_sc_set_default_pin("");
					SCLib.rtk_sc_set_pin("");

					SCLib.rtk_sc_set_ssid(getWifiName());
					JSONObject jsonObj = new JSONObject();
					// The payload is JSON rather than the bare password: "p" holds the password
					// and "n" holds the account and time zone.
					jsonObj.put("p",passwdEdt.getText().toString());
					// With a short name such as "GMT+08:00", the character after 'T' gives the
					// sign '+' and the digits after it up to ':' parse to 8, so timeZone becomes
					// "+8"; "GMT-05:00" gives "-5".
					String timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
					char s = timeZone.charAt(timeZone.indexOf("T")+1);
					timeZone = new StringBuilder(String.valueOf(s)).append(Integer.parseInt(timeZone.substring(timeZone.indexOf("T") + 2, timeZone.indexOf(":")))).toString();
					// The result has the form "<account>,+8", so the account and a signed hour
					// offset go out together.
					jsonObj.putOpt("n", new StringBuilder(String.valueOf(ATApplication.getAccount())).append(",").append(timeZone).toString());
					// On an open network no password is set, so the JSON with the account and time
					// zone is not sent either.
					if (!SCCtlOps.IsOpenNetwork)
						SCLib.rtk_sc_set_password(jsonObj.toString());
					SCLib.rtk_sc_set_ip(wifiIP);
					// The profile is built from the SSID, password and IP set above, so those
					// calls must come first. Intervals are tuned before rtk_sc_start so they take
					// effect when sending begins.
					SCLib.rtk_sc_build_profile();
					tuneSendIntervals();
					SCLib.rtk_sc_start();

				} catch (Exception ex) {
					// Nothing was sent: the dialog closes and the user is told.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The dialog and toast are touched only on the UI thread, so the
							// failure path posts back there.
							configDialog.dismiss();
							showToast("配置失败，请重试");
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Tunes the packet send intervals by device model and link speed
	 */
	private void tuneSendIntervals() {
		// Sets the per-packet send interval from manufacturer and model. A manufacturer outside
		// the listed ones always gets 10 ms. A listed manufacturer with an unlisted model keeps
		// whatever value the static field already held.
		if (android.os.Build.MANUFACTURER.equalsIgnoreCase("Samsung"))
		{
			if (android.os.Build.MODEL.equalsIgnoreCase("G9008")) {
				SCLibrary.PacketSendTimeIntervalMs = 10;
			} else if (android.os.Build.MODEL.contains("SM-G9208")) {
				SCLibrary.PacketSendTimeIntervalMs = 10;
			} else if (android.os.Build.MODEL.contains("N900")) {
				SCLibrary.PacketSendTimeIntervalMs = 5;
			} else if (android.os.Build.MODEL.contains("SM-N910U")) {
				SCLibrary.PacketSendTimeIntervalMs = 5;
			}

		} else if (android.os.Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
			if (android.os.Build.MODEL.equalsIgnoreCase("MI 4W")) {
				SCLibrary.PacketSendTimeIntervalMs = 5;
			}
		} else if (android.os.Build.MANUFACTURER.equalsIgnoreCase("Sony")) {
			if (android.os.Build.MODEL.indexOf("Xperia") > 0) {
				SCLibrary.PacketSendTimeIntervalMs = 5;
			}
		} else {
			SCLibrary.PacketSendTimeIntervalMs = 10;
		}

		WifiManager wifi_service = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo wifiinfo = wifi_service.getConnectionInfo();
		// getLinkSpeed returns Mbps. Above 78 the link-speed branch overrides the model choice:
		// for example, a 150 Mbps link ends with 15 ms per packet and 100 ms per profile whatever
		// the device.
		int link_speed = wifiinfo.getLinkSpeed();

		if (link_speed > 78)

		{
			SCLibrary.ProfileSendTimeIntervalMs = 100;
			SCLibrary.PacketSendTimeIntervalMs = 15;
		}
		// Set on every path, so each packet is sent once per round.
		SCLibrary.EachPacketSendCounts = 1;
	}

	/**
	 * Built with the no-argument Handler constructor while the activity is created, so messages
	 * are handled on the main thread and can touch the dialog.
	 */
	Handler MsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// On -1 and 0 the dialog closes and sending stops, and 0 also reads connected-station
			// info and logs its keys. On 5 and 32 the dialog closes, sending stops and the library
			// exits, and 32 also shows the timeout message.
			switch (msg.what) {
			case -1:
				LogUitl.d("send SuccessACK ");

				// The null check covers a result that arrives when the match button never created
				// the dialog.
				if (configDialog != null)
					configDialog.dismiss();
				SCLib.rtk_sc_stop();
				break;
			case 0:
				if (configDialog != null)
					configDialog.dismiss();
				LogUitl.d( "Config SuccessACK");
				SCLib.rtk_sc_stop();//// stop connecting

				List<HashMap<String, Object>> InfoList = new ArrayList<HashMap<String, Object>>();
				// The library fills the passed list. Each map's keys are only logged and are not
				// shown to the user.
				SCLib.rtk_sc_get_connected_sta_info(InfoList);

				for (HashMap<String, Object> staInfo : InfoList) {
					Set<String> keySets = staInfo.keySet();
					for (String key : keySets) {
						LogUitl.d( key + "==key===");
					}
				}
				break;
			case 5:
				if (configDialog != null)
					configDialog.dismiss();
				SCLib.rtk_sc_stop();
				SCLib.rtk_sc_exit();
				break;
			case 32:
				if (configDialog != null)
					configDialog.dismiss();
				showToast(getResources().getString(R.string.config_time_out));
				SCLib.rtk_sc_stop();
				SCLib.rtk_sc_exit();
				break;
			}
		};

	};

	/**
	 * Reads the server's replies for this screen. Only a successful add_friend acts, opening the
	 * rename screen for the reported to_username. A reply missing "cmd", "result" or "to_username"
	 * throws, and that is caught and printed.
	 */
	@Override
	public void onDataCallback(JSONObject jsonObject) {
		super.onDataCallback(jsonObject);
		LogUitl.d("空调配置页面返回的指令" + jsonObject.toString());
		try {
			if ("add_friend".equalsIgnoreCase(jsonObject.getString("cmd"))) {
				if ("success".equalsIgnoreCase(jsonObject.getString("result"))) {
					Intent intent = new Intent(this, RenameActivity.class);
					intent.putExtra("toUserName", jsonObject.getString("to_username"));
					startActivity(intent);

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
