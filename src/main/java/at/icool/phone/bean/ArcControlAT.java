/*
 * Holds one named setting and its value together with a command name. toString turns the object
 * into JSON through Gson, so the field names cmd, at_name and at_value become the JSON keys.
 */
package at.icool.phone.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class ArcControlAT {
	private String cmd;
	private String at_name;
	private String at_value;

	public ArcControlAT(String at_name,String at_value){
		// The two-argument constructor fixes the command to ARC_CONTROL_AT. Use the three-argument
		// form for any other command.
		this.cmd = "ARC_CONTROL_AT";
		this.at_name = at_name;
		this.at_value = at_value;
	}
	
	public ArcControlAT(String cmd,String at_name,
			String at_value) {
		this.cmd = cmd;
		this.at_name = at_name;
		this.at_value = at_value;
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public String getAt_name() {
		return at_name;
	}

	public void setAt_name(String at_name) {
		this.at_name = at_name;
	}

	public String getAt_value() {
		return at_value;
	}

	public void setAt_value(String at_value) {
		this.at_value = at_value;
	}

	@Override
	public String toString() {
		Gson gs = new GsonBuilder().create();
		return gs.toJson(this);
	}
}
