/*
 * Runs a line-based JSON server on loopback with one static running instance, and start always
 * stops the previous instance first. Each accepted socket gets a Session on a daemon thread that
 * reads one object per line, calls handle under the instance lock, adds the session's token and
 * writes the reply back. handle answers login, registration, password reset and simple_config
 * without a login; every other command needs the session's account. A box command goes through
 * Box.apply and is followed by dev_report pushes to each account that owns the box or has it
 * shared. The static seeding helpers lock and dereference running, so they must be called after
 * start.
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import at.smarthome.AT_PortFinalManager;

/**
 * Stand-in for the icool cloud server and the boxes it relays to: a plain program on this
 * machine's loopback. The app's link (at.smarthome.HttpConnectServer) sends one JSON object per
 * line and gets replies and pushes the same way. It keeps accounts by phone (SMS codes are printed
 * to its log instead of sent), the boxes bound to each account as friends (see Box), shares and
 * user data, and answers from that state. It also serves the weather, update and firmware HTTP
 * stand-ins (WebStandIn).
 *
 * Run: mvn -q compile exec:java -Dexec.mainClass=standin.CloudStandIn -Dexec.classpathScope=compile
 * [-Dexec.args="cloudPort webPort"]; it seeds the demo account 13800000000 / 123456 with one box.
 * Tests: start(port) / stop(), with addAccount, addBox, share, box, code, setOnline and press to seed
 * and look.
 */
public class CloudStandIn {
	public static final int WEB_PORT = 9280;
	private static CloudStandIn running;

	static class Account {
		final String phone;
		String password;
		/** Box name -> the name the account gave it. */
		final Map<String, String> friends = new LinkedHashMap<String, String>();
		/** Boxes that asked this account to add them. */
		final Set<String> pending = new LinkedHashSet<String>();
		Session session;

		Account(String phone, String password) {
			this.phone = phone;
			this.password = password;
		}
	}

	private final ServerSocket server;
	private final WebStandIn web;
	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, Box> boxes = new LinkedHashMap<String, Box>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final List<Session> sessions = new ArrayList<Session>();
	private final Random random = new Random();
	private int nextBox = 1;
	private int nextData = 1;

	private CloudStandIn(int port, int webPort) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		try {
			web = webPort > 0 ? new WebStandIn(webPort) : null;
		} catch (IOException e) {
			server.close();
			throw e;
		}
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				accept();
			}
		}, "cloud-accept");
		t.setDaemon(true);
		t.start();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : AT_PortFinalManager.HTTP_SERVER;
		int webPort = args.length > 1 ? Integer.parseInt(args[1]) : WEB_PORT;
		start(port, webPort);
		addAccount("13800000000", "123456");
		addBox("13800000000", "Icool demo");
		log("cloud on 127.0.0.1:" + port + ", web on 127.0.0.1:" + webPort
				+ "; demo account 13800000000 / 123456 with one box. Ctrl-C stops.");
		Thread.currentThread().join();
	}

	/** Starts the cloud on port and the web stand-ins on WEB_PORT. */
	public static synchronized void start(int port) throws IOException {
		start(port, WEB_PORT);
	}

	public static synchronized void start(int port, int webPort) throws IOException {
		stop();
		running = new CloudStandIn(port, webPort);
	}

	public static synchronized void stop() {
		if (running == null) {
			return;
		}
		try {
			running.server.close();
		} catch (IOException e) {
		}
		if (running.web != null) {
			running.web.stop();
		}
		synchronized (running) {
			for (Session s : running.sessions) {
				s.close();
			}
		}
		running = null;
	}

	static void log(String line) {
		System.out.println("[cloud] " + line);
	}

	// ---- seeding and looking, for tests and the demo ----

	public static void addAccount(String phone, String password) {
		synchronized (running) {
			running.accounts.put(phone, new Account(phone, password));
		}
	}

	/** A new online box bound to the account under friendName; returns its device_name. */
	public static String addBox(String phone, String friendName) {
		synchronized (running) {
			Box b = running.newBox();
			running.accounts.get(phone).friends.put(b.name, friendName);
			return b.name;
		}
	}

	public static Box box(String name) {
		synchronized (running) {
			return running.boxes.get(name);
		}
	}

	/** The last SMS code issued to phone, or null. */
	public static String code(String phone) {
		synchronized (running) {
			return running.codes.get(phone);
		}
	}

	public static String password(String phone) {
		synchronized (running) {
			Account a = running.accounts.get(phone);
			return a == null ? null : a.password;
		}
	}

	/** The account's bound boxes and the names it gave them. */
	public static Map<String, String> friends(String phone) {
		synchronized (running) {
			return new LinkedHashMap<String, String>(running.accounts.get(phone).friends);
		}
	}

	/** A box going on or off line; its accounts get onlinestate. */
	public static void setOnline(String boxName, boolean online) {
		synchronized (running) {
			Box b = running.boxes.get(boxName);
			b.online = online;
			running.onlinestate(b);
		}
	}

	/** The owner shares its box with another account, as add_share does. */
	public static void share(String boxName, String fromPhone, String toPhone) {
		synchronized (running) {
			running.boxes.get(boxName).shares.put(toPhone, fromPhone);
		}
	}

	/** The box changes one setting by itself (its own remote or timer), as ARC_CONTROL_AT would, and reports. */
	public static void press(String boxName, String atName, String value) throws JSONException {
		synchronized (running) {
			Box b = running.boxes.get(boxName);
			b.control(atName, value);
			running.report(b, null);
		}
	}

	/** Cuts every link, as a failing network would. */
	public static void dropLinks() {
		synchronized (running) {
			for (Session s : new ArrayList<Session>(running.sessions)) {
				s.close();
			}
		}
	}

	// ---- connections ----

	class Session implements Runnable {
		final Socket socket;
		final Writer out;
		Account account;
		/** Given at login; every reply carries it (the screens read "token"). */
		String token = "";

		Session(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		}

		void push(JSONObject json) {
			try {
				synchronized (out) {
					out.write(json.toString() + "\n");
					out.flush();
				}
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}

		@Override
		public void run() {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(),
						StandardCharsets.UTF_8));
				String line;
				while ((line = in.readLine()) != null) {
					if (line.trim().length() == 0) {
						continue;
					}
					JSONObject reply;
					synchronized (CloudStandIn.this) {
						try {
							reply = handle(this, new JSONObject(line));
						} catch (Exception e) {
							log("bad request " + line + ": " + e);
							reply = new JSONObject().put("cmd", "error").put("result", "bad_request");
						}
					}
					if (reply != null) {
						if (!reply.has("token")) {
							reply.put("token", token);
						}
						push(reply);
					}
				}
			} catch (Exception e) {
			}
			synchronized (CloudStandIn.this) {
				sessions.remove(this);
				if (account != null && account.session == this) {
					account.session = null;
				}
			}
			close();
		}
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Session s = new Session(server.accept());
				synchronized (this) {
					sessions.add(s);
				}
				Thread t = new Thread(s, "cloud-session");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
			}
		}
	}

	// ---- commands ----

	private Box newBox() {
		Box b = new Box(String.format("icool%06d", nextBox++));
		boxes.put(b.name, b);
		return b;
	}

	private String newCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		log("SMS to " + phone + ": your code is " + code);
		return code;
	}

	/** Handles one request; the reply echoes the request's fields and adds result and data. */
	JSONObject handle(Session s, JSONObject req) throws JSONException {
		String cmd = req.optString("cmd");
		JSONObject r = new JSONObject(req.toString());
		if ("login".equals(cmd)) {
			Account a = accounts.get(req.optString("from_username"));
			if (a == null) {
				return r.put("result", "username_not_found");
			}
			if (!a.password.equals(req.optString("password"))) {
				return r.put("result", "password_wrong");
			}
			if (a.session != null && a.session != s) {
				a.session.push(new JSONObject().put("cmd", "someone_login").put("from_username", a.phone));
				a.session.account = null;
			}
			a.session = s;
			s.account = a;
			s.token = Long.toHexString(random.nextLong());
			s.push(r.put("result", "success").put("token", s.token));
			if (!a.pending.isEmpty()) {
				JSONArray usr = new JSONArray();
				for (String box : a.pending) {
					usr.put(new JSONObject().put("friend", box));
				}
				s.push(new JSONObject().put("cmd", "get_unhandle_friend").put("result", "success").put("usr", usr));
			}
			return null;
		}
		if ("get_code_to_register".equals(cmd) || "get_code_to_modify_password".equals(cmd)) {
			String phone = req.optString("phone");
			boolean known = accounts.containsKey(phone);
			if ("get_code_to_register".equals(cmd) && known) {
				return r.put("result", "phone_registered");
			}
			if ("get_code_to_modify_password".equals(cmd) && !known) {
				return r.put("result", "phone_not_found");
			}
			newCode(phone);
			return r.put("result", "success");
		}
		if ("register_from_phone".equals(cmd)) {
			String phone = req.optString("phone");
			if (accounts.containsKey(phone) || accounts.containsKey(req.optString("from_username"))) {
				return r.put("result", "username_registered");
			}
			if (!req.optString("phone_code").equals(codes.get(phone))) {
				return r.put("result", "phonecode_error");
			}
			codes.remove(phone);
			accounts.put(phone, new Account(phone, req.optString("password")));
			return r.put("result", "success");
		}
		if ("reset_password".equals(cmd)) {
			String phone = req.optString("phone");
			Account a = accounts.get(phone);
			if (a == null) {
				return r.put("result", "phone_not_found");
			}
			if (!req.optString("phone_code").equals(codes.get(phone))) {
				return r.put("result", "phonecode_error");
			}
			codes.remove(phone);
			a.password = req.optString("password");
			return r.put("result", "success");
		}
		if ("simple_config".equals(cmd)) {
			return simpleConfig(r);
		}
		Account a = s.account;
		if (a == null) {
			return r.put("result", "not_login");
		}
		String to = req.optString("to_username");
		Box box = boxes.get(to);
		if ("get_dev_status".equals(cmd)) {
			return r.put("result", "success").put("devlist", devlist(a));
		}
		if ("send_msg".equals(cmd)) {
			if (box == null || !reaches(a, box)) {
				return r.put("result", "not_friend");
			}
			if (!box.online) {
				return r.put("result", "offline");
			}
			JSONObject answer = box.apply(new JSONObject(req.getString("msg")), this);
			if (answer != null) {
				s.push(new JSONObject().put("cmd", "send_msg").put("result", "success").put("from_username", box.name)
						.put("to_username", a.phone).put("subject", req.optString("subject"))
						.put("msg", answer.toString()));
				report(box, null);
			}
			return null;
		}
		if ("voice_recognize".equals(cmd)) {
			if (box == null || !reaches(a, box) || !box.online) {
				return r.put("result", "fail");
			}
			List<String[]> commands = box.understand(req.optString("text"));
			if (commands.isEmpty()) {
				return r.put("result", "other_error").put("recognize_result", "没听懂：" + req.optString("text"));
			}
			for (String[] c : commands) {
				if (!box.control(c[0], c[1])) {
					return r.put("result", "fail");
				}
			}
			report(box, null);
			return r.put("result", "success").put("recognize_result", "success");
		}
		if ("add_friend".equals(cmd)) {
			if (box == null) {
				return r.put("result", "username_not_found");
			}
			// The app answers every add_friend it gets, this reply (from the box) too; a box
			// already bound takes that answer silently, so the exchange settles.
			if (a.friends.containsKey(to)) {
				return null;
			}
			a.pending.remove(to);
			a.friends.put(to, req.optString("friend_name", "icool"));
			s.push(r.put("result", "success").put("from_username", to));
			onlinestate(box);
			return null;
		}
		if ("modify_friend".equals(cmd) || "del_friend".equals(cmd)) {
			if (!a.friends.containsKey(to)) {
				return r.put("result", "not_friend");
			}
			if ("modify_friend".equals(cmd)) {
				a.friends.put(to, req.optString("friend_name"));
			} else {
				a.friends.remove(to);
				box.shares.values().removeIf(from -> from.equals(a.phone));
			}
			return r.put("result", "success");
		}
		if (cmd.endsWith("_share")) {
			return share(a, cmd, req, r);
		}
		if (cmd.endsWith("_userdata")) {
			if (box == null || !reaches(a, box)) {
				return r.put("result", "not_friend");
			}
			return userdata(box, cmd, req, r);
		}
		return r.put("result", "unknown_cmd");
	}

	/** Whether the account owns the box or has it shared. */
	private boolean reaches(Account a, Box box) {
		return a.friends.containsKey(box.name) || box.shares.containsKey(a.phone);
	}

	private JSONObject entry(Box b, String ssbName, String type) throws JSONException {
		JSONObject d = new JSONObject(b.state.toString());
		return d.put("device_name", b.name).put("ssb_name", ssbName).put("type", type)
				.put("onlinestate", b.online ? "online" : "offline");
	}

	private JSONArray devlist(Account a) throws JSONException {
		JSONArray list = new JSONArray();
		for (Map.Entry<String, String> f : a.friends.entrySet()) {
			list.put(entry(boxes.get(f.getKey()), f.getValue(), "icool"));
		}
		for (Box b : boxes.values()) {
			String from = b.shares.get(a.phone);
			if (from != null) {
				list.put(entry(b, accounts.get(from).friends.get(b.name), "share"));
			}
		}
		return list;
	}

	/** Accounts that see the box: its owners and those it is shared with. */
	private List<Account> watchers(Box b) {
		List<Account> list = new ArrayList<Account>();
		for (Account a : accounts.values()) {
			if (reaches(a, b)) {
				list.add(a);
			}
		}
		return list;
	}

	/** Pushes the box's state as dev_report (with extra fields, e.g. OTA) to each account that sees it. */
	synchronized void report(Box b, JSONObject extra) {
		try {
			for (Account a : watchers(b)) {
				if (a.session == null) {
					continue;
				}
				JSONObject rep = new JSONObject(b.state.toString()).put("cmd", "dev_report")
						.put("from_username", b.name).put("to_username", a.phone);
				String own = a.friends.get(b.name);
				rep.put("ssb_name", own != null ? own : accounts.get(b.shares.get(a.phone)).friends.get(b.name));
				if (extra != null) {
					for (Iterator<String> k = extra.keys(); k.hasNext();) {
						String key = k.next();
						rep.put(key, extra.get(key));
					}
				}
				a.session.push(rep);
			}
		} catch (JSONException e) {
			log("report " + e);
		}
	}

	private void onlinestate(Box b) {
		try {
			JSONArray list = new JSONArray().put(new JSONObject().put("username", b.name)
					.put("state", b.online ? "online" : "offline"));
			for (Account a : watchers(b)) {
				if (a.session != null) {
					a.session.push(new JSONObject().put("cmd", "onlinestate").put("onlinelist", list));
				}
			}
		} catch (JSONException e) {
			log("onlinestate " + e);
		}
	}

	/**
	 * Realtek SimpleConfig: a box got the Wi-Fi name and the password {"p":..,"n":"account,tz"}, joins,
	 * comes online and asks that account to add it (add_friend; get_unhandle_friend if it is offline).
	 */
	private JSONObject simpleConfig(JSONObject r) throws JSONException {
		JSONObject pass = new JSONObject(r.getString("password"));
		String[] n = pass.getString("n").split(",");
		String account = n[0];
		Account a = accounts.get(account);
		if (a == null) {
			return r.put("result", "username_not_found");
		}
		Box b = newBox();
		b.zone = n.length > 1 ? n[1] : null;
		a.pending.add(b.name);
		log("box " + b.name + " joined Wi-Fi " + r.optString("ssid") + " for " + account);
		if (a.session != null) {
			a.session.push(new JSONObject().put("cmd", "add_friend").put("from_username", b.name)
					.put("to_username", account).put("type", "icool").put("msg", ""));
		}
		r.remove("password");
		return r.put("result", "success").put("device_name", b.name);
	}

	private JSONObject share(Account a, String cmd, JSONObject req, JSONObject r) throws JSONException {
		Box box = boxes.get(req.optString("share_username"));
		if (box == null) {
			return r.put("result", "username_not_found");
		}
		if ("add_share".equals(cmd)) {
			String to = req.optString("to_username");
			if (!accounts.containsKey(to)) {
				return r.put("result", "username_not_found");
			}
			if (!a.friends.containsKey(box.name) || to.equals(a.phone) || accounts.get(to).friends.containsKey(box.name)) {
				return r.put("result", "not_allow");
			}
			if (box.shares.containsKey(to)) {
				return r.put("result", "already_share");
			}
			box.shares.put(to, a.phone);
			return r.put("result", "success");
		}
		if ("list_share".equals(cmd)) {
			JSONArray list = new JSONArray();
			for (Map.Entry<String, String> e : box.shares.entrySet()) {
				if (e.getValue().equals(a.phone)) {
					list.put(new JSONObject().put("share_username", box.name).put("share_type", "icool")
							.put("share_friend_name", a.friends.get(box.name)).put("to_username", e.getKey())
							.put("from_username", a.phone));
				}
			}
			return r.put("result", "success").put("share", list);
		}
		if ("del_share".equals(cmd)) {
			// The owner removes someone (to_username), or the shared account removes itself.
			String to = req.has("to_username") ? req.getString("to_username") : a.phone;
			String from = box.shares.get(to);
			if (from == null || !(from.equals(a.phone) || to.equals(a.phone))) {
				return r.put("result", "not_share");
			}
			box.shares.remove(to);
			return r.put("result", "success");
		}
		return r.put("result", "unknown_cmd");
	}

	/**
	 * The box's user data records (sleep_curve, pushMsg): the cloud assigns dataid; one record of a
	 * type is in use (isused "1"); pushMsg flags arriving nested in "mode" are kept flat.
	 */
	private JSONObject userdata(Box box, String cmd, JSONObject req, JSONObject r) throws JSONException {
		String type = req.optString("type");
		JSONObject rec = new JSONObject(req.toString());
		for (String k : new String[] { "cmd", "token", "offset", "total" }) {
			rec.remove(k);
		}
		JSONObject mode = rec.optJSONObject("mode");
		if (mode != null) {
			rec.remove("mode");
			for (Iterator<String> k = mode.keys(); k.hasNext();) {
				String key = k.next();
				rec.put(key, mode.get(key));
			}
		}
		if ("load_userdata".equals(cmd) && "atsmartlife".equals(req.optString("token"))) {
			return r.put("result", "success").put("userdata", presets());
		}
		if ("load_userdata".equals(cmd)) {
			JSONArray list = new JSONArray();
			for (JSONObject u : box.userdata) {
				if (type.length() == 0 || type.equals(u.optString("type"))) {
					list.put(u);
				}
			}
			return r.put("result", "success").put("userdata", list.length() == 0 ? new JSONObject() : list);
		}
		if ("save_userdata".equals(cmd)) {
			String id = String.valueOf(nextData++);
			boolean first = find(box, type, null) == null;
			rec.put("dataid", id).put("isused", rec.optString("isused", first ? "1" : "0"));
			box.userdata.add(rec);
			used(box, rec);
			return r.put("result", "success").put("dataid", id).put("isused", rec.getString("isused"));
		}
		JSONObject old = find(box, null, req.optString("dataid"));
		if (old == null) {
			return r.put("result", "dataid_not_found");
		}
		if ("update_userdata".equals(cmd)) {
			for (Iterator<String> k = rec.keys(); k.hasNext();) {
				String key = k.next();
				old.put(key, rec.get(key));
			}
			used(box, old);
			return r.put("result", "success").put("type", old.optString("type"));
		}
		if ("delete_userdata".equals(cmd)) {
			box.userdata.remove(old);
			if ("1".equals(old.optString("isused"))) {
				JSONObject next = find(box, old.optString("type"), null);
				if (next != null) {
					next.put("isused", "1");
				}
			}
			return r.put("result", "success").put("type", old.optString("type"));
		}
		return r.put("result", "unknown_cmd");
	}

	/** The cloud's own sleep curves (token atsmartlife), in the order the screens pick them: old, child, baby, adult. */
	private static JSONArray presets() throws JSONException {
		String[] names = { "老人", "儿童", "婴幼儿", "成人" };
		int[][] shape = { { 27, 27, 28, 28, 28, 27 }, { 26, 27, 27, 28, 28, 27 }, { 27, 28, 28, 28, 28, 28 },
				{ 25, 26, 27, 28, 28, 26 } };
		JSONArray list = new JSONArray();
		for (int i = 0; i < names.length; i++) {
			JSONObject c = new JSONObject().put("dataid", "preset" + i).put("name", names[i]).put("type", "sleep_curve")
					.put("isused", "0");
			for (int h = 0; h < 24; h++) {
				c.put("p" + h, String.valueOf(shape[i][h / 4]));
			}
			list.put(c);
		}
		return list;
	}

	private static JSONObject find(Box box, String type, String dataid) {
		for (JSONObject u : box.userdata) {
			if ((type == null || type.equals(u.optString("type")))
					&& (dataid == null || dataid.equals(u.optString("dataid")))) {
				return u;
			}
		}
		return null;
	}

	/** A record put in use takes that from the others of its type. */
	private static void used(Box box, JSONObject rec) throws JSONException {
		if ("1".equals(rec.optString("isused"))) {
			for (JSONObject u : box.userdata) {
				if (u != rec && u.optString("type").equals(rec.optString("type"))) {
					u.put("isused", "0");
				}
			}
		}
	}
}
