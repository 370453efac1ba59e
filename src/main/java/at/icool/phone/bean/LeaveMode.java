/*
 * Builds the leave-mode command for the box: a close mode, one flag per weekday and a list of
 * timed entries. toString writes them as JSON with Gson, along with the fixed cmd ARC_LEAVE_HOME.
 * Field names become the JSON keys, and fields left unset are omitted.
 */
package at.icool.phone.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * The leave-mode settings the screen sends to the box as send_msg's msg (cmd ARC_LEAVE_HOME).
 */
public class LeaveMode implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * No setter, so every message built from this class carries this cmd.
	 */
	private String cmd = "ARC_LEAVE_HOME";
	private String close_mode;
	private String mon;
	private String tue;
	private String wed;
	private String thu;
	private String fri;
	private String sat;
	private String sun;
	/**
	 * Written as a JSON array; the list is held by reference, so later changes to it show in the
	 * next toString.
	 */
	private List<TimeBean> timeList;

	public String getClose_mode() {
		return close_mode;
	}

	public void setClose_mode(String close_mode) {
		this.close_mode = close_mode;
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

	public List<TimeBean> getTimeList() {
		return timeList;
	}

	public void setTimeList(List<TimeBean> timeList) {
		this.timeList = timeList;
	}

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
