/*
 * Gson target for one saved sleep curve: owner and ids, the hourly temperatures p0 to p23 as
 * strings, and the nested SleepMode settings read as an object under the key of that name.
 */
package at.icool.phone.bean;

import java.io.Serializable;

/**
 * One saved sleep curve from load_userdata: who it belongs to, its 24 hourly temperatures p0-p23
 * and its SleepMode settings.
 */
public class UserDataBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String dataid;
	public String isused;
	public String name;
	public String pid;
	public String vid;
	public String type;
	public String to_username;
	public String p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14, p15, p16, p17, p18, p19, p20, p21, p22, p23;
	public SleepModeClass SleepMode;
}
