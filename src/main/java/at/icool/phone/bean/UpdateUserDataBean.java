/*
 * Serializable holder for a user-data update reply: command, result, token, identifiers and names,
 * plus an attached SleepModeClass value.
 */
package at.icool.phone.bean;

import java.io.Serializable;

public class UpdateUserDataBean implements Serializable {

	private static final long serialVersionUID = 2033430400439828894L;

	public String cmd;
	public String result;
	public String token;
	public String pid;
	public String name;
	public String to_username;
	public String dataid;
	public String vid;
	public SleepModeClass SleepMode;
}
