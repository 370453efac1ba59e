/*
 * Carries a temperature list and its timing and mode strings under the fixed command ARC_TEMPLIST.
 * toString renders every public field as JSON through Gson, cmd included. The fields are public,
 * so callers may set them directly or through the setters, and both paths write the same fields.
 */
package at.icool.phone.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class ArcTempListBean {

	/**
	 * Starts as ARC_TEMPLIST and has no accessor, but it is public, so it can still be reassigned
	 * before serialization.
	 */
	public String cmd = "ARC_TEMPLIST";
	public String dataid;
	public ArrayList<String> templist;

	public String time;
	public String open_time;
	public String open_mode;
	public String close_mode;
	/**
	 * Gson writes this field as continue_temp, from the field name; renaming
	 * the accessors does not change the JSON key.
	 */
	public String continue_temp;

	public String getDataid() {
		return dataid;
	}

	public void setDataid(String dataid) {
		this.dataid = dataid;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getOpen_time() {
		return open_time;
	}

	public void setOpen_time(String open_time) {
		this.open_time = open_time;
	}

	public String getOpen_mode() {
		return open_mode;
	}

	public void setOpen_mode(String open_mode) {
		this.open_mode = open_mode;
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

	/**
	 * Returns the stored list object itself, so changes made through it appear in the next
	 * toString output.
	 */
	public List<String> getTemplist() {
		return templist;
	}

	/**
	 * Takes an ArrayList because the field is declared as one, while the getter widens the type to
	 * List.
	 */
	public void setTemplist(ArrayList<String> templist) {
		this.templist = templist;
	}

	@Override
	public String toString() {
		Gson gs = new GsonBuilder().create();
		return gs.toJson(this);
	}
}
