/*
 * Holds one server reply: command, result and token strings, paging values total and offset kept
 * as strings, a list of user entries and a list of device beans. Every field is public and has a
 * plain getter and setter. Nothing here checks or converts values.
 */
package at.icool.phone.bean;

import java.io.Serializable;
import java.util.List;

public class IcoolBean implements Serializable {
	private static final long serialVersionUID = 5137557205114492674L;
	public String total;
	public String offset;
	public String cmd;
	public String result;
	public String token;
	public List<Icool> usr;
	public List<DevBean> devs;

	public List<DevBean> getDevs() {
		return devs;
	}

	/**
	 * The setters store the given list object as is, so later changes to that list show through
	 * the bean.
	 */
	public void setDevs(List<DevBean> devs) {
		this.devs = devs;
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public List<Icool> getUsr() {
		return usr;
	}

	public void setUsr(List<Icool> usr) {
		this.usr = usr;
	}

	/**
	 * Icool is an inner, non-static class, so each instance holds a reference to its enclosing
	 * IcoolBean. Java serialization of an Icool therefore also writes out that outer object.
	 */
	public class Icool implements Serializable {
		private static final long serialVersionUID = 6287207905472051192L;
		public String friend;
		public String friend_name;
		public String type;

		public String getFriend() {
			return friend;
		}

		public void setFriend(String friend) {
			this.friend = friend;
		}

		public String getFriend_name() {
			return friend_name;
		}

		public void setFriend_name(String friend_name) {
			this.friend_name = friend_name;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

	}
}
