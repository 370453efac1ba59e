/*
 * Stand-in for the Realtek SimpleConfig library (no radio broadcast): the profile built from the
 * SSID and password is sent as one line {"cmd":"simple_config","ssid":..,"password":..} to the
 * stand-in cloud at ConfigUtils.getServerHost()/getServerPort(), where a simulated box joins.
 */
package com.rtk.simpleconfig_wizard;

public class SCCtlOps {

	public static boolean isHiddenSSID;
	public static boolean addNewNetwork;
	public static boolean IsOpenNetwork;
	public static String ConnectedSSID;
	public static String ConnectedPasswd;
}
