/*
 * Runs a learning command on a remote device. Tapping the text sends an ARC_LEARN_AT message to
 * to_username and spins an icon. It also schedules a 13-second timeout that resets the view unless
 * a reply has arrived. A success reply marks learning finished, and the next tap then opens
 * MainActivity. isLearnning blocks repeat requests while one is pending, and netRep tells the
 * timeout a reply came.
 */
package at.icool.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import at.icool.phone.MainActivity;
import at.icool.phone.R;
import at.icool.phone.bean.AutoLearnInfo;
import at.icool.phone.communication.DataSendToServer;
import at.icool.phone.frame.ATActivityBase;

import org.json.JSONException;
import org.json.JSONObject;

public class PowerSelfLearnActivity extends ATActivityBase implements View.OnClickListener {
	private ImageView backIv, animateIv;
	private TextView learnTv;
	private Handler mHandler;
	private Runnable lastRunnable;
	/**
	 * Set true before each request and false on any handled reply or timeout. While true, taps on
	 * the learn text do nothing.
	 */
	private boolean isLearnning = false;
	private String to_username;
	private RotateAnimation ra;
	/**
	 * Set only by a success reply and turns the learn text into a link to MainActivity.
	 */
	private boolean isFinishedLearn;
	/**
	 * Set by startLearn to false and by any non-empty ARC_LEARN_AT reply to true, so the timeout
	 * resets the view only when no reply came.
	 */
	private boolean netRep = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_power_self_learn);
		to_username = getIntent().getStringExtra("to_username");
		findviews();
		mHandler = handler;
		// Spins about the view's centre, one turn per 500 ms, repeating until cleared by a reply
		// or the timeout.
		ra = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		ra.setDuration(500);
		ra.setRepeatCount(Animation.INFINITE);
		ra.setFillAfter(true);
	}

	private void findviews() {
		backIv = (ImageView) findViewById(R.id.iv_power_self_study_back);
		animateIv = (ImageView) findViewById(R.id.iv_animate_power_self_study);
		learnTv = (TextView) findViewById(R.id.tv_power_self_study);
		backIv.setOnClickListener(this);
		learnTv.setOnClickListener(this);
		animateIv.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_power_self_study_back:
			finish();
			break;
		case R.id.tv_power_self_study:
			if (!isLearnning) {
				// After a successful learn, a tap leaves for MainActivity instead of learning
				// again.
				if (isFinishedLearn) {
					Intent intent = new Intent(PowerSelfLearnActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				} else {
					isLearnning = true;
					startLearn();
				}
			}
			break;
		}
	}



	private void startLearn() {

		animateIv.startAnimation(ra);
		netRep=false;
		try {
			JSONObject jsonO = new JSONObject();
			jsonO.put("cmd", "send_msg");
			jsonO.put("to_username", to_username);
			jsonO.put("subject", "command");
			jsonO.put("msg", new AutoLearnInfo("ARC_LEARN_AT", "0").toString());

			DataSendToServer.sendToServer(jsonO);
			// A timeout left from an earlier request is cancelled, so only the newest request's
			// timer can reset the view.
			mHandler.removeCallbacks(lastRunnable);
			// reset the view if no reply arrives in time
			Runnable run = new Runnable() {

				@Override
				public void run() {
					if(!netRep){
						ra.reset();
						ra.cancel();
						animateIv.clearAnimation();
						learnTv.setAlpha(1f);
						animateIv.setVisibility(View.INVISIBLE);
						learnTv.setText(getResources().getString(R.string.text_restart_learn));
						isLearnning = false;
					}
				}
			};
			// The timeout fires 13 seconds after sending. lastRunnable keeps it so a later request
			// can cancel it.
			mHandler.postDelayed(run, 13000);
			lastRunnable=run;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDataCallback(JSONObject jsonObject) {
		try {
			if ("send_msg".equalsIgnoreCase(jsonObject.getString("cmd"))) {
				String msgJson = jsonObject.getString("msg");
				JSONObject jsonObj = new JSONObject(msgJson);
				if ("ARC_LEARN_AT".equalsIgnoreCase(jsonObj.getString("cmd"))) {
					// A reply with an empty message changes nothing, so the spinner keeps going
					// until the timeout. A missing "message" key throws, and that is caught below.
					if (!TextUtils.isEmpty(jsonObj.getString("message"))) {
						ra.reset();
						ra.cancel();
						animateIv.clearAnimation();
						learnTv.setAlpha(1f);
						animateIv.setVisibility(View.INVISIBLE);

						// Any message other than "success" counts as failure and offers the
						// restart text. Either way, learning stops and taps work again.
						if ("success".equalsIgnoreCase(jsonObj.getString("message"))) {
							netRep=true;
							isFinishedLearn=true;
							learnTv.setText(getResources().getString(R.string.text_complete));
						}else {
							netRep=true;
							isFinishedLearn=false;
							learnTv.setText(getResources().getString(R.string.text_restart_learn));
						}
						isLearnning = false;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
