/*
 * Describes a humidity setting, with its time, condition and close mode, under the command
 * ARC_HUMIDITY. toString renders it as JSON through Gson. The class also implements Serializable,
 * so it can go through Java serialization as well.
 */
package at.icool.phone.bean;

import com.google.gson.Gson;

import java.io.Serializable;

public class HumiditySet implements Serializable {
	private static final long serialVersionUID = 6532984108792104007L;
	/**
	 * Defaults to ARC_HUMIDITY. setCmd can replace it, and the JSON carries whatever value is set
	 * at the time toString runs.
	 */
	private String cmd = "ARC_HUMIDITY";
	private String humidity_time;
	private String humidity_condition;
	private String humidity_close_mode;

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public String getHumidity_close_mode() {
		return humidity_close_mode;
	}

	public void setHumidity_close_mode(String humidity_close_mode) {
		this.humidity_close_mode = humidity_close_mode;
	}

	public String getHumidity_condition() {
		return humidity_condition;
	}

	public void setHumidity_condition(String humidity_condition) {
		this.humidity_condition = humidity_condition;
	}

	public String getHumidity_time() {
		return humidity_time;
	}

	public void setHumidity_time(String humidity_time) {
		this.humidity_time = humidity_time;
	}

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
