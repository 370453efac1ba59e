/*
 * Checks AT_DevUpTypeFinalManager's tables. getDevClass maps a numeric device type code to a class
 * name, and an unknown code gives "" rather than null. isCanControl answers 1 or 0 for either a
 * type code or a class name. Unknown codes answer 0.
 */
package at.smarthome;

import static org.junit.Assert.*;

import org.junit.Test;

public class AT_DevUpTypeFinalManagerTest {

	@Test
	public void typeCodeToClass() {
		assertEquals("light", AT_DevUpTypeFinalManager.getDevClass(18));
		// Different codes can share one class; 18 and 20 both give "light".
		assertEquals("light", AT_DevUpTypeFinalManager.getDevClass(20));
		assertEquals("sensor_ws", AT_DevUpTypeFinalManager.getDevClass(165));
		assertEquals("smartlock_hl", AT_DevUpTypeFinalManager.getDevClass(179));
		assertEquals("", AT_DevUpTypeFinalManager.getDevClass(999));
	}

	@Test
	public void controllableCodesAndClasses() {
		assertEquals(1, AT_DevUpTypeFinalManager.isCanControl(23));
		assertEquals(1, AT_DevUpTypeFinalManager.isCanControl(27));
		assertEquals(0, AT_DevUpTypeFinalManager.isCanControl(165));
		// 26 lies between the controllable 23 and 27 yet answers 0, so control is looked up per
		// code, not by range.
		assertEquals(0, AT_DevUpTypeFinalManager.isCanControl(26));
		assertEquals(0, AT_DevUpTypeFinalManager.isCanControl(999));

		assertEquals(1, AT_DevUpTypeFinalManager.isCanControl("icool"));
		assertEquals(1, AT_DevUpTypeFinalManager.isCanControl("curtain"));
		// Built-in safes, coordinators, sensors and central air classes are not controllable by
		// class name.
		assertEquals(0, AT_DevUpTypeFinalManager.isCanControl("safe_builtin"));
		assertEquals(0, AT_DevUpTypeFinalManager.isCanControl("coordin_konnex"));
		assertEquals(0, AT_DevUpTypeFinalManager.isCanControl("sensor_mc"));
		assertEquals(0, AT_DevUpTypeFinalManager.isCanControl("central_air_daikin"));
	}
}
