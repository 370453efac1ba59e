/*
 * Serves fixed HTTP responses on the loopback address only, through one handler on "/" that
 * dispatches by exact path. It returns a three-day JSON forecast whose values come from a hash of
 * the area id and today's date, so they repeat within a day. It also returns version JSON for the
 * app and the firmware, with download URLs built from the request's Host header, the two generated
 * byte bodies, a fixed HTML page, and 404 for anything else. Any exception is logged and answered
 * with 500.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the HTTP servers the app reaches (res/values/config.xml): the weather forecast
 * (/weather?areaid=&type=forecast_v), the app's version file and download (/app/...), the box
 * firmware's version file and download (/firmware/...) and the company page (/about.html).
 * Download addresses are built from the Host the request came to.
 */
public class WebStandIn {
	public static final int APP_VERSION = 2;
	public static final String FIRMWARE_VERSION = "v1.0.2";
	static final String APK = "icool-phone-" + APP_VERSION + ".apk";
	static final String FIRMWARE = "icool_" + FIRMWARE_VERSION + ".bin";
	static final String[][] CITIES = { { "101210101", "杭州" }, { "101010100", "北京" }, { "101020100", "上海" },
			{ "101280101", "广州" }, { "101280601", "深圳" } };

	private final HttpServer server;
	private final byte[] apk = new byte[64 * 1024];
	private final byte[] firmware;

	public WebStandIn(int port) throws IOException {
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) (i * 31);
		}
		StringBuilder fw = new StringBuilder("ICOOL FIRMWARE " + FIRMWARE_VERSION + "\n");
		while (fw.length() < 32 * 1024) {
			fw.append("firmware image stand-in\n");
		}
		firmware = fw.toString().getBytes(StandardCharsets.ISO_8859_1);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				try {
					serve(ex);
				} catch (Exception e) {
					CloudStandIn.log("web " + ex.getRequestURI() + ": " + e);
					send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
				}
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		String base = "http://" + ex.getRequestHeaders().getFirst("Host");
		if (path.equals("/weather")) {
			send(ex, 200, "application/json", weather(query(ex).get("areaid")).toString().getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/app/version.json")) {
			JSONObject ssb = new JSONObject().put("version", APP_VERSION).put("versionname", "1." + (APP_VERSION - 1))
					.put("versionurl", base + "/app/" + APK).put("filesize", apk.length)
					.put("versiondesc", "新版本：设备列表刷新更快，修正了若干问题。");
			send(ex, 200, "application/json", new JSONObject().put("ssb", ssb).toString().getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/app/" + APK)) {
			send(ex, 200, "application/vnd.android.package-archive", apk);
		} else if (path.equals("/firmware/version.json")) {
			JSONObject fw = new JSONObject().put("version", FIRMWARE_VERSION).put("versionurl", base + "/firmware/" + FIRMWARE)
					.put("filesize", String.valueOf(firmware.length)).put("md5sum", md5(firmware));
			send(ex, 200, "application/json", fw.toString().getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/firmware/" + FIRMWARE)) {
			send(ex, 200, "application/octet-stream", firmware);
		} else if (path.equals("/about.html")) {
			send(ex, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>icool</title></head>"
					+ "<body><h1>icool</h1><p>icool 智能空调伴侣：用手机控制家中的空调。</p></body></html>")
					.getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A three-day forecast for the area, in the keys MainActivity.generateWeatherBean reads. */
	static JSONObject weather(String areaId) throws Exception {
		String name = areaId;
		for (String[] c : CITIES) {
			if (c[0].equals(areaId)) {
				name = c[1];
			}
		}
		Date now = new Date();
		int seed = Math.abs((areaId + new SimpleDateFormat("yyyyMMdd").format(now)).hashCode());
		JSONArray days = new JSONArray();
		for (int i = 0; i < 3; i++) {
			int high = 10 + (seed >> i) % 20;
			days.put(new JSONObject().put("fa", String.format("%02d", (seed >> (2 * i)) % 4))
					.put("fb", String.format("%02d", (seed >> (3 * i)) % 2)).put("fc", String.valueOf(high))
					.put("fd", String.valueOf(high - 8)).put("fe", "4").put("ff", "4").put("fg", "1").put("fh", "1")
					.put("fi", "06:5" + i + "|17:1" + i));
		}
		return new JSONObject().put("c", new JSONObject().put("c1", areaId).put("c3", name))
				.put("f", new JSONObject().put("f0", new SimpleDateFormat("yyyyMMddHHmm").format(now)).put("f1", days));
	}

	static String md5(byte[] data) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	private static Map<String, String> query(HttpExchange ex) {
		Map<String, String> q = new HashMap<String, String>();
		String raw = ex.getRequestURI().getQuery();
		if (raw != null) {
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) {
					q.put(kv.substring(0, i), kv.substring(i + 1));
				}
			}
		}
		return q;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}
}
