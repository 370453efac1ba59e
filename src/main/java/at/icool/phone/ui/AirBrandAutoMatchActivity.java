/*
 * Steps a remote device through the candidate codes of an air-conditioner brand model, which
 * arrives in the intent as "Air_brand", so the user can find the code that works. Each code goes
 * to the user named by the "friend" extra as a send_msg envelope through DataSendToServer. A Timer
 * ticks on its own thread and posts MATCHING_FLAG to a main-thread Handler, which advances
 * mCurrentCode and sends the next code. After the last code it switches to the failed state. One
 * button moves flag through start, pause and confirm, while two arrow images step the index by
 * hand. A server echo of an ARC_BRAND success after confirmation opens AirButtonMatchActivity.
 */
package at.icool.phone.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import at.icool.phone.R;
import at.icool.phone.bean.AirBrand;
import at.icool.phone.bean.ArcBrand;
import at.icool.phone.communication.DataSendToServer;
import at.icool.phone.frame.ATActivityBase;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AirBrandAutoMatchActivity extends ATActivityBase implements
		View.OnClickListener {

	/**
	 * States for the main button, read by the inner switch in onClick; MATCHING_FLAG is also
	 * reused as the Handler message code.
	 */
	private final static int UNSTART_FLAG=0;
	private final static int MATCHING_FLAG=1;
	private final static int MATCH_PAUSE_FLAG=2;
	private final static int MATCH_FAILED_FLAG=3;
	
	private ImageView backIv;
	private ImageView adjustDownIv;
	private ImageView adjustUpIv;
	private ImageView scanLineIv;
	private Button autoMatchBtn;
	private ObjectAnimator mScanLineAnimater;
	private TextView currentCodeTv,matchTv,matchFailedTv;
	
	private RotateAnimation ra;
	
	private String toUser;
	private Handler mHandler;
	private TimerTask mMatchTimerTask;
	private Timer mMatchTimer;
	private AirBrand.Model bean;
	private ArcBrand brand;

	private int flag=UNSTART_FLAG;
	/**
	 * 1-based index of the last code sent; 0 means none yet, and the label shows it over the code
	 * count.
	 */
	private int mCurrentCode=0;							/*当前申请信号序号*/
	
	/**
	 * Set only by a confirm press; onDataCallback opens the next screen only when it is true.
	 */
	private boolean typeMatchSuccess=false;
	/**
	 * Written on the main thread and read on the timer thread; while true, ticks are dropped
	 * rather than queued, so the index does not advance in the background.
	 */
	private boolean taskPaused=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_air_brand_auto_match);
		
		// A java.util.Timer cannot be scheduled again once cancelled, so every cancel below ends
		// automatic stepping for this activity instance.
		mMatchTimer = new Timer();
		
		mMatchTimerTask = new TimerTask() {
			
			protected int count = 0;
			
			@Override
			public void run() {
				// run() executes on the Timer's thread, so it only posts a message and leaves view
				// updates to the Handler on the main thread.
				if( !taskPaused ){
					Message message = mHandler.obtainMessage();
					message.what = MATCHING_FLAG;
					message.sendToTarget();
				}
			}
		};
		
		// The no-argument Handler binds to the looper of the thread that creates it, here the main
		// thread; it exists before startMatch can schedule any tick.
		mHandler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case MATCHING_FLAG:
					// With 3 codes, ticks move 0→1, 1→2 and 2→3, sending codes[0..2]; the fourth
					// tick sees 3 > 2 and fails, so the last code still gets a full period.
					if(mCurrentCode>(bean.getCodes().length-1)){
						flag=MATCH_FAILED_FLAG;
						ra.cancel();
						taskPaused=true;
						mMatchTimerTask.cancel();
						mMatchTimer.cancel();
						matchFailedTv.setVisibility(View.VISIBLE);
						matchTv.setText(getResources().getString(R.string.text_lib_match_fail));
						autoMatchBtn.setText(getResources().getString(R.string.text_start_self_learn));
						return;
					}else{
						flag=MATCHING_FLAG;
						mCurrentCode=mCurrentCode+1;
						currentCodeTv.setText(mCurrentCode+"/"+bean.getCodes().length);
						if(mCurrentCode==0)
							mCurrentCode=1;
						// Codes become strings by concatenation, and index-1 maps the 1-based
						// counter onto the array.
						sendMatchRequest(bean.getCodes()[mCurrentCode-1]+"","BRAND_MATCH","match");
						break;
					}
				}
			}
		};
		
		initView();
		initData();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The timer keeps running while paused, and ticks resume from the current index with no
		// catch-up.
		taskPaused = false;
	}
	@Override
	protected void onPause() {
		taskPaused=true;
		super.onPause();
	}
	
	private void initData() {
		toUser=getIntent().getStringExtra("friend");
		bean=(AirBrand.Model) getIntent().getSerializableExtra("Air_brand");
		// Needs the Air_brand extra; the label reads "1/n" before any code is sent.
		currentCodeTv.setText("1/"+bean.getCodes().length);
		
	}
	
	private void initView() {
		currentCodeTv=(TextView) findViewById(R.id.tv_match_size_brand);
		backIv=(ImageView) findViewById(R.id.iv_air_auto_match_back);
		matchTv=(TextView) findViewById(R.id.txt_air_brand_match_state);
		matchFailedTv=(TextView) findViewById(R.id.txt_air_brand_match_failed);
		adjustDownIv=(ImageView) findViewById(R.id.iv_air_brand_match_adjustdown);
		adjustUpIv=(ImageView) findViewById(R.id.iv_air_brand_match_adjustup);
		scanLineIv=(ImageView) findViewById(R.id.iv_air_brand_match_scan_line);
		autoMatchBtn=(Button) findViewById(R.id.btn_air_brand_match);
		
		backIv.setOnClickListener(this);
		adjustDownIv.setOnClickListener(this);
		adjustUpIv.setOnClickListener(this);
		autoMatchBtn.setOnClickListener(this);
		
		// A full turn about the view's centre every 400 ms, repeating, used as a busy indicator on
		// the scan line.
		ra = new RotateAnimation(0, 359,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(400);
        ra.setRepeatCount(Integer.MAX_VALUE);
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_air_auto_match_back:
			finish();
			break;
		
		case R.id.iv_air_brand_match_adjustdown:
			// Allowed only from index 2 upward, so it never goes below code 1; at 2 it moves to 1
			// and resends codes[0].
			if(mCurrentCode>=2){
				mCurrentCode=mCurrentCode-1;
				sendMatchRequest(bean.getCodes()[mCurrentCode-1]+"","BRAND_MATCH","match");
				currentCodeTv.setText(mCurrentCode+"/"+bean.getCodes().length);
				}
			break;
			
		case R.id.iv_air_brand_match_adjustup:
			// Allowed while the index is below the count; at 0 the first press sends codes[0], and
			// the timer, if running, continues from the new index.
			if(mCurrentCode<=(bean.getCodes().length-1)){
				mCurrentCode=mCurrentCode+1;
				sendMatchRequest(bean.getCodes()[mCurrentCode-1]+"","BRAND_MATCH","match");
				currentCodeTv.setText(mCurrentCode+"/"+bean.getCodes().length);
			}
			break;
		case R.id.btn_air_brand_match:
			switch (flag) {
			case UNSTART_FLAG:
				flag=MATCHING_FLAG;
				scanLineIv.startAnimation(ra);
				autoMatchBtn.setText(getResources().getString(R.string.text_pause));
				startMatch();
		        break;
		        
			case MATCHING_FLAG:
				// Pausing cancels the timer for good, so this state only leads on to confirming.
				ra.cancel();
				autoMatchBtn.setText(getResources().getString(R.string.text_next));
				taskPaused=true;
				mMatchTimerTask.cancel();
				mMatchTimer.cancel();
				flag=MATCH_PAUSE_FLAG;
				break;
			
			// Confirm sends the current code with status "success"; flag stays paused, so each
			// further press sends it again.
			case MATCH_PAUSE_FLAG:
				ra.cancel();
				typeMatchSuccess=true;
				showToast(getResources().getString(R.string.text_send_success));
				// send success to friend
				if(mCurrentCode==0)
					mCurrentCode=1;
				sendMatchRequest(bean.getCodes()[mCurrentCode-1]+"","BRAND_SUCCESS","success");
				break;

			case MATCH_FAILED_FLAG:
				taskPaused=true;
				mMatchTimerTask.cancel();
				mMatchTimer.cancel();
				Intent intent=new Intent(this, CoolModeSelfStudyActivity.class);
				intent.putExtra("to_username", toUser);
				startActivity(intent);
				break;

			default:
				break;
			}
		}
		
	}
	private void startMatch() {
		// First tick after 1 s, then one every 8 s; schedule(task, delay, period) uses fixed
		// delay, so late ticks shift the later ones.
		mMatchTimer.schedule(mMatchTimerTask, 1000, 8000);
	}

	/**
	 * Builds the send_msg envelope; msg is ArcBrand's string form of the code and status, and
	 * brand keeps the latest one.
	 */
	private void sendMatchRequest(String brand_info,String type,String status) {
		try {
			JSONObject jsonO=new JSONObject();
			jsonO.put("cmd", "send_msg");
			jsonO.put("to_username", toUser);
			brand=new ArcBrand(brand_info,status);
			jsonO.put("msg", brand.toString());
			jsonO.put("subject", "command");
			status.equalsIgnoreCase("success");
			DataSendToServer.sendToServer(jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onDataCallback(JSONObject jsonObject) {
		super.onDataCallback(jsonObject);
		try {
			String result=jsonObject.getString("result");
			if("success".equalsIgnoreCase(result)){
				String command=jsonObject.getString("cmd");
				if("send_msg".equalsIgnoreCase(command)){
					JSONObject msgJson=new JSONObject(jsonObject.getString("msg"));	
					String status=msgJson.getString("status");
					if("success".equalsIgnoreCase(status)){
						String cmd=msgJson.getString("cmd");
						if("ARC_BRAND".equalsIgnoreCase(cmd)){
							if (typeMatchSuccess) {
								Intent intent = new Intent(AirBrandAutoMatchActivity.this, AirButtonMatchActivity.class);
								intent.putExtra("friend", toUser);
								startActivity(intent);
								taskPaused=true;
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling again after a pause or a failure has no further effect, and the pause flag
		// stops any tick still in flight from posting.
		taskPaused = true;
		mMatchTimerTask.cancel();
		mMatchTimer.cancel();
		mMatchTimerTask = null;
		mMatchTimer = null;
	}
	
}
