/*
 * Lets the user test four air-conditioner functions, power, temperature up, temperature down and
 * mode, on the device of the user named by the "friend" extra. The first press on a function's
 * button sends one ArcControlAT command through DataSendToServer and spins that function's marker.
 * The second press marks it done, makes the button unclickable and raises matchedCount. The four
 * pending flags keep at most one function awaiting confirmation at a time. The complete button
 * returns to MainActivity and sends a local "refresh_data" broadcast; server replies do not change
 * any of this state.
 */
package at.icool.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import at.icool.phone.MainActivity;
import at.icool.phone.R;
import at.icool.phone.bean.ArcControlAT;
import at.icool.phone.communication.DataSendToServer;
import at.icool.phone.frame.ATActivityBase;

import org.json.JSONException;
import org.json.JSONObject;

public class AirButtonMatchActivity extends ATActivityBase implements View.OnClickListener {

	private ImageView backIv;
	private ImageView powerDoneIv,tempratureUpDoneIv,tempratureDownDoneIv,modeDoneIv;
	private TextView matchingTv;
	private RotateAnimation ra;
	private Button powerBtn,tempratureUpBtn,tempratureDownBtn,modeBtn,completeBtn;
	private String toUser;

	// power, tempup, tempdown, mode
	private int matchedCount=0;
	private boolean isMatching=false;
	/**
	 * Each flag is true between a function's first and second press; every button checks the other
	 * three, so while power is pending, taps on the other buttons are ignored.
	 */
	private boolean powerMatching=false;
	private boolean tempDownMatching=false;
	private boolean tempUpMatching=false;
	private boolean modeMatching=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_air_button_match);
		initView();
		initData();
	}
	

	private void initData() {
		toUser=getIntent().getStringExtra("friend");
		// A marker's visibility is the per-button state: hidden means not yet sent, and visible
		// means sent and awaiting confirmation.
		powerDoneIv.setVisibility(View.INVISIBLE);
		tempratureUpDoneIv.setVisibility(View.INVISIBLE);
		tempratureDownDoneIv.setVisibility(View.INVISIBLE);
		modeDoneIv.setVisibility(View.INVISIBLE);
		// All four markers share this one animation, which fits because the pending flags allow
		// only one marker spinning at a time.
		ra = new RotateAnimation(0, 359,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(400);
        ra.setRepeatCount(Integer.MAX_VALUE);
	}

	
	private void initView() {
		backIv = (ImageView) findViewById(R.id.iv_air_button_match_back);
		backIv.setOnClickListener(this);
		
		matchingTv=(TextView)findViewById(R.id.tv_air_button_matching);
		powerBtn = (Button) findViewById(R.id.btn_match_power);
		powerBtn.setOnClickListener(this);
		powerDoneIv=(ImageView)findViewById(R.id.iv_btn_match_power_done);
		// The marker images get this listener too, but onClick has no case for their ids, so taps
		// on them fall to default.
		powerDoneIv.setOnClickListener(this);
		tempratureUpBtn = (Button) findViewById(R.id.btn_match_tempreture_up);
		tempratureUpBtn.setOnClickListener(this);
		tempratureUpDoneIv=(ImageView)findViewById(R.id.iv_btn_match_tempreture_up_done);
		tempratureUpDoneIv.setOnClickListener(this);
		tempratureDownBtn = (Button) findViewById(R.id.btn_match_tempreture_down);
		tempratureDownBtn.setOnClickListener(this);
		tempratureDownDoneIv=(ImageView)findViewById(R.id.iv_btn_match_tempreture_down_done);
		tempratureDownDoneIv.setOnClickListener(this);
		modeBtn = (Button) findViewById(R.id.btn_match_mode);
		modeBtn.setOnClickListener(this);
		modeDoneIv=(ImageView)findViewById(R.id.iv_btn_match_mode_done);
		modeDoneIv.setOnClickListener(this);
		completeBtn = (Button) findViewById(R.id.btn_complete_button_match);
		// Enabled from the start, so finishing does not depend on matchedCount or on any function
		// being confirmed.
		completeBtn.setEnabled(true);
		completeBtn.setOnClickListener(this);

		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_air_button_match_back:
			finish();
			break;

		case R.id.btn_match_power:
			if(!tempDownMatching && !tempUpMatching && !modeMatching){
				// A visible marker means the command was already sent, so this press is the user's
				// confirmation.
				if(powerDoneIv.getVisibility() == View.VISIBLE){
					powerDoneIv.setImageResource(R.drawable.icon_done);
					// Blocks further taps, so each button adds to matchedCount only once.
					powerBtn.setClickable(false);
					powerDoneIv.clearAnimation();
					matchedCount++;
					powerMatching = false;
				}else{
					powerDoneIv.setVisibility(View.VISIBLE);
					powerDoneIv.startAnimation(ra);
					// Each function sends a fixed value; temperature up sends 26 and down sends 25
					// rather than stepping from a current setting.
					sendBtnMatchCmd("at_power", "1");
					powerMatching = true;
				}
			}
			break;

		case R.id.btn_match_tempreture_up:
			if(!tempDownMatching && !powerMatching && !modeMatching){
				if(tempratureUpDoneIv.getVisibility() == View.VISIBLE){
					tempratureUpDoneIv.setImageResource(R.drawable.icon_done);
					tempratureUpBtn.setClickable(false);
					tempratureUpDoneIv.clearAnimation();
					matchedCount++;
					tempUpMatching = false;
				}else{
					tempratureUpDoneIv.setVisibility(View.VISIBLE);
					tempratureUpDoneIv.startAnimation(ra);
					sendBtnMatchCmd("at_temperature", "26");
					tempUpMatching = true;
				}
			}
			break;

		case R.id.btn_match_tempreture_down:
			if(!tempUpMatching && !powerMatching && !modeMatching){
				if(tempratureDownDoneIv.getVisibility() == View.VISIBLE){
					tempratureDownDoneIv.setImageResource(R.drawable.icon_done);
					tempratureDownBtn.setClickable(false);
					tempratureDownDoneIv.clearAnimation();
					matchedCount++;
					tempDownMatching = false;
				}else{
					tempratureDownDoneIv.setVisibility(View.VISIBLE);
					tempratureDownDoneIv.startAnimation(ra);
					sendBtnMatchCmd("at_temperature", "25");
					tempDownMatching = true;
				}
			}
			break;

		case R.id.btn_match_mode:
			if(!tempDownMatching && !tempUpMatching && !powerMatching){
				if(modeDoneIv.getVisibility() == View.VISIBLE){
					modeDoneIv.setImageResource(R.drawable.icon_done);
					modeBtn.setClickable(false);
					modeDoneIv.clearAnimation();
					matchedCount++;
					modeMatching = false;
				}else{
					modeDoneIv.setVisibility(View.VISIBLE);
					modeDoneIv.startAnimation(ra);
					sendBtnMatchCmd("at_mode", "1");
					modeMatching = true;
				}
			}
			break;
		case R.id.btn_complete_button_match:
			// MainActivity is started before this screen finishes, and the broadcast then goes to
			// local receivers registered for "refresh_data".
			Intent intent = new Intent(AirButtonMatchActivity.this,MainActivity.class);
			startActivity(intent);
			finish();
			Intent refreshIntent = new Intent();
			refreshIntent.setAction("refresh_data");
			LocalBroadcastManager.getInstance(AirButtonMatchActivity.this).sendBroadcast(refreshIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Same send_msg envelope as the brand screen, but msg carries an ArcControlAT attribute name
	 * and value.
	 */
	private void sendBtnMatchCmd(String at_name, String at_value){
		try {
			JSONObject jsonO=new JSONObject();
			jsonO.put("cmd", "send_msg");
			jsonO.put("to_username", toUser);
			jsonO.put("subject", "command");
			jsonO.put("msg", new ArcControlAT(at_name, at_value).toString());
			DataSendToServer.sendToServer(jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDataCallback(JSONObject jsonObject) {
		super.onDataCallback(jsonObject);
		try {
			// Only the parent's handling has any effect; a reply without "result" throws
			// JSONException, which is printed and ignored.
			String result=jsonObject.getString("result");
			"success".equalsIgnoreCase(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
