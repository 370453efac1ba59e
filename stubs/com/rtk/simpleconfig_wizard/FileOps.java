/*
 * Stand-in for the Realtek SimpleConfig library (no radio broadcast): the profile built from the
 * SSID and password is sent as one line {"cmd":"simple_config","ssid":..,"password":..} to the
 * stand-in cloud at ConfigUtils.getServerHost()/getServerPort(), where a simulated box joins.
 */
package com.rtk.simpleconfig_wizard;

public class FileOps {

	/** The key protects a saved-password file, which this app never writes. */
	public void SetKey(String key) {
	}

	/**
	 * Looks up a saved password for the SSID. This app never saves one, so there is none:
	 * SCCtlOps.ConnectedPasswd is cleared.
	 */
	public void ParseSsidPasswdFile(String ssid) {
		SCCtlOps.ConnectedPasswd = null;
	}
}
