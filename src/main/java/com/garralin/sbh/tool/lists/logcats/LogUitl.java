package com.garralin.sbh.tool.lists.logcats;

import android.util.Log;

/**
 * android 版本 log 日志输出通用工具类
 */
public class LogUitl {
	public static String TAG = "jar";
	public static boolean isDebugging = false;
	
	/**
	 * 设置 TAG 有默认值，并且显示 或 关闭 log
	 */
	public static void setShowLogcat(String tag, boolean isshowlog){
		// A null tag keeps the current TAG; only the on/off flag changes.
		if (tag != null) {
			TAG = tag;
		}
		isDebugging = isshowlog;
	}

	/**
	 * 输出Log.v（）日志
	 */
	public static void d(String msg) {
		if (!isDebugging) {
			return;
		} else {
			// Writes at verbose level, not debug, despite the method name.
			Log.v(TAG, "========>" + msg);
		}
	}

	public static String getVersion() {
		return "2015-6-11";
	}

}
