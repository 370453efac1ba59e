/*
 * Holds process-wide state shared by all screens: the application context captured in onCreate,
 * the account name stored through SPUtils, a password kept only in memory, and static caches of
 * recent server replies. onCreate must run before getContext, getAccount, setAccount or
 * isBackground's callers rely on the static context, since each of them reads the field set there.
 * onCreate also initializes the shared ImageLoader that the brand lists use to draw logos.
 * loadLastestDeviceData fills lastestDeviceJson asynchronously, so readers must handle null.
 */
package at.icool.phone;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import at.icool.phone.utils.ConfigUtils;
import at.icool.phone.utils.SPUtils;

public class ATApplication extends Application {

	/**
	 * Set once in onCreate and null before then; every static helper below that touches storage or
	 * resources depends on it.
	 */
	private static Context context;
	/**
	 * The last get_dev_status and friend list replies, kept so screens can show them at once.
	 */
	public static String get_all_devices;
	public static String get_allfriend;
	/**
	 * The box whose control screen is open, or null.
	 */
	public static String currentDeviceUserName;
	/**
	 * The firmware version file from the firmware server, null until loadLastestDeviceData has
	 * fetched it.
	 */
	public static String lastestDeviceJson;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		// ImageLoader must be initialized once before any displayImage call, such as those in the
		// brand list rows.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
	}

	public static Context getContext() {
		return context;
	}

	public static String getAccount() {
		// Returns the empty string when nothing is stored, matching setAccount, which stores null
		// as empty.
		return (String) SPUtils.get(context, "account", "");
	}

	public static void setAccount(String account) {
		SPUtils.put(context, "account", account == null ? "" : account);
	}

	/** The logged-in account's password, in memory only: it is never written to storage. */
	private static String password = "";

	public static String getPassword() {
		return password;
	}

	public static void setPassword(String password) {
		// Null is turned into empty so getPassword never returns null.
		ATApplication.password = password == null ? "" : password;
	}

	/**
	 * True when none of this app's screens is in the foreground.
	 */
	public static boolean isBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				// Only the process named after the package is checked; any other process of the
				// app is ignored.
				if (info.processName.equals(context.getPackageName())) {
					return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		// Reached when the list is null or the app's process is not in it, and then reported as
		// foreground.
		return false;
	}

	/**
	 * Fetches the firmware version file on a background thread into lastestDeviceJson; on failure
	 * it stays null and callers ask again.
	 */
	public static void loadLastestDeviceData() {
		// The URL is read on the calling thread, before the worker starts.
		final String firmwareUrl = ConfigUtils.getFirmwareUrl();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(firmwareUrl).openConnection();
					// Bounds how long the worker can block; a timeout goes to the catch below and
					// leaves lastestDeviceJson unchanged.
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
					StringBuilder sb = new StringBuilder();
					String line;
					while ((line = reader.readLine()) != null) {
						// readLine drops line breaks and none are added back, so the stored text
						// is the lines joined with nothing between.
						sb.append(line);
					}
					reader.close();
					conn.disconnect();
					// Assigned only after the whole body is read, so the field never holds a
					// partial file.
					lastestDeviceJson = sb.toString();
				} catch (Exception e) {
					// Any failure keeps the earlier value, which is null if no load has succeeded
					// yet.
					e.printStackTrace();
				}
			}
		}).start();
	}
}
