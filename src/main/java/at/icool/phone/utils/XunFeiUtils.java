/*
 * A process-wide singleton that holds one iFlytek SpeechRecognizer, created on the first
 * startSpeech call and reused after that. Recognition events go to the listener passed in each
 * call. printResult extracts the text from each RecognizerResult the listener receives.
 */
package at.icool.phone.utils;

import android.content.Context;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechRecognizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * iFlytek speech recognition: starts a listening session and turns a result's JSON into text.
 */
public class XunFeiUtils {

	private static XunFeiUtils instance;
	private SpeechRecognizer recognizer;

	private XunFeiUtils() {
	}

	/**
	 * synchronized so that two threads making the first call still share one instance.
	 */
	public static synchronized XunFeiUtils getInstance() {
		if (instance == null) {
			instance = new XunFeiUtils();
		}
		return instance;
	}

	public void startSpeech(Context context, RecognizerListener listener) {
		if (recognizer == null) {
			// Built from the application context, so the recognizer does not keep the calling
			// activity alive.
			recognizer = SpeechRecognizer.createRecognizer(context.getApplicationContext(), null);
		}
		recognizer.startListening(listener);
	}

	/**
	 * The text of one result: the first candidate word of each entry of "ws", joined.
	 */
	public String printResult(RecognizerResult results) {
		StringBuilder text = new StringBuilder();
		try {
			// The expected shape is {"ws":[{"cw":[{"w":...}]}]}; two ws entries whose first words
			// are "he" and "llo" give "hello".
			JSONArray words = new JSONObject(results.getResultString()).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
				text.append(candidates.getJSONObject(0).getString("w"));
			}
		} catch (JSONException e) {
			// On malformed JSON the text collected so far is returned, possibly empty.
			e.printStackTrace();
		}
		return text.toString();
	}
}
