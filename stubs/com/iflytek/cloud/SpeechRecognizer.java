/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud): no microphone or recognition service;
 * the recognizer "hears" the text set in the settings (ConfigUtils.getVoiceText) and delivers it
 * through the RecognizerListener calls, in the SDK's JSON result form.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import at.icool.phone.utils.ConfigUtils;

public class SpeechRecognizer {

	/** The SDK's code for a session in which nothing was said. */
	public static final int ERROR_NO_SPEECH = 10118;

	private Handler handler = new Handler(Looper.getMainLooper());

	private SpeechRecognizer() {
	}

	public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
		SpeechRecognizer recognizer = new SpeechRecognizer();
		if (listener != null) {
			listener.onInit(0);
		}
		return recognizer;
	}

	/**
	 * Starts one session on the main looper: begin and end of speech, then the heard text as one
	 * closing result (sn 1, ls true), or an error if the text is empty.
	 */
	public int startListening(final RecognizerListener listener) {
		final String text = ConfigUtils.getVoiceText();
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onBeginOfSpeech();
				listener.onEndOfSpeech();
				if (TextUtils.isEmpty(text)) {
					listener.onError(new SpeechError(ERROR_NO_SPEECH, "no speech"));
					return;
				}
				try {
					listener.onResult(new RecognizerResult(result(1, true, text)), true);
				} catch (JSONException e) {
					listener.onError(new SpeechError(-1, e.toString()));
				}
			}
		});
		return 0;
	}

	private static String result(int sn, boolean last, String word) throws JSONException {
		JSONObject cw = new JSONObject().put("sc", 0).put("w", word);
		JSONObject ws = new JSONObject().put("bg", 0).put("cw", new JSONArray().put(cw));
		return new JSONObject().put("sn", sn).put("ls", last).put("bg", 0).put("ed", 0)
				.put("ws", new JSONArray().put(ws)).toString();
	}
}
