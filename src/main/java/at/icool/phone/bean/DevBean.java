/*
 * Holds one box's last known state: its names, online state, current readings and settings, and
 * four nested mode blocks. Gson fills it from a get_dev_status row by field name, so the public
 * names, including the capitalized HomeMode, LeaveMode, SetHumidity and SleepMode, must match the
 * reply's keys exactly. Every value is a string as received, and any field absent from a row stays
 * null. The nested classes must stay Serializable for a DevBean to be passed between screens.
 */
package at.icool.phone.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One box as a get_dev_status row gives it; Gson fills the fields by their names, and dev_report
 * pushes are merged in by BeanUtils.refreshData.
 */
public class DevBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The box's username; the share screens pass this value as to_username.
	 */
	public String device_name;
	/**
	 * The display name; the share list shows "Icool <position>" when it is empty.
	 */
	public String ssb_name;
	public String type;
	public String onlinestate;
	public String arc_bond_status;
	public String current_status;
	public String humidity;
	public String mode;
	public String power;
	public String temperature;
	public String temperature_real;
	public String wind_direction;
	public String wind_speed;
	/**
	 * The same names and types as the mode blocks in AirControllDevReprtBean, so a push's blocks
	 * can be copied across directly.
	 */
	public Home HomeMode;
	public Leave LeaveMode;
	public Humidity SetHumidity;
	public Sleep SleepMode;

	/**
	 * Home-mode block: when and at what temperature to start, a flag per weekday, and t1 to t3.
	 */
	public static class Home implements Serializable {
		private static final long serialVersionUID = 1L;
		public String open_mode;
		public String open_temp;
		public String start_temp;
		public String continue_temp;
		public String continue_time;
		public String mon;
		public String tue;
		public String wed;
		public String thu;
		public String fri;
		public String sat;
		public String sun;
		public String t1;
		public String t2;
		public String t3;

		public String getOpen_mode() {
			return open_mode;
		}

		public String getOpen_temp() {
			return open_temp;
		}

		public String getStart_temp() {
			return start_temp;
		}

		public String getContinue_temp() {
			return continue_temp;
		}

		public String getContinue_time() {
			return continue_time;
		}

		public String getT1() {
			return t1;
		}

		public String getT2() {
			return t2;
		}

		public String getT3() {
			return t3;
		}
	}

	public static class Leave implements Serializable {
		private static final long serialVersionUID = 1L;
		public String close_mode;
		public String mon;
		public String tue;
		public String wed;
		public String thu;
		public String fri;
		public String sat;
		public String sun;
		/**
		 * Leave mode's timed entries; null when the block has none.
		 */
		public List<Time> timeList;
	}

	public static class Time implements Serializable {
		private static final long serialVersionUID = 1L;
		public String time;
		public String continue_time;
		/**
		 * Gson reads the key with exactly this name, so the spelling must stay as it is.
		 */
		public String switchs;
	}

	public static class Humidity implements Serializable {
		private static final long serialVersionUID = 1L;
		public String mode;
		public String time;
		public String condition;

		public String getMode() {
			return mode;
		}

		public String getTime() {
			return time;
		}

		public String getCondition() {
			return condition;
		}
	}

	public static class Sleep implements Serializable {
		private static final long serialVersionUID = 1L;
		public String open_mode;
		public String open_time;
		public String close_mode;
		public String continue_temp;
	}
}
