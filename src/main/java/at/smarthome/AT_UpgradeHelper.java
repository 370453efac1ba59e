/*
 * doVersionCheck turns one product's entry of the remote JSON into a VersionInfo, and downLoadTask
 * then uses that VersionInfo's versionurl and filesize, so a check must succeed before a download.
 * Both stream through copy. The check passes no listener and an unknown size. The download passes
 * a wrapper that reposts each report to a main-looper Handler. Every call opens its own connection
 * and its own thread.
 */
package at.smarthome;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import at.icool.phone.utils.ConfigUtils;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * App update: reads the version file at ConfigUtils.getUpdateUrl() (one entry per product name,
 * e.g. {"ssb":{"version":2,"versionname":..,"versionurl":..,"versiondesc":..,"filesize":..}}) and
 * downloads the file a VersionInfo names to the external storage root under the app's label.
 * Both run on their own thread. The check reports to its listener there; the download, like a
 * task, calls downLoadPrepare at once and reports progress and its end on the main thread.
 */
public class AT_UpgradeHelper {

	public enum ResultCode {
		RESULT_DOWNLOAD_SUCCESS, RESULT_DOWNLOAD_FAIL
	}

	/**
	 * Filled field by field from the product's JSON entry; version and versionurl must be present,
	 * and the other three take org.json's defaults when missing.
	 */
	public static class VersionInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public int version;
		public String versionname;
		public String versionurl;
		public String versiondesc;
		public long filesize;
	}

	/**
	 * Called on the check's own worker thread, so any UI work in onCheckOver has to be posted by
	 * the caller.
	 */
	public interface VersionCheckListener {
		/** result false when the version file could not be read; vInfo is then null. */
		void onCheckOver(boolean result, VersionInfo vInfo);
	}

	public interface DownLoadListner {
		void downLoadPrepare();

		/** progress in percent, each time it grows. */
		void publishProgress(int progress, VersionInfo info);

		/** filePath is null when the download failed. */
		void downLoadOver(ResultCode code, String filePath);
	}

	public static void doVersionCheck(final String product, final VersionCheckListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				VersionInfo info = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(ConfigUtils.getUpdateUrl()).openConnection();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					// The body is read whole with size -1 and no listener, so no progress is
					// computed; copy closes the stream itself.
					copy(conn.getInputStream(), body, -1, null, null);
					JSONObject json = new JSONObject(body.toString("UTF-8")).getJSONObject(product);
					info = new VersionInfo();
					info.version = json.getInt("version");
					info.versionname = json.optString("versionname");
					info.versionurl = json.getString("versionurl");
					info.versiondesc = json.optString("versiondesc");
					info.filesize = json.optLong("filesize");
				} catch (Exception e) {
					LogUitl.d("version check " + e);
					// Cleared again so that a VersionInfo left half filled, say with version set
					// but versionurl missing, never reaches the listener.
					info = null;
				}
				listener.onCheckOver(info != null, info);
			}
		}).start();
	}

	public static void downLoadTask(final Context context, final VersionInfo info, final DownLoadListner caller) {
		caller.downLoadPrepare();
		final Handler main = new Handler(Looper.getMainLooper());
		// Wrapper handed to copy and used by the worker: each report is reposted to the main
		// looper, so the caller's publishProgress and downLoadOver run there in the order posted.
		// Its downLoadPrepare is empty because the caller's was already called above.
		final DownLoadListner listener = new DownLoadListner() {
			@Override
			public void downLoadPrepare() {
			}

			@Override
			public void publishProgress(final int progress, final VersionInfo info) {
				main.post(new Runnable() {
					@Override
					public void run() {
						caller.publishProgress(progress, info);
					}
				});
			}

			@Override
			public void downLoadOver(final ResultCode code, final String filePath) {
				main.post(new Runnable() {
					@Override
					public void run() {
						caller.downLoadOver(code, filePath);
					}
				});
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Saved in the external storage root under the app's label, where the caller's
				// notification opens it.
				File file = new File(Environment.getExternalStorageDirectory(),
						context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(info.versionurl).openConnection();
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new Exception("HTTP " + conn.getResponseCode());
					}
					// Example: with no content length and a filesize of 0, size is 0, so copy
					// reports 0 percent once, on the first chunk, and nothing after.
					long size = conn.getContentLength() > 0 ? conn.getContentLength() : info.filesize;
					OutputStream out = new FileOutputStream(file);
					try {
						copy(conn.getInputStream(), out, size, info, listener);
					} finally {
						out.close();
					}
					listener.downLoadOver(ResultCode.RESULT_DOWNLOAD_SUCCESS, file.getAbsolutePath());
				} catch (Exception e) {
					LogUitl.d("download " + e);
					// Removes a partial file, so a failed download leaves nothing under the label
					// name.
					file.delete();
					listener.downLoadOver(ResultCode.RESULT_DOWNLOAD_FAIL, null);
				}
			}
		}).start();
	}

	/**
	 * Streams in to out in 4096-byte chunks and reports a percent only when it grows; last starts
	 * at -1, so the first chunk always reports. Example: size 10000 gives 40 after 4096 bytes, 81
	 * after 8192, and 100 after 10000.
	 */
	private static void copy(InputStream in, OutputStream out, long size, VersionInfo info, DownLoadListner listener)
			throws Exception {
		try {
			byte[] buf = new byte[4096];
			long done = 0;
			int last = -1;
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				// Computed in long, so done * 100 does not overflow for files over about 21 MB; a
				// size of 0 or less keeps percent at 0.
				int percent = size > 0 ? (int) (done * 100 / size) : 0;
				if (listener != null && percent > last) {
					last = percent;
					listener.publishProgress(percent, info);
				}
			}
		} finally {
			in.close();
		}
	}
}
