/*
 * Plain holder with public fields for one forecast day. Every value, temperatures and wind levels
 * included, is kept as text, so callers parse numbers themselves.
 */
package at.icool.phone.utils;

/**
 * One day of the weather forecast as MainActivity reads it from the weather server's reply.
 */
public class WeatherInfo {
	public String cityId;
	public String cityName;
	public String pubDate;
	public String dayWeather;
	public String nightWeather;
	public String dayTemp;
	public String nightTemp;
	public String dayWindOri;
	public String nightWindOri;
	public String dayWindLevel;
	public String nightWindLevel;
	public String sunTime;
}
