/*
 * Builds the home-mode command the screen sends to the box. The caller fills the settings through
 * setters, and toString turns the whole object, including the fixed cmd ARC_GO_HOME, into JSON
 * with Gson. Gson writes private fields under their own names, so the field names are the
 * message's keys and renaming one changes the message. Every value is a string, and any setting
 * left unset is null and, by Gson's default, omitted from the JSON.
 */
package at.icool.phone.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * The home-mode settings the screen sends to the box as send_msg's msg (cmd ARC_GO_HOME).
 */
public class HomeMode implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Has no setter, so it is written unchanged into every message; Gson reads private fields
	 * directly.
	 */
	private String cmd = "ARC_GO_HOME";
	private String open_mode;
	private String open_temp;
	private String start_temp;
	private String continue_time;
	private String continue_temp;
	private String t1;
	private String t2;
	private String t3;
	/**
	 * One field per weekday; each string is sent as given.
	 */
	private String mon;
	private String tue;
	private String wed;
	private String thu;
	private String fri;
	private String sat;
	private String sun;

	public String getOpen_mode() {
		return open_mode;
	}

	public void setOpen_mode(String open_mode) {
		this.open_mode = open_mode;
	}

	public String getOpen_temp() {
		return open_temp;
	}

	public void setOpen_temp(String open_temp) {
		this.open_temp = open_temp;
	}

	public String getStart_temp() {
		return start_temp;
	}

	public void setStart_temp(String start_temp) {
		this.start_temp = start_temp;
	}

	public String getContinue_time() {
		return continue_time;
	}

	public void setContinue_time(String continue_time) {
		this.continue_time = continue_time;
	}

	public String getContinue_temp() {
		return continue_temp;
	}

	public void setContinue_temp(String continue_temp) {
		this.continue_temp = continue_temp;
	}

	public String getT1() {
		return t1;
	}

	public void setT1(String t1) {
		this.t1 = t1;
	}

	public String getT2() {
		return t2;
	}

	public void setT2(String t2) {
		this.t2 = t2;
	}

	public String getT3() {
		return t3;
	}

	public void setT3(String t3) {
		this.t3 = t3;
	}

	public String getMon() {
		return mon;
	}

	public void setMon(String mon) {
		this.mon = mon;
	}

	public String getTue() {
		return tue;
	}

	public void setTue(String tue) {
		this.tue = tue;
	}

	public String getWed() {
		return wed;
	}

	public void setWed(String wed) {
		this.wed = wed;
	}

	public String getThu() {
		return thu;
	}

	public void setThu(String thu) {
		this.thu = thu;
	}

	public String getFri() {
		return fri;
	}

	public void setFri(String fri) {
		this.fri = fri;
	}

	public String getSat() {
		return sat;
	}

	public void setSat(String sat) {
		this.sat = sat;
	}

	public String getSun() {
		return sun;
	}

	public void setSun(String sun) {
		this.sun = sun;
	}

	@Override
	public String toString() {
		// A new Gson is made per call. For example, with only open_mode set to "1" the output is
		// {"cmd":"ARC_GO_HOME","open_mode":"1"}.
		return new Gson().toJson(this);
	}
}
