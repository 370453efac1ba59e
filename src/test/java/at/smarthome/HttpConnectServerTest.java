package at.smarthome;

import static org.junit.Assert.*;

import at.icool.phone.ATApplication;
import at.icool.phone.utils.ConfigUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CloudStandIn;

/** The cloud link's own rules, against the stand-in cloud at the configured host and port. */
@RunWith(RobolectricTestRunner.class)
public class HttpConnectServerTest {
	static final String PHONE = "13900000001";

	/** Records what the link reports. */
	static class Recorder implements IHttpConnectServer {
		final BlockingQueue<JSONObject> results = new LinkedBlockingQueue<JSONObject>();
		final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

		public void serverResult(JSONObject json) {
			results.add(json);
		}

		public void someone_login() {
			events.add("someone_login");
		}

		public void disconnectError() {
			events.add("disconnectError");
		}

		public void connectSuccess() {
			events.add("connectSuccess");
		}

		public void sendResultBackCall(int iResult) {
		}

		JSONObject next(String cmd) throws Exception {
			for (JSONObject j; (j = results.poll(5, TimeUnit.SECONDS)) != null;) {
				if (cmd.equals(j.optString("cmd"))) {
					return j;
				}
			}
			throw new AssertionError("no " + cmd);
		}
	}

	private String box;

	@Before
	public void setUp() throws Exception {
		CloudStandIn.start(ConfigUtils.getServerPort());
		CloudStandIn.addAccount(PHONE, "secret1");
		box = CloudStandIn.addBox(PHONE, "Bedroom");
	}

	@After
	public void tearDown() {
		CloudStandIn.stop();
	}

	private HttpConnectServer link(Recorder r) throws Exception {
		HttpConnectServer link = new HttpConnectServer(ATApplication.getContext(), null, null);
		link.setCallListener(r);
		link.init(ATApplication.getContext(), PHONE, "secret1");
		assertEquals("success", r.next("login").getString("result"));
		return link;
	}

	@Test
	public void loginThenCommandsAndPushesReachServerResult() throws Exception {
		Recorder r = new Recorder();
		HttpConnectServer link = link(r);
		assertEquals("connectSuccess", r.events.poll(1, TimeUnit.SECONDS));

		link.send(new JSONObject().put("cmd", "get_dev_status").put("offset", "0").put("total", "20"));
		JSONObject dev = r.next("get_dev_status").getJSONArray("devlist").getJSONObject(0);
		assertEquals(box, dev.getString("device_name"));
		assertEquals("Bedroom", dev.getString("ssb_name"));

		JSONObject msg = new JSONObject().put("cmd", "ARC_CONTROL_AT").put("at_name", "at_power").put("at_value", "1");
		link.send(new JSONObject().put("cmd", "send_msg").put("to_username", box).put("subject", "command")
				.put("msg", msg.toString()));
		assertEquals("success", new JSONObject(r.next("send_msg").getString("msg")).getString("status"));
		assertEquals("1", r.next("dev_report").getString("power"));
		link.close();
	}

	@Test
	public void droppedLinkCallsDisconnectErrorButCloseDoesNot() throws Exception {
		Recorder r = new Recorder();
		link(r);
		r.events.clear();
		CloudStandIn.dropLinks();
		assertEquals("disconnectError", r.events.poll(5, TimeUnit.SECONDS));

		Recorder r2 = new Recorder();
		HttpConnectServer link2 = link(r2);
		r2.events.clear();
		link2.close();
		assertNull(r2.events.poll(1, TimeUnit.SECONDS));
	}

	@Test
	public void secondLoginCallsSomeoneLoginOnTheFirst() throws Exception {
		Recorder first = new Recorder();
		link(first);
		first.events.clear();
		Recorder second = new Recorder();
		link(second);
		assertEquals("someone_login", first.events.poll(5, TimeUnit.SECONDS));
		assertNull(first.events.poll(500, TimeUnit.MILLISECONDS));
	}
}
