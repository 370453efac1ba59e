/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud): no microphone or recognition service;
 * the recognizer "hears" the text set in the settings (ConfigUtils.getVoiceText) and delivers it
 * through the RecognizerListener calls, in the SDK's JSON result form.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {

	private int errorCode;

	public SpeechError(int errorCode, String description) {
		super(description);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
