/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud): no microphone or recognition service;
 * the recognizer "hears" the text set in the settings (ConfigUtils.getVoiceText) and delivers it
 * through the RecognizerListener calls, in the SDK's JSON result form.
 */
package com.iflytek.cloud;

public interface InitListener {

	void onInit(int code);
}
