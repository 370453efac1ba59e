/*
 * Splits one lazily opened socket across two threads. The single-thread executor does all
 * connecting and writing. A reader thread started by connect hands each parsed line to the
 * listener. The volatile closed flag is the shared stop signal: close() or a someone_login message
 * sets it, and it drops later sends, ends the read loop and silences the send and disconnect
 * callbacks.
 */
package at.smarthome;

import android.content.Context;

import at.icool.phone.utils.ConfigUtils;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The link to the cloud: one socket to ConfigUtils.getServerHost()/getServerPort(), one JSON object
 * per line both ways. It connects on the first send (or on init, which also logs in). Writes run in
 * order on one worker thread, so callers on the main thread never block on the network; each line
 * read goes to serverResult on the reading thread.
 */
public class HttpConnectServer {

	private final Context context;
	private final String vid;
	private final String pid;
	private IHttpConnectServer listener;
	/**
	 * One thread keeps writes in call order, and as a daemon it does not hold the process open.
	 */
	private final ExecutorService writer = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "cloud-send");
			t.setDaemon(true);
			return t;
		}
	});
	private Socket socket;
	private Writer out;
	/**
	 * Volatile because the caller, the writer thread and the reader thread all read or set it.
	 */
	private volatile boolean closed;

	public HttpConnectServer(Context context, String vid, String pid) {
		this.context = context;
		this.vid = vid;
		this.pid = pid;
	}

	public void setCallListener(IHttpConnectServer listener) {
		this.listener = listener;
	}

	/** Connects and logs in as account. */
	public void init(Context context, String account, String password) {
		try {
			JSONObject login = new JSONObject();
			login.put("cmd", "login");
			login.put("from_username", account);
			login.put("password", password);
			send(login);
		} catch (Exception e) {
			LogUitl.d("init " + e.getMessage());
		}
	}

	public void send(final JSONObject jsonObject) {
		if (closed || jsonObject == null) {
			return;
		}
		writer.execute(new Runnable() {
			@Override
			public void run() {
				int ret = -1;
				try {
					// The socket is created once and then reused; a write on a dropped link throws
					// and reports -1.
					if (connect()) {
						out.write(jsonObject.toString() + "\n");
						out.flush();
						ret = 0;
					}
				} catch (IOException e) {
					LogUitl.d("send " + e.getMessage());
				}
				if (listener != null && !closed) {
					listener.sendResultBackCall(ret);
				}
			}
		});
	}

	public void close() {
		closed = true;
		writer.shutdown();
		try {
			if (socket != null) {
				// Closing the socket makes a blocked readLine throw, which ends the reader; it
				// stays quiet because closed is already set.
				socket.close();
			}
		} catch (IOException e) {
		}
	}

	/** Runs on the writer thread only. */
	private boolean connect() throws IOException {
		if (socket != null) {
			return !socket.isClosed();
		}
		// Assigned only after the constructor succeeds, so a failed connect leaves socket null and
		// the next send tries again.
		final Socket s = new Socket(ConfigUtils.getServerHost(), ConfigUtils.getServerPort());
		socket = s;
		out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				read(s);
			}
		}, "cloud-link");
		reader.setDaemon(true);
		reader.start();
		// Called on the writer thread before the first write goes out.
		if (listener != null) {
			listener.connectSuccess();
		}
		return true;
	}

	private void read(Socket s) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			String line;
			while (!closed && (line = in.readLine()) != null) {
				if (line.trim().length() == 0) {
					continue;
				}
				JSONObject json;
				try {
					json = new JSONObject(line);
				} catch (JSONException e) {
					LogUitl.d("not JSON: " + line);
					continue;
				}
				if (listener == null) {
					continue;
				}
				// Sets closed first, so disconnectError is skipped and later sends are dropped.
				if ("someone_login".equals(json.optString("cmd"))) {
					closed = true;
					listener.someone_login();
					return;
				}
				listener.serverResult(json);
			}
		} catch (Exception e) {
			LogUitl.d("read " + e.getMessage());
		}
		if (!closed && listener != null) {
			listener.disconnectError();
		}
	}
}
