/*
 * Keeps one simulated box's state as a JSON object that the constructor fills with default report
 * fields and the nested mode blocks. apply dispatches on the command's cmd field, changes state,
 * curve or learned, and returns a copy of the command carrying a status. OTA runs instead on its
 * own thread: it reads the socket until it closes, looks for the version marker, and passes the
 * outcome to the cloud's report. control serves apply, voice commands and direct presses alike,
 * and it holds the temperature to 16–32 and allows only one special mode at a time. The OTA thread
 * writes version while holding the cloud's lock, the same lock the cloud's handlers run under.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for one icool box as the cloud sees it: its air-conditioner state (the dev_report
 * fields and the HomeMode, LeaveMode, SetHumidity and SleepMode blocks), the commands it applies
 * (the "msg" of a send_msg), its user data records and its shares. Not the box's firmware.
 */
public class Box {
	static final String[] DAYS = { "mon", "tue", "wed", "thu", "fri", "sat", "sun" };
	static final Pattern FIRMWARE = Pattern.compile("ICOOL FIRMWARE (v[0-9.]+)");

	public final String name;
	public boolean online = true;
	/** The report fields, as dev_report and get_dev_status carry them. */
	public final JSONObject state = new JSONObject();
	/** Account shared with -> account that shared it. */
	public final Map<String, String> shares = new LinkedHashMap<String, String>();
	/** Records of load/save/update/delete_userdata, each with its dataid and type. */
	public final List<JSONObject> userdata = new ArrayList<JSONObject>();
	/** The last ARC_TEMPLIST received, or null. */
	public JSONObject curve;
	/** Learned steps of ARC_LEARN_AT. */
	public final Set<String> learned = new LinkedHashSet<String>();
	/** The time zone of the Wi-Fi profile that set the box up ("+8"), or null. */
	public String zone;
	/** When set, the next learn step fails (the remote was not heard). */
	public boolean learnFails;

	public Box(String name) {
		this.name = name;
		try {
			put(state, "power", "0", "mode", "1", "temperature", "26", "temperature_real", "28", "humidity", "60",
					"wind_speed", "0", "wind_direction", "1", "current_status", "0", "arc_bond_status", "0",
					"version", "v1.0.1");
			JSONObject home = put(new JSONObject(), "open_mode", "0", "open_temp", "26", "start_temp", "30",
					"continue_temp", "26", "continue_time", "10", "t1", "7:30", "t2", "12:0", "t3", "18:30");
			JSONObject leave = put(new JSONObject(), "close_mode", "0");
			for (String d : DAYS) {
				home.put(d, "0");
				leave.put(d, "0");
			}
			JSONArray times = new JSONArray();
			for (String t : new String[] { "8:0", "13:0", "19:0" }) {
				times.put(put(new JSONObject(), "switchs", "0", "continue_time", "30", "time", t));
			}
			leave.put("timeList", times);
			state.put("HomeMode", home);
			state.put("LeaveMode", leave);
			state.put("SetHumidity", put(new JSONObject(), "condition", "65", "mode", "0", "time", "30"));
			state.put("SleepMode", put(new JSONObject(), "open_mode", "1", "open_time", "22:0", "close_mode", "0",
					"continue_temp", "26"));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static JSONObject put(JSONObject o, String... kv) throws JSONException {
		for (int i = 0; i < kv.length; i += 2) {
			o.put(kv[i], kv[i + 1]);
		}
		return o;
	}

	/** Copies every key but cmd from msg into the named block. */
	private void merge(String block, JSONObject msg) throws JSONException {
		JSONObject b = state.getJSONObject(block);
		Iterator<String> keys = msg.keys();
		while (keys.hasNext()) {
			String k = keys.next();
			if (!"cmd".equals(k)) {
				b.put(k, msg.get(k));
			}
		}
	}

	/**
	 * Applies one box command and returns the box's answer (the command with its outcome), or null
	 * when the box answers later (OTA reports through dev_report).
	 */
	public JSONObject apply(JSONObject msg, final CloudStandIn cloud) throws JSONException {
		String cmd = msg.optString("cmd");
		JSONObject answer = new JSONObject(msg.toString());
		String status = "success";
		if ("ARC_CONTROL_AT".equals(cmd)) {
			if (!control(msg.optString("at_name"), msg.optString("at_value"))) {
				status = "fail";
			}
		} else if ("ARC_HUMIDITY".equals(cmd)) {
			JSONObject h = state.getJSONObject("SetHumidity");
			if (msg.has("humidity_condition")) {
				h.put("condition", msg.getString("humidity_condition"));
			}
			if (msg.has("humidity_time")) {
				h.put("time", msg.getString("humidity_time"));
			}
			if (msg.has("humidity_close_mode")) {
				h.put("mode", msg.getString("humidity_close_mode"));
			}
		} else if ("ARC_GO_HOME".equals(cmd)) {
			merge("HomeMode", msg);
		} else if ("ARC_LEAVE_HOME".equals(cmd)) {
			merge("LeaveMode", msg);
		} else if ("ARC_TEMPLIST".equals(cmd)) {
			curve = msg;
			JSONObject sleep = state.getJSONObject("SleepMode");
			for (String k : new String[] { "open_mode", "open_time", "close_mode", "continue_temp" }) {
				if (msg.has(k)) {
					sleep.put(k, msg.getString(k));
				}
			}
		} else if ("DELETE_TPLINE".equals(cmd)) {
			if (curve != null && curve.optString("dataid").equals(msg.optString("dataid"))) {
				curve = null;
			}
		} else if ("ARC_BRAND".equals(cmd)) {
			// Status "match" only tries the code on the air conditioner; "success" keeps it.
			if ("success".equals(msg.optString("status"))) {
				state.put("arc_code", msg.optString("code"));
				state.put("arc_bond_status", "1");
			}
		} else if ("ARC_LEARN_AT".equals(cmd)) {
			if (learnFails) {
				learnFails = false;
				answer.put("message", "fail");
			} else {
				learned.add(msg.optString("learn_info"));
				if ("0".equals(msg.optString("learn_info"))) {
					state.put("arc_bond_status", "1");
				}
				answer.put("message", "success");
			}
		} else if ("OTA".equals(cmd)) {
			final String ip = msg.optString("ip");
			final int port = Integer.parseInt(msg.optString("port", "8082"));
			new Thread(new Runnable() {
				@Override
				public void run() {
					cloud.report(Box.this, ota(ip, port, cloud));
				}
			}, "box-ota").start();
			return null;
		} else {
			status = "unknown_cmd";
		}
		answer.put("status", status);
		return answer;
	}

	/** ARC_CONTROL_AT: one setting by its at_name. */
	boolean control(String atName, String value) throws JSONException {
		String current = state.getString("current_status");
		if ("at_power".equals(atName)) {
			state.put("power", value);
		} else if ("at_mode".equals(atName)) {
			state.put("mode", value);
		} else if ("at_temperature".equals(atName)) {
			int t = Integer.parseInt(value);
			if (t < 16 || t > 32) {
				return false;
			}
			state.put("temperature", value);
		} else if ("at_fanlev".equals(atName)) {
			state.put("wind_speed", value);
		} else if ("at_fandir".equals(atName)) {
			// The command names the sweep 1 vertical, 2 horizontal, 3 none; the report, as the
			// control screen reads it, 1 horizontal and 0 otherwise.
			state.put("wind_direction", "2".equals(value) ? "1" : "0");
		} else if ("at_sleep".equals(atName)) {
			state.put("current_status", status(current, "1", !"0".equals(value)));
		} else if ("at_back".equals(atName)) {
			state.put("current_status", status(current, "2", !"0".equals(value)));
		} else if ("at_leave".equals(atName)) {
			state.put("current_status", status(current, "3", !"0".equals(value)));
		} else if ("at_sethumidity".equals(atName)) {
			boolean on = !"0".equals(value);
			state.put("current_status", status(current, "4", on));
			int c = (int) Float.parseFloat(value);
			if (on && c >= 45 && c <= 80) {
				state.getJSONObject("SetHumidity").put("condition", String.valueOf(c));
			}
		} else {
			return false;
		}
		return true;
	}

	/** The box runs one special mode at a time (1 sleep, 2 home, 3 leave, 4 dehumidify, 0 none). */
	private static String status(String current, String mode, boolean on) {
		return on ? mode : (mode.equals(current) ? "0" : current);
	}

	/**
	 * OTA: fetches the firmware from the phone at ip:port and takes the version written in it.
	 * Returns the report fields: OTA success with the new version, or OTA fail.
	 */
	JSONObject ota(String ip, int port, CloudStandIn cloud) {
		JSONObject r = new JSONObject();
		try {
			ByteArrayOutputStream got = new ByteArrayOutputStream();
			Socket s = new Socket(ip, port);
			try {
				s.setSoTimeout(15000);
				InputStream in = s.getInputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					got.write(buf, 0, n);
				}
			} finally {
				s.close();
			}
			Matcher m = FIRMWARE.matcher(new String(got.toByteArray(), "ISO-8859-1"));
			if (m.find()) {
				synchronized (cloud) {
					state.put("version", m.group(1));
				}
				r.put("OTA", "success");
			} else {
				r.put("OTA", "fail");
			}
		} catch (Exception e) {
			CloudStandIn.log("box " + name + " OTA from " + ip + ":" + port + " failed: " + e);
			try {
				r.put("OTA", "fail");
			} catch (JSONException e1) {
			}
		}
		return r;
	}

	/**
	 * voice_recognize: turns a spoken text into box commands (打开/关闭空调, 制冷/制热/除湿/通风/自动,
	 * 温度N度, 风速, ...). Returns the commands, or an empty list when the text is not understood.
	 */
	public List<String[]> understand(String text) {
		List<String[]> cmds = new ArrayList<String[]>();
		if (text.contains("关")) {
			cmds.add(new String[] { "at_power", "0" });
		} else if (text.contains("打开") || text.contains("开空调") || text.contains("开机")) {
			cmds.add(new String[] { "at_power", "1" });
		}
		String[] modes = { "自动", "制冷", "除湿", "通风", "制热" };
		for (int i = 0; i < modes.length; i++) {
			if (text.contains(modes[i])) {
				cmds.add(new String[] { "at_mode", String.valueOf(i) });
			}
		}
		Matcher m = Pattern.compile("([0-9]{2})度").matcher(text);
		if (m.find()) {
			cmds.add(new String[] { "at_temperature", m.group(1) });
		}
		return cmds;
	}
}
