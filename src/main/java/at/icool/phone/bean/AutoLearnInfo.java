/*
 * Pairs a command name with a learning-information string and renders both as one JSON object
 * through Gson in toString.
 */
package at.icool.phone.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class AutoLearnInfo {
	private String cmd;
	private String learn_info;

	public AutoLearnInfo(String cmd, String info) {
		this.cmd = cmd;
		// The constructor's info argument is stored as learn_info, which is the key it gets in the
		// JSON.
		this.learn_info = info;
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public String getLearn_info() {
		return learn_info;
	}

	public void setLearn_info(String learn_info) {
		this.learn_info = learn_info;
	}

	@Override
	public String toString() {
		Gson gs = new GsonBuilder().create();
		return gs.toJson(this);
	}
}
