/*
 * Gson target for the common sleep curves reply. Each Curve holds a name and 24 hourly
 * temperatures, kept as strings.
 */
package at.icool.phone.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The common sleep curves (load_userdata with token atsmartlife) as Gson reads the reply; each
 * entry holds the hourly temperatures p0-p23.
 */
public class CommonCurveDataBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String cmd;
	public String result;
	public String token;
	public List<Curve> userdata;

	public static class Curve implements Serializable {
		private static final long serialVersionUID = 1L;
		public String name;
		/**
		 * These are 24 named fields because Gson maps each reply key to the field of the same
		 * name; p0 is the first hour.
		 */
		public String p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14, p15, p16, p17, p18, p19, p20, p21, p22, p23;
	}
}
