/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud): no microphone or recognition service;
 * the recognizer "hears" the text set in the settings (ConfigUtils.getVoiceText) and delivers it
 * through the RecognizerListener calls, in the SDK's JSON result form.
 */
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {

	void onBeginOfSpeech();

	void onEndOfSpeech();

	void onError(SpeechError error);

	void onResult(RecognizerResult results, boolean isLast);

	void onVolumeChanged(int volume, byte[] data);

	void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
