/*
 * Shows a full-screen blurred dialog where the user taps a button to dictate a command, sends the
 * recognized phrase to a server as JSON, and lists both the user's phrases and the server's
 * replies. onCreateDialog builds the window, binds the views and passes handler to
 * DataUpPretreatment. A tap on start checks connectivity, starts a pulsing animation and starts
 * the recognizer. Recognizer callbacks restore the button, collect partial text in result and, on
 * the last part, send and list the phrase. Server replies reach handler as messages and become
 * list entries through onDataCallback, so all entries share list, which backs adapter.
 */
package at.icool.phone.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.icool.phone.R;
import at.icool.phone.adapter.VoiceControlAdapter;
import at.icool.phone.bean.VoiceControl;
import at.icool.phone.communication.DataSendToServer;
import at.icool.phone.communication.DataUpPretreatment;
import at.icool.phone.utils.XunFeiUtils;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.garralin.sbh.tool.lists.logcats.LogUitl;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VoiceControlFragment extends BlurDialogFragment implements
		View.OnClickListener {
	private LinearLayout voiceLL;
	private TextView voiceTv;
	private ImageView voiceStartIv, voiceCloseIv;
	private ListView voiceLv;
	private AnimatorSet animSet;
	private VoiceControlAdapter adapter;
	/**
	 * Backing list of adapter; entries use type 1 for the user's recognized phrase and 0 for
	 * prompts and server replies, and every addition is followed by notifyDataSetChanged and a
	 * scroll to the last row.
	 */
	private List<VoiceControl> list = new ArrayList<VoiceControl>();
	/**
	 * result collects partial recognizer text between onResult calls; to_username comes from the
	 * arguments and is copied into every command.
	 */
	private String result = "", to_username;
	private Dialog dialog;
	private View view;

	@Override
	@NonNull
	public android.app.Dialog onCreateDialog(
			android.os.Bundle savedInstanceState) {
		LogUitl.d("onCreateDialog");
		// Order matters: initFullScreenDialog inflates view, initView looks its children up, and
		// initListener needs the buttons initView found.
		initFullScreenDialog();
		initView();
		initListener();
		Bundle args = getArguments();
		// The fragment must be created with an arguments Bundle, since getArguments is used
		// without a check.
		to_username = args.getString("to_username");
		DataUpPretreatment.setDataUPAndCallBack(handler);
		return dialog;
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removing handler here stops server replies from reaching views that no longer exist.
		DataUpPretreatment.removeDataUPAndCallBack(handler);
	}

	@Override
	protected boolean isDimmingEnable() {
		return true;
	}

	public void initFullScreenDialog() {
		// An empty RelativeLayout root plus a transparent window background and MATCH_PARENT
		// window size make the dialog cover the whole screen with only the inflated layout
		// visible.
		RelativeLayout root = new RelativeLayout(getActivity());
		root.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Inflating with a null parent drops the layout's own root size, which is why MATCH_PARENT
		// params are set on it before adding it to root.
		view = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_voice_control, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(params);
		root.addView(view);
	}

	private void initView() {
		voiceLL = (LinearLayout) view.findViewById(R.id.ll_voice_ctrl);
		voiceTv = (TextView) view.findViewById(R.id.tv_voice_ctrl);
		voiceStartIv = (ImageView) view.findViewById(R.id.iv_voice_ctrl_start);
		voiceCloseIv = (ImageView) view.findViewById(R.id.iv_voice_ctrl_close);
		voiceLv = (ListView) view.findViewById(R.id.lv_voice_ctrl);
		adapter = new VoiceControlAdapter(getActivity(), list);
		voiceLv.setAdapter(adapter);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	private void initListener() {
		DataUpPretreatment.setDataUPAndCallBack(handler);
		voiceStartIv.setOnClickListener(this);
		voiceCloseIv.setOnClickListener(this);
	}

	// 更改ui
	private void changeSpeechWidget() {
		// Hides the prompt and shows the message list; also re-enables the start button that
		// initSpeechWidget disabled.
		voiceLL.setVisibility(View.GONE);
		voiceLv.setVisibility(View.VISIBLE);
		voiceTv.setText(R.string.press_to_speak);
		voiceStartIv.setClickable(true);
		// animSet is always created by initSpeechWidget before recognition starts, so it is set
		// whenever a recognizer callback calls this.
		animSet.end();
		voiceStartIv.setScaleX(1);
		voiceStartIv.setScaleY(1);
	}

	private void sendToServer(String result) {
		// An empty phrase sends nothing, though onResult still adds it to the list.
		if (!TextUtils.isEmpty(result)) {
			JSONObject json = sendVoiceToServer(result, to_username);
			DataSendToServer.sendToServer(json);
		}
	}

	/**
	 * 将语音识别的结果发送给服务器
	 */
	public JSONObject sendVoiceToServer(String result, String to_username) {
		// 发送语音命令
		JSONObject json = new JSONObject();
		try {
			json.put("cmd", "voice_recognize");
			json.put("text", result);
			json.put("to_username", to_username);
			json.put("pid", "0001");
			json.put("vid", "0000");
		} catch (Exception e) {
		}
		return json;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_voice_ctrl_start:
			// Without a usable network the tap does nothing: no message is listed and the button
			// stays clickable.
			if (isNetworkAvailable(getActivity())) {
				initSpeechWidget();
				XunFeiUtils.getInstance().startSpeech(getActivity(),
						mRecognizerListener);
			}
			break;
		case R.id.iv_voice_ctrl_close:
			dismiss();
			break;
		}
	}

	/**
	 * 得到网络连接信息
	 * 
	 * @param context
	 */
	public boolean isNetworkAvailable(Context context) {
		// Returns true only when a ConnectivityManager exists, there is an active network, and
		// that network reports isAvailable; every other case gives false.
		ConnectivityManager manager = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}

		NetworkInfo networkinfo = manager.getActiveNetworkInfo();

		if (networkinfo == null || !networkinfo.isAvailable()) {
			return false;
		}

		return true;
	}

	/*
	 * 
	 * 讯飞语音
	 */
	private RecognizerListener mRecognizerListener = new RecognizerListener() {
		// Begin and end of speech swap the button image between its speaking and start drawables.
		@Override
		public void onBeginOfSpeech() {
			voiceStartIv.setImageResource(R.drawable.voice_ctrl_speak);
		}

		@Override
		public void onEndOfSpeech() {
			voiceStartIv.setImageResource(R.drawable.voice_ctrl_start);
		}

		@Override
		public void onError(SpeechError error) {
			// Partial text of the failed session is dropped, so the next session starts empty.
			result = "";
			// getActivity is null once the fragment is detached, so the UI and string lookup are
			// skipped in that case.
			if (getActivity() != null) {
				changeSpeechWidget();
				list.add(new VoiceControl(0, getActivity().getString(
						R.string.you_not_speak)));
				adapter.notifyDataSetChanged();
				voiceLv.setSelection(list.size() - 1);
			}
		}

		/*
		 * 说完给回调
		 */
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Runs on every partial result, so the pulse animation stops and the button is
			// re-enabled at the first partial, before isLast arrives.
			changeSpeechWidget();
			// Partial results accumulate in result until isLast, when the whole phrase is sent and
			// listed and result is cleared for the next session.
			result += XunFeiUtils.getInstance().printResult(results);
			if (isLast) {
				sendToServer(result);
				list.add(new VoiceControl(1, result));
				adapter.notifyDataSetChanged();
				voiceLv.setSelection(list.size() - 1);
				result = "";
			}
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			// 获取与云端的会话id
			if (20001 == eventType) {
				String sid = obj.getString("session_id");
			}
		}
	};

	/**
	 * 语音识别启动后的ui变化
	 */
	private void initSpeechWidget() {
		voiceTv.setText(R.string.check_now);
		// The button stays unclickable until changeSpeechWidget runs, so a second session cannot
		// start meanwhile.
		voiceStartIv.setClickable(false);
		// Each animator scales from 0.5 to 1; the set's 1000 ms duration applies to each leg, and
		// 10 reverse repeats give 11 legs, about 11 s, ending at full size unless
		// changeSpeechWidget ends it sooner.
		ObjectAnimator anim = ObjectAnimator.ofFloat(voiceStartIv, "scaleX",
				0.5f, 1);
		ObjectAnimator anim2 = ObjectAnimator.ofFloat(voiceStartIv, "scaleY",
				0.5f, 1);
		anim.setRepeatCount(10);
		anim.setRepeatMode(ObjectAnimator.REVERSE);
		anim2.setRepeatCount(10);
		anim2.setRepeatMode(ObjectAnimator.REVERSE);
		animSet = new AnimatorSet();
		animSet.setDuration(1000);
		animSet.setInterpolator(new LinearInterpolator());
		animSet.playTogether(anim, anim2);
		animSet.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only messages with what 0 and a non-null obj are handled, and obj is cast to
			// JSONObject, so senders must put a JSONObject there.
			if (msg.what == 0 && msg.obj != null) {
				onDataCallback((JSONObject) msg.obj);
			}
		};
	};

	/**
	 * 发出语音后的回调
	 * 
	 * @param jsonObject
	 */
	public void onDataCallback(JSONObject jsonObject) {
		try {
			// Trace: result success with recognize_result containing success lists
			// control_success; success otherwise lists control_faild; other_error lists the
			// server's recognize_result text as is; any other result lists control_faild. A
			// missing key throws JSONException, which is caught, so nothing is listed.
			if (jsonObject.getString("cmd").equals("voice_recognize")) {
				// This local result hides the field of the same name; the recognized-text field is
				// not touched here.
				String result = jsonObject.getString("result");
				if ("success".equals(result)) {
					String recognizeResult = jsonObject
							.getString("recognize_result");
					if (recognizeResult.contains("success")) {
						// 为success,语音识别成功
						controlResult(getActivity().getString(
								R.string.control_success));
					} else {
						controlResult(getActivity().getString(R.string.control_faild));
					}
				} else if ("other_error".equals(result)) {
					// 其他错误，显示返回的文本
					controlResult(jsonObject.getString("recognize_result"));
				}
				else {
					// 控制失败
					controlResult(getActivity().getString(R.string.control_faild));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示控制的结果
	 */
	private void controlResult(String text) {
		// Server replies use type 0, the same as the no-speech prompt in onError.
		list.add(new VoiceControl(0, text));
		adapter.notifyDataSetChanged();
		voiceLv.setSelection(list.size() - 1);
	}
}
