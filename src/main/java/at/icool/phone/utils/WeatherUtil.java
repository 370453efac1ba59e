/*
 * Appends areaid and type as query parameters, unencoded, to the configured weather address.
 */
package at.icool.phone.utils;

/**
 * Builds the weather server's address for a city id (postID of city.db) and a request type.
 */
public class WeatherUtil {

	public static String createUrl(String areaId, String type) {
		// createUrl("101", "forecast") gives the weather URL followed by
		// "?areaid=101&type=forecast".
		return ConfigUtils.getWeatherUrl() + "?areaid=" + areaId + "&type=" + type;
	}
}
