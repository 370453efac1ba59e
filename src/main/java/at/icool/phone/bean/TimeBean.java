/*
 * Holds one time slot, with its start time, duration and switch state, and renders it as JSON
 * through Gson in toString.
 */
package at.icool.phone.bean;

import com.google.gson.Gson;

import java.io.Serializable;

public class TimeBean implements Serializable {
	private static final long serialVersionUID = 263603471713030362L;
	private String time;
	private String continue_time;
	private String switchs;

	public void setTime(String time) {
		this.time = time;
	}

	public String getTime() {
		return time;
	}

	public void setContinue_time(String continue_time) {
		this.continue_time = continue_time;
	}

	public String getContinue_time() {
		return continue_time;
	}

	/**
	 * The accessors are named setSwitch and getSwitch, but Gson reads the field, so the JSON key
	 * is switchs.
	 */
	public void setSwitch(String switchs) {
		this.switchs = switchs;
	}

	public String getSwitch() {
		return switchs;
	}

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
