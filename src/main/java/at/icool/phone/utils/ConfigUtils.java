/*
 * Each getter reads one string resource through the application context, so values follow the
 * resource set active for the current configuration. Nothing is cached: every call reads the
 * resource again.
 */
package at.icool.phone.utils;

import at.icool.phone.ATApplication;
import at.icool.phone.R;

/**
 * The one settings place: where the cloud and the HTTP servers are, and what the location and
 * speech stand-ins report, read from res/values/config.xml.
 */
public class ConfigUtils {

	/**
	 * Relies on ATApplication.getContext() returning a usable context, so these getters only work
	 * once the application object is set up.
	 */
	private static String get(int id) {
		return ATApplication.getContext().getString(id);
	}

	public static String getServerHost() {
		return get(R.string.config_server_host);
	}

	public static int getServerPort() {
		// The port is stored as text; a value that isn't a plain decimal integer makes parseInt
		// throw NumberFormatException, while "8080" gives 8080.
		return Integer.parseInt(get(R.string.config_server_port));
	}

	public static String getWeatherUrl() {
		return get(R.string.config_weather_url);
	}

	public static String getUpdateUrl() {
		return get(R.string.config_update_url);
	}

	public static String getFirmwareUrl() {
		return get(R.string.config_firmware_url);
	}

	public static String getAboutUrl() {
		return get(R.string.config_about_url);
	}

	public static String getLocationCity() {
		return get(R.string.config_location_city);
	}

	public static String getLocationProvince() {
		return get(R.string.config_location_province);
	}

	public static String getVoiceText() {
		return get(R.string.config_voice_text);
	}
}
