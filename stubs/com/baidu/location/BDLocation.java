/*
 * Stand-in for the Baidu location SDK (com.baidu.location): no positioning; it reports the city
 * and province set in the settings (ConfigUtils.getLocationCity/getLocationProvince).
 */
package com.baidu.location;

public class BDLocation {

	private String city;
	private String province;

	BDLocation(String city, String province) {
		this.city = city;
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	/** The settings hold no city code. */
	public String getCityCode() {
		return null;
	}

	public String getProvince() {
		return province;
	}

	/** The settings hold no district. */
	public String getDistrict() {
		return "";
	}
}
