/*
 * Stand-in for the Realtek SimpleConfig library (no radio broadcast): the profile built from the
 * SSID and password is sent as one line {"cmd":"simple_config","ssid":..,"password":..} to the
 * stand-in cloud at ConfigUtils.getServerHost()/getServerPort(), where a simulated box joins.
 */
package com.realtek.simpleconfiglib;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;

import at.icool.phone.utils.ConfigUtils;

public class SCLibrary {

	/** Message to TreadMsgHandler: the box took the profile. */
	public static final int MSG_CONFIG_ACK = 0;
	/** Message to TreadMsgHandler: the profile could not be delivered. */
	public static final int MSG_TIMEOUT = 32;

	// Send pacing of the radio protocol; the stand-in sends over a socket and does not use them.
	public static int PacketSendTimeIntervalMs;
	public static int ProfileSendTimeIntervalMs;
	public static int EachPacketSendCounts;

	public Handler TreadMsgHandler;
	private WifiManager wifiManager;
	private String ssid = "";
	private String password = "";
	private String profile;
	private volatile boolean running;

	public void rtk_sc_init() {
		rtk_sc_reset();
	}

	public void rtk_sc_reset() {
		ssid = "";
		password = "";
		profile = null;
	}

	public void rtk_sc_exit() {
		rtk_sc_stop();
	}

	public void WifiInit(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public String WifiGetMacStr() {
		WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
		return info == null ? "" : info.getMacAddress();
	}

	public int WifiGetIpInt() {
		WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
		return info == null ? 0 : info.getIpAddress();
	}

	// PIN and phone IP only matter to the radio protocol.
	public void rtk_sc_set_default_pin(String pin) {
	}

	public void rtk_sc_set_pin(String pin) {
	}

	public void rtk_sc_set_ip(int ip) {
	}

	public void rtk_sc_set_ssid(String ssid) {
		this.ssid = ssid;
	}

	public void rtk_sc_set_password(String password) {
		this.password = password;
	}

	public void rtk_sc_build_profile() {
		try {
			profile = new JSONObject().put("cmd", "simple_config").put("ssid", ssid)
					.put("password", password).toString();
		} catch (JSONException e) {
			profile = null;
		}
	}

	/** Sends the built profile on its own thread and reports the outcome to TreadMsgHandler. */
	public void rtk_sc_start() {
		final String line = profile;
		running = true;
		new Thread() {
			@Override
			public void run() {
				int what = MSG_TIMEOUT;
				if (line != null) {
					try {
						Socket socket = new Socket(ConfigUtils.getServerHost(), ConfigUtils.getServerPort());
						Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
						out.write(line + "\n");
						out.flush();
						socket.close();
						what = MSG_CONFIG_ACK;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (running && TreadMsgHandler != null) {
					TreadMsgHandler.sendEmptyMessage(what);
				}
			}
		}.start();
	}

	public void rtk_sc_stop() {
		running = false;
	}

	/** The stand-in learns nothing about the joined box, so the list stays as given. */
	public void rtk_sc_get_connected_sta_info(List<HashMap<String, Object>> infoList) {
	}
}
