/*
 * Checks AT_DeviceActionHelper's table of which device class accepts which parameter.
 * getParamRange returns a JSONObject holding min and max for a pair. A pair the class does not
 * accept gives an empty object rather than null.
 */
package at.smarthome;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AT_DeviceActionHelperTest {

	@Test
	public void paramPairsAndRanges() throws Exception {
		assertTrue(AT_DeviceActionHelper.hasParam("dimmer", "brightness"));
		assertTrue(AT_DeviceActionHelper.hasParam("icool", "temperature"));
		assertTrue(AT_DeviceActionHelper.hasParam("thermostat", "temperature"));
		assertFalse(AT_DeviceActionHelper.hasParam("dimmer", "temperature"));
		assertFalse(AT_DeviceActionHelper.hasParam("light", "brightness"));
		// Null class and parameter answer false rather than throwing.
		assertFalse(AT_DeviceActionHelper.hasParam(null, null));

		JSONObject air = AT_DeviceActionHelper.getParamRange("aircondition", "temperature");
		assertEquals(17, air.getInt("min"));
		assertEquals(31, air.getInt("max"));
		JSONObject rgb = AT_DeviceActionHelper.getParamRange("rgb_light", "brightness");
		assertEquals(1, rgb.getInt("min"));
		assertEquals(100, rgb.getInt("max"));
		// icool accepts temperature, not brightness, so this range object has no keys.
		assertEquals(0, AT_DeviceActionHelper.getParamRange("icool", "brightness").length());
	}
}
