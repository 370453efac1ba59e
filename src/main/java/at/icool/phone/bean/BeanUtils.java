/*
 * Copies the status fields of an air-controller report into an existing device bean in place, so
 * every holder of that DevBean sees the new values. Nothing happens if either argument is null.
 * Each nested mode group is copied only when the report carries it. Otherwise the device keeps its
 * previous values for that group.
 */
package at.icool.phone.bean;

public class BeanUtils {
	public static void refreshData(AirControllDevReprtBean reportData,
			DevBean mData) {
		if (reportData != null && mData != null) {
			// Top-level values are assigned as they are, so a null in the report overwrites the
			// device's value with null.
			mData.arc_bond_status = reportData.arc_bond_status;
			mData.current_status = reportData.current_status;
			mData.humidity = reportData.humidity;
			mData.mode = reportData.mode;
			mData.power = reportData.power;
			mData.temperature = reportData.temperature;
			mData.temperature_real = reportData.temperature_real;
			mData.wind_direction = reportData.wind_direction;
			mData.wind_speed = reportData.wind_speed;
			// Only the report's side is null-checked, so the device bean must already hold a
			// HomeMode object before this copy.
			if (reportData.HomeMode != null) {
				mData.HomeMode.open_mode = reportData.HomeMode.open_mode;
				mData.HomeMode.open_temp = reportData.HomeMode.open_temp;
				mData.HomeMode.start_temp = reportData.HomeMode.start_temp;
				mData.HomeMode.continue_temp = reportData.HomeMode.continue_temp;
				mData.HomeMode.continue_time = reportData.HomeMode.continue_time;
				mData.HomeMode.tue = reportData.HomeMode.tue;
				mData.HomeMode.wed = reportData.HomeMode.wed;
				mData.HomeMode.thu = reportData.HomeMode.thu;
				mData.HomeMode.fri = reportData.HomeMode.fri;
				mData.HomeMode.sat = reportData.HomeMode.sat;
				mData.HomeMode.sun = reportData.HomeMode.sun;
				mData.HomeMode.mon = reportData.HomeMode.mon;
				mData.HomeMode.t1 = reportData.HomeMode.t1;
				mData.HomeMode.t2 = reportData.HomeMode.t2;
				mData.HomeMode.t3 = reportData.HomeMode.t3;
			}
			// As with HomeMode, the device's LeaveMode object must already exist, because only the
			// report's LeaveMode is checked.
			if (reportData.LeaveMode != null) {
				mData.LeaveMode.close_mode = reportData.LeaveMode.close_mode;
				mData.LeaveMode.fri = reportData.LeaveMode.fri;
				mData.LeaveMode.mon = reportData.LeaveMode.mon;
				mData.LeaveMode.sat = reportData.LeaveMode.sat;
				mData.LeaveMode.sun = reportData.LeaveMode.sun;
				mData.LeaveMode.thu = reportData.LeaveMode.thu;
				mData.LeaveMode.tue = reportData.LeaveMode.tue;
				mData.LeaveMode.wed = reportData.LeaveMode.wed;
				// Copies exactly the first three timeList entries field by field. Both lists need
				// at least three entries, or get throws IndexOutOfBoundsException, and entries
				// past index 2 are never copied. Each target entry must also be non-null.
				mData.LeaveMode.timeList.get(0).switchs = reportData.LeaveMode.timeList
						.get(0).switchs;
				mData.LeaveMode.timeList.get(0).continue_time = reportData.LeaveMode.timeList
						.get(0).continue_time;
				mData.LeaveMode.timeList.get(0).time = reportData.LeaveMode.timeList
						.get(0).time;
				mData.LeaveMode.timeList.get(1).switchs = reportData.LeaveMode.timeList
						.get(1).switchs;
				mData.LeaveMode.timeList.get(1).continue_time = reportData.LeaveMode.timeList
						.get(1).continue_time;
				mData.LeaveMode.timeList.get(1).time = reportData.LeaveMode.timeList
						.get(1).time;
				mData.LeaveMode.timeList.get(2).switchs = reportData.LeaveMode.timeList
						.get(2).switchs;
				mData.LeaveMode.timeList.get(2).continue_time = reportData.LeaveMode.timeList
						.get(2).continue_time;
				mData.LeaveMode.timeList.get(2).time = reportData.LeaveMode.timeList
						.get(2).time;

			}
			// Copies condition, mode and time. The device's SetHumidity object must already be
			// non-null.
			if (reportData.SetHumidity != null) {
				mData.SetHumidity.condition = reportData.SetHumidity.condition;
				mData.SetHumidity.mode = reportData.SetHumidity.mode;
				mData.SetHumidity.time = reportData.SetHumidity.time;
			}
			// Copies four SleepMode fields. The device's SleepMode object must already be
			// non-null.
			if (reportData.SleepMode != null) {
				mData.SleepMode.close_mode = reportData.SleepMode.close_mode;
				mData.SleepMode.continue_temp = reportData.SleepMode.continue_temp;
				mData.SleepMode.open_mode = reportData.SleepMode.open_mode;
				mData.SleepMode.open_time = reportData.SleepMode.open_time;
			}
		}
	}
}
