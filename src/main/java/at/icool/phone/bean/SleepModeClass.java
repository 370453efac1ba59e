/*
 * Holds a sleep curve's mode settings as strings. toString produces the JSON that is sent as
 * SleepMode, and Gson reads the same shape back from load_userdata. Gson uses the field names as
 * keys in both directions, so renaming a field breaks the round trip. Unset fields are null and
 * left out of the JSON.
 */
package at.icool.phone.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * A sleep curve's settings, sent as the SleepMode string of save_userdata/update_userdata and read
 * back with Gson from load_userdata.
 */
public class SleepModeClass implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String open_mode;
	private String open_time;
	private String time;
	private String close_mode;
	private String continue_temp;
	/**
	 * adjust_temp and adjust_time have only setters; they go into the JSON but cannot be read back
	 * through this class.
	 */
	private String adjust_temp;
	private String adjust_time;

	public void setName(String name) {
		this.name = name;
	}

	public String getOpen_mode() {
		return open_mode;
	}

	public void setOpen_mode(String open_mode) {
		this.open_mode = open_mode;
	}

	public String getOpen_time() {
		return open_time;
	}

	public void setOpen_time(String open_time) {
		this.open_time = open_time;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getClose_mode() {
		return close_mode;
	}

	public void setClose_mode(String close_mode) {
		this.close_mode = close_mode;
	}

	public String getContinue_temp() {
		return continue_temp;
	}

	public void setContinue_temp(String continue_temp) {
		this.continue_temp = continue_temp;
	}

	public void setAdjust_temp(String adjust_temp) {
		this.adjust_temp = adjust_temp;
	}

	public void setAdjust_time(String adjust_time) {
		this.adjust_time = adjust_time;
	}

	@Override
	public String toString() {
		// Unlike the mode commands there is no cmd field; for example, only name "A" set gives
		// {"name":"A"}.
		return new Gson().toJson(this);
	}
}
