/*
 * Checks AT_FuncValueByDevClass.getFuncValue, which builds a JSONObject with a "value" key. The
 * two-argument form keeps the value for dimmer and icool and gives 0 for other classes, including
 * null. For rgb_light, the form that also takes a parameter name always sets "value". It adds a
 * "brightness" key only when that name is "brightness".
 */
package at.smarthome;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;

public class AT_FuncValueByDevClassTest {

	@Test
	public void valuePerClass() throws Exception {
		assertEquals(40, AT_FuncValueByDevClass.getFuncValue("dimmer", 40).getInt("value"));
		assertEquals(26, AT_FuncValueByDevClass.getFuncValue("icool", 26).getInt("value"));
		assertEquals(0, AT_FuncValueByDevClass.getFuncValue("light", 40).getInt("value"));
		assertEquals(0, AT_FuncValueByDevClass.getFuncValue(null, 40).getInt("value"));

		JSONObject rgb = AT_FuncValueByDevClass.getFuncValue("rgb_light", "brightness", 70);
		assertEquals(70, rgb.getInt("brightness"));
		assertEquals(70, rgb.getInt("value"));
		JSONObject rgbOther = AT_FuncValueByDevClass.getFuncValue("rgb_light", "color", 70);
		assertFalse(rgbOther.has("brightness"));
		assertEquals(70, rgbOther.getInt("value"));
		// rgb_light needs the parameter form; the two-argument form gives it 0.
		assertEquals(0, AT_FuncValueByDevClass.getFuncValue("rgb_light", 70).getInt("value"));
	}
}
