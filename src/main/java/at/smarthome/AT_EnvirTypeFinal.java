/*
 * String keys naming each environment reading kind, kept as shared constants so every user spells
 * the same key when reading or writing sensor data.
 */
package at.smarthome;

public class AT_EnvirTypeFinal {
    public static final String ILLUMINATION = "illumination";	// 光照
    public static final String TEMPERATURE = "temperature";		// 温度
    public static final String HUMIDITY = "humidity";			// 湿度
    public static final String AIRQ = "airq";					// 空气质量
    public static final String CO2 = "co2";						// CO2
    public static final String PM = "pm";						// PM
    public static final String VOC = "voc";						// VOC
}
