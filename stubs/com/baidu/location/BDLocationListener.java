/*
 * Stand-in for the Baidu location SDK (com.baidu.location): no positioning; it reports the city
 * and province set in the settings (ConfigUtils.getLocationCity/getLocationProvince).
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
