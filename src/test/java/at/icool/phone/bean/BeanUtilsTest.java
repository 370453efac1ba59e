/*
 * Checks BeanUtils.refreshData, which copies a parsed dev_report onto a device bean parsed from a
 * full row, using plain Gson on both sides.
 */
package at.icool.phone.bean;

import static org.junit.Assert.*;

import com.google.gson.Gson;

import org.junit.Test;

public class BeanUtilsTest {
	/**
	 * A full device row with every settings block and three leave-mode time slots.
	 */
	private static final String ROW = "{\"device_name\":\"box1\",\"ssb_name\":\"Bedroom\",\"onlinestate\":\"online\","
			+ "\"power\":\"0\",\"mode\":\"1\",\"temperature\":\"26\",\"current_status\":\"0\","
			+ "\"HomeMode\":{\"open_mode\":\"0\",\"open_temp\":\"26\",\"t1\":\"7:0\",\"mon\":\"0\"},"
			+ "\"LeaveMode\":{\"close_mode\":\"0\",\"timeList\":[{\"switchs\":\"0\",\"time\":\"8:0\",\"continue_time\":\"5\"},"
			+ "{\"switchs\":\"0\",\"time\":\"12:0\",\"continue_time\":\"5\"},{\"switchs\":\"0\",\"time\":\"18:0\",\"continue_time\":\"5\"}]},"
			+ "\"SetHumidity\":{\"mode\":\"0\",\"time\":\"30\",\"condition\":\"70\"},"
			+ "\"SleepMode\":{\"open_mode\":\"1\",\"open_time\":\"22:0\",\"close_mode\":\"1\",\"continue_temp\":\"26\"}}";

	@Test
	public void reportIsMergedIntoTheDeviceInPlace() {
		Gson gson = new Gson();
		DevBean dev = gson.fromJson(ROW, DevBean.class);
		// Held to prove that the list entries themselves are updated rather than replaced by the
		// report's entries.
		DevBean.Time evening = dev.LeaveMode.timeList.get(2);
		// a dev_report push: new state, new home and leave settings, no humidity or sleep block
		AirControllDevReprtBean report = gson.fromJson("{\"cmd\":\"dev_report\",\"from_username\":\"box1\","
				+ "\"power\":\"1\",\"mode\":\"2\",\"temperature\":\"22\",\"temperature_real\":\"28\",\"current_status\":\"2\","
				+ "\"HomeMode\":{\"open_mode\":\"1\",\"open_temp\":\"24\",\"t1\":\"6:30\",\"mon\":\"1\"},"
				+ "\"LeaveMode\":{\"close_mode\":\"1\",\"timeList\":[{\"switchs\":\"1\",\"time\":\"9:0\",\"continue_time\":\"10\"},"
				+ "{\"switchs\":\"1\",\"time\":\"13:0\",\"continue_time\":\"10\"},{\"switchs\":\"1\",\"time\":\"19:0\",\"continue_time\":\"10\"}]}}",
				AirControllDevReprtBean.class);

		BeanUtils.refreshData(report, dev);

		assertEquals("1", dev.power);
		assertEquals("22", dev.temperature);
		// temperature_real is absent from the row, so this value can only have come from the
		// report.
		assertEquals("28", dev.temperature_real);
		assertEquals("2", dev.current_status);
		// Neither the row nor the report has humidity, so it stays null.
		assertNull(dev.humidity);
		assertEquals("1", dev.HomeMode.getOpen_mode());
		assertEquals("24", dev.HomeMode.getOpen_temp());
		assertEquals("6:30", dev.HomeMode.getT1());
		assertEquals("1", dev.LeaveMode.close_mode);
		// The same object as before, now holding the report's third slot.
		assertSame(evening, dev.LeaveMode.timeList.get(2));
		assertEquals("19:0", evening.time);
		assertEquals("1", evening.switchs);
		// blocks the report leaves out keep their values; the name is not part of a report
		assertEquals("70", dev.SetHumidity.getCondition());
		assertEquals("22:0", dev.SleepMode.open_time);
		assertEquals("Bedroom", dev.ssb_name);
	}

	@Test
	public void nullArgumentsChangeNothing() {
		DevBean dev = new Gson().fromJson(ROW, DevBean.class);
		// A null argument on either side returns without throwing, and the device keeps its power
		// of 0.
		BeanUtils.refreshData(null, dev);
		BeanUtils.refreshData(new AirControllDevReprtBean(), null);
		assertEquals("0", dev.power);
	}
}
