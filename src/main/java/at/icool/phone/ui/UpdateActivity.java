/*
 * Downloads a device's firmware image, checks its MD5, and serves it to the device over a TCP
 * server socket on port 8082. A background thread downloads while `updateHandler`, on the main
 * thread, moves the progress bar. `FILE_DOWNLOADED` starts a second thread that opens the socket,
 * and `SOCKET_CREATED` then sends the OTA request telling the device where to connect. The
 * device's `dev_report` replies, or a 100-second timeout, end the activity. `socketServer`,
 * `socketConnect` and `updateFinish` are shared between the worker threads, the UI callbacks and
 * the report handler.
 */
package at.icool.phone.ui;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import at.icool.phone.ATApplication;
import at.icool.phone.R;
import at.icool.phone.bean.DeviceUpdateBean;
import at.icool.phone.communication.DataSendToServer;
import at.icool.phone.frame.ATActivityBase;
import at.smarthome.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateActivity extends ATActivityBase {
	private ProgressBar updatePb;
	private LinearLayout llPbLayout;
	private LinearLayout deviceUpdateLl;
	/**
	 * Created on the `createSocket` worker thread but closed from the back button, the report
	 * handler and the timeout; closing it makes a blocked `accept()` throw, which ends
	 * `createSocket`.
	 */
	private ServerSocket socketServer;
	/**
	 * Stays true until the back button, a finished transfer or a device report clears it; it both
	 * ends the accept loop and stops `FILE_DOWNLOADED` from opening a socket.
	 */
	private boolean socketConnect = true;

	private DeviceUpdateBean updateBean;
	private String ssid;
	private String mLocalIp;
	private File downloadFile;
	private TextView statusTv, versionTv;
	private ImageView backIv;
	/**
	 * Set only in `onDataCallback`; the delayed timeout runnable reads it to decide whether to
	 * abort.
	 */
	private boolean updateFinish = false;// 固件升级是否结束
	private int filesize = 0;

	/**
	 * Message codes sent from the worker threads and handled one at a time, in order, on the main
	 * thread.
	 */
	private static final int SOCKET_CREATED = 0;
	private static final int FILE_DOWNLOADED = 1;
	private static final int FILE_DOWNLOADING_START = 2;
	private static final int FILE_DOWNLOADING = 3;
	private static final int FILE_SENDING = 4;
	private static final int FILE_SENDED = 5;

	/**
	 * With no `Looper` argument this handler is bound to the thread that builds the activity, so
	 * every view update below runs on the main thread.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FILE_DOWNLOADED:
				int max = updatePb.getMax();
				updatePb.setProgress(max);
				if (!socketConnect) {
					break; // left with the back icon
				}
				// `createSocket` blocks in `accept()`, so it gets its own thread rather than
				// running on the main thread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						createSocket();
					}
				}).start();

				break;
			case FILE_DOWNLOADING_START:
				// `obj` is a boxed byte count: either the JSON `filesize` or, for a cached file,
				// its real length.
				int maxProgress = (Integer) msg.obj;
				updatePb.setMax(maxProgress);
				updatePb.setProgress(0);
				break;
			case FILE_DOWNLOADING:
				int downSize = (Integer) msg.obj;
				updatePb.setProgress(downSize);
				break;
			case FILE_SENDING:
				// Progress is reused for sending, so with the download-size max the bar is full
				// once every file byte is sent; the prefix bytes are not counted.
				int sendingSize = (Integer) msg.obj;
				updatePb.setProgress(sendingSize);
				break;
			// Sent only after the `ServerSocket` is bound, so the device is never told to connect
			// before the port is listening.
			case SOCKET_CREATED:

				statusTv.setText(R.string.sending_firmware);
				updatePb.setProgress(0);
				sendHttpOtaRequest();
				break;
			case FILE_SENDED:
				showToast(getString(R.string.sending_firmware_success));
				llPbLayout.setVisibility(View.GONE);
				// The activity stays open after the send and waits for a `dev_report` or the
				// timeout.
				deviceUpdateLl.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	/**
	 * Wraps an inner OTA command in a `send_msg` envelope addressed to the device name. The inner
	 * object carries this phone's SSID, IP and port. It is added as a string, so the result looks
	 * like `{"cmd":"send_msg",...,"msg":"{\"cmd\":\"OTA\",...}"}`. Port "8082" must match the one
	 * bound in `createSocket`.
	 */
	private void sendHttpOtaRequest() {
		try {
			JSONObject sendMsgJson = new JSONObject();
			sendMsgJson.put("cmd", "send_msg");
			sendMsgJson.put("to_username", updateBean.deviceName);
			sendMsgJson.put("subject", "icool");

			JSONObject msgJson = new JSONObject();
			msgJson.put("cmd", "OTA");
			msgJson.put("ssid", ssid);
			msgJson.put("ip", mLocalIp);
			msgJson.put("port", "8082");

			sendMsgJson.put("msg", msgJson.toString());

			DataSendToServer.sendToServer(sendMsgJson);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		// `deviceName` from this bean addresses the OTA request and filters which reports are
		// accepted.
		updateBean = (DeviceUpdateBean) getIntent().getSerializableExtra(
				"deviceBean");// 设备的固件信息
		updatePb = (ProgressBar) findViewById(R.id.pb_update);

		llPbLayout = (LinearLayout) findViewById(R.id.ll_pb_layout);
		deviceUpdateLl = (LinearLayout) findViewById(R.id.ll_device_update);
		llPbLayout.setVisibility(View.VISIBLE);
		deviceUpdateLl.setVisibility(View.GONE);
		statusTv = (TextView) findViewById(R.id.tv_update_status);

		versionTv = (TextView) findViewById(R.id.tv_device_version);

		// Only sets the version label; a missing or bad JSON here just leaves the label unset.
		try {
			if (ATApplication.lastestDeviceJson != null) {
				JSONObject lastestJson = new JSONObject(
						ATApplication.lastestDeviceJson);
				versionTv.setText(getString(R.string.update_current_version,
						lastestJson.getString("version")));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		backIv = (ImageView) findViewById(R.id.iv_update_device_back);
		backIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing here makes a blocked `accept()` in `createSocket` throw, ending that
				// thread.
				if (socketServer != null && !socketServer.isClosed()) {
					try {
						socketServer.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Also while the firmware still downloads: the download's end then opens no socket.
				socketConnect = false;
				finish();
			}
		});
		// Runs before the download starts, so `ssid` and `mLocalIp` are ready by the time
		// `SOCKET_CREATED` triggers the request.
		loadWifiInfo();// 获取wifi信息，发送报文的时候使用
		new Thread(new Runnable() {

			@Override
			public void run() {
				downloadFile();// 下载文件
			}
		}).start();

		// Fires 100000 ms (100 s) after creation whatever stage is running. Unless a report has
		// set `updateFinish`, it deletes the cached `.bin` so the next attempt downloads afresh,
		// closes the server, reports failure and finishes.
		updateHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!updateFinish) {
					try {
						JSONObject lastestJson = new JSONObject(
								ATApplication.lastestDeviceJson);
						// Same path rule as in `downloadFile` and `createSocket`: external storage
						// root plus `<version>.bin`; for version `1.2` that is `<root>/1.2.bin`.
						String filePath = Environment
								.getExternalStorageDirectory()
								.getAbsolutePath()
								+ File.separator
								+ lastestJson.getString("version") + ".bin";
						
						File downFile=new File(filePath);
						if(downFile.exists()){
							downFile.delete();
						}
						
						if (socketServer != null && !socketServer.isClosed()) {
							socketServer.close();
						}
						showToast(getString(R.string.firmware_update_fail));
						finish();
						
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
		}, 100000);

	}

	/**
	 * `getSSID()` returns the name wrapped in quotes, so `"HomeNet"` becomes `HomeNet`;
	 * `formatIpAddress` turns the packed int address into dotted form.
	 */
	private void loadWifiInfo() {
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// 获取SSID
		ssid = wifiInfo.getSSID();
		ssid = ssid.replace("\"", "");

		Log.e("aaa", "---------------->" + ssid);
		mLocalIp = Formatter.formatIpAddress(wifiInfo.getIpAddress());
		Log.e("aaa", "mLocalIp " + mLocalIp);

	}

	/**
	 * Serves only the first client: after one full transfer it clears `socketConnect` and closes
	 * the server, so the loop exits. Any exception, including the server being closed from another
	 * thread during `accept()`, ends the method with only a stack trace.
	 */
	private void createSocket() {
		try {
			socketServer = new ServerSocket(8082);
			updateHandler.sendEmptyMessage(SOCKET_CREATED);

			JSONObject lastestJson = new JSONObject(
					ATApplication.lastestDeviceJson);
			String filePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ File.separator
					+ lastestJson.getString("version") + ".bin";
			// Normally already set by `downloadFile`; this rebuilds the same path if it is not.
			if (downloadFile == null) {
				downloadFile = new File(filePath);
			}
			// Computed once from the path and the file length cast to int; these bytes are sent
			// ahead of the file contents.
			byte[] buf = FileUtil.getByte(FileUtil.checkNum(filePath),
					(int) downloadFile.length());

			while (socketConnect) {
				Socket client = socketServer.accept();

				if (client != null) {

					FileInputStream fis = new FileInputStream(downloadFile);

					byte[] buffer = new byte[1024];
					OutputStream os = client.getOutputStream();
					os.write(buf);
					os.flush();
					int len = 0;
					int read = 0;
					while ((len = fis.read(buffer)) != -1) {
						os.write(buffer, 0, len);
						os.flush();
						// Reports a running total after each chunk of up to 1024 bytes; a
						// 3000-byte file read in full chunks reports 1024, 2048, 3000.
						Message msg = updateHandler.obtainMessage();
						msg.what = FILE_SENDING;
						read = read + len;
						msg.obj = read;
						msg.sendToTarget();
					}
					Message msgSended = updateHandler.obtainMessage();
					msgSended.what = FILE_SENDED;
					msgSended.sendToTarget();
					fis.close();
					os.close();
					// Clearing the flag before closing ends the outer loop without waiting for
					// another client.
					socketConnect = false;
					socketServer.close();
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads `versionurl`, `version`, `filesize` and `md5sum` from `lastestDeviceJson`. A cached
	 * file is reused if its MD5 matches; otherwise the file is fetched with GET. `FILE_DOWNLOADED`
	 * is sent only after a matching MD5; on a mismatch the file is deleted and no socket is
	 * opened, so the timeout ends the activity.
	 */
	private void downloadFile() {

		try {
			JSONObject lastestJson = new JSONObject(
					ATApplication.lastestDeviceJson);
			String downloadUrl = lastestJson.getString("versionurl");
			String filePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ File.separator
					+ lastestJson.getString("version") + ".bin";
			downloadFile = new File(filePath);

			Message msg = updateHandler.obtainMessage();
			msg.what = FILE_DOWNLOADING_START;
			// A non-numeric `filesize` throws here, and the outer catch abandons the download.
			msg.obj = Integer.parseInt(lastestJson.getString("filesize"));
			msg.sendToTarget();

			// Only a cached file longer than 300000 bytes is checked for reuse; anything shorter
			// is downloaded again and overwritten.
			if (downloadFile.exists() && downloadFile.length() > 300000) {
				// 进度条直接加载到100%的状态
				Message msgDownLoadFinished = updateHandler.obtainMessage();
				// Resets the bar's max to the real length, which `FILE_DOWNLOADED` then fills to
				// 100%.
				int max = (int) downloadFile.length();
				msgDownLoadFinished.what = FILE_DOWNLOADING_START;
				msgDownLoadFinished.obj = max;
				msgDownLoadFinished.sendToTarget();

				FileInputStream fis = null;
				try {
					fis = new FileInputStream(downloadFile);
					// The hex digest is lowercase, so it is compared case-insensitively with
					// `md5sum`.
					String md5 = new String(Hex.encodeHex(DigestUtils.md5(fis)));
					if (md5.equalsIgnoreCase(new JSONObject(
							ATApplication.lastestDeviceJson)
							.getString("md5sum"))) {
						updateHandler.sendEmptyMessage(FILE_DOWNLOADED);
					} else {
						// 文件格式已经损坏
						downloadFile.delete();
						// The deleted file no longer exists, so this second call takes the
						// download branch.
						downloadFile();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					fis.close();
				}

			} else {
				URL url = new URL(downloadUrl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setRequestMethod("GET");
				conn.setReadTimeout(5000);
				conn.setConnectTimeout(5000);
				// Any status other than 200 sends no message; the bar stalls until the timeout
				// fires.
				int responseCode = conn.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK) {
					int len = 0;
					InputStream is = conn.getInputStream();
					FileOutputStream os = new FileOutputStream(downloadFile);
					byte[] buffer = new byte[1024];
					int read = 0;
					// `read` is the running byte total, shown against the JSON `filesize` max set
					// earlier.
					while ((len = is.read(buffer)) != -1) {
						os.write(buffer, 0, len);
						read = read + len;
						Message msgDownLoading = updateHandler
								.obtainMessage();
						msgDownLoading.what = FILE_DOWNLOADING;
						msgDownLoading.obj = read;
						msgDownLoading.sendToTarget();
					}
					is.close();
					os.close();

					// The hash is taken only after `os` is closed, so every written byte is on
					// disk.
					FileInputStream downloadedFis = new FileInputStream(
							downloadFile);
					String downloadedMd5;
					try {
						downloadedMd5 = new String(Hex.encodeHex(DigestUtils
								.md5(downloadedFis)));
					} finally {
						downloadedFis.close();
					}
					if (downloadedMd5.equalsIgnoreCase(lastestJson
							.getString("md5sum"))) {
						updateHandler.sendEmptyMessage(FILE_DOWNLOADED);
					} else {
						// 文件格式已经损坏
						downloadFile.delete();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Acts only on `dev_report` messages whose `from_username` matches the device name
	 * case-insensitively. Each OTA outcome (success, disable, fail, lowpower) closes the server if
	 * open, sets `updateFinish` so the timeout does nothing, shows a toast and finishes.
	 */
	@Override
	public void onDataCallback(JSONObject jsonObject) {
		super.onDataCallback(jsonObject);
		try {
			if (jsonObject.has("cmd")
					&& "dev_report".equalsIgnoreCase(jsonObject
							.getString("cmd"))) {
				if (jsonObject.has("OTA")
						&& "success".equalsIgnoreCase(jsonObject
								.getString("OTA"))) {
					if (jsonObject.getString("from_username")
							.equalsIgnoreCase(updateBean.deviceName)) {
						// 固件升级成功
						if (socketServer != null && !socketServer.isClosed()) {
							try {
								socketServer.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
							socketConnect = false;
						}
						updateFinish = true;
						showToast(getString(R.string.firmware_update_success));
						finish();
					}
				}
				// `getString` throws when `OTA` or `from_username` is absent, which jumps to the
				// catch below and skips the remaining checks.
				Log.e("aaa", "判断条件" + jsonObject.has("OTA")
						+ "disable".equalsIgnoreCase(jsonObject.getString("OTA"))
						+ "" + jsonObject.getString("from_username").equalsIgnoreCase(updateBean.deviceName));
				if (jsonObject.has("OTA")
						&& "disable".equalsIgnoreCase(jsonObject
								.getString("OTA"))) {

					if (jsonObject.getString("from_username")
							.equalsIgnoreCase(updateBean.deviceName)) {
						// wifi的ssid存在问题
						if (socketServer != null && !socketServer.isClosed()) {
							try {
								socketServer.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
							socketConnect = false;
						}
						updateFinish = true;
						showToast(getString(R.string.please_ensure_wifi_is_same));
						finish();
					}
				}
				if (jsonObject.has("OTA")
						&& "fail".equalsIgnoreCase(jsonObject.getString("OTA"))) {

					if (jsonObject.getString("from_username")
							.equalsIgnoreCase(updateBean.deviceName)) {
						// 固件升级失败
						if (socketServer != null && !socketServer.isClosed()) {
							try {
								socketServer.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
							socketConnect = false;
						}
						updateFinish = true;
						showToast(getString(R.string.firmware_update_fail));
						finish();
					}
				}

				// Same shutdown sequence as the other outcomes, with the low-battery message.
				if (jsonObject.has("OTA")
						&& "lowpower".equalsIgnoreCase(jsonObject.getString("OTA"))) {

					if (jsonObject.getString("from_username")
							.equalsIgnoreCase(updateBean.deviceName)) {
						// 设备电量过低
						if (socketServer != null && !socketServer.isClosed()) {
							try {
								socketServer.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
							socketConnect = false;
						}
						updateFinish = true;
						showToast(getString(R.string.update_low_battery));
						finish();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
