/*
 * Controls fan speed and swing direction: four speed buttons drive highlight images, a background
 * and a spinning image whose rotation speed follows the chosen speed, while two direction buttons
 * toggle their highlight with a short fade. Taps report the choice through
 * WindStatusChangeListener as one int, where speeds use 0 to 3 and directions 4 to 6, so the
 * receiver can tell them apart by value. setStatus and setDirection let the owner push state from
 * outside without any notification. onCreateView binds the views and onActivityCreated builds
 * rotateAnim before the first initView, so setStatus needs both steps done first.
 */
package at.icool.phone.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;

import at.icool.phone.R;

public class WindFragment extends Fragment implements View.OnClickListener {
	private Context mContext;

	/**
	 * Speed values 0 to 3 and direction values 4 to 6 do not overlap because all of them go
	 * through the same listener method.
	 */
	public static final int STATUS_AUTO = 0;// 风速自动
	public static final int STATUS_SLOW = 1;// 慢
	public static final int STATUS_MIDDLE = 2;// 中
	public static final int STATUS_FAST = 3;// 快
	public static final int DIRECTION_VERTICAL = 4;// 扫风方向垂直
	public static final int DIRECTION_HORIZONTAL = 5;// 扫风方向水平
	public static final int DIRECTION_NONE = 6;// 不扫风

	private ImageButton verticalIv, horizontalIv;
	private ImageView autoIv, slowIv, middleIv, fastIv;
	private int mCurrentStatus = STATUS_AUTO;
	private int mCurrentDirection = DIRECTION_NONE;

	/**
	 * Set only by the one-argument constructor; onClick calls it for every handled tap, so a
	 * listener must be supplied before the user can tap.
	 */
	private WindStatusChangeListener mWindStatusListener;

	private ImageView rotateAutoIv;
	private ImageView autoTextIv;
	private ImageView rotateIv;
	private ImageView bgIv;
	private RotateAnimation rotateAnim;

	public interface WindStatusChangeListener {
		public void windStatusChange(int windStatus);
	}

	public WindFragment() {
		super();
	}

	public WindFragment(WindStatusChangeListener listener) {
		super();
		mWindStatusListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		View view = null;
		// Devices that isPad reports get the pad layout; both layouts must contain every id looked
		// up below.
		if (isPad(mContext)) {
			view = inflater.inflate(R.layout.fragment_wind_pad, null);
		} else {
			view = inflater.inflate(R.layout.fragment_wind, null);
		}
		verticalIv = (ImageButton) view.findViewById(R.id.iv_wind_vertical);
		verticalIv.setOnClickListener(this);
		horizontalIv = (ImageButton) view.findViewById(R.id.iv_wind_horizontal);
		horizontalIv.setOnClickListener(this);
		autoIv = (ImageView) view.findViewById(R.id.iv_wind_auto);
		autoIv.setOnClickListener(this);
		slowIv = (ImageView) view.findViewById(R.id.iv_wind_slow);
		slowIv.setOnClickListener(this);
		middleIv = (ImageView) view.findViewById(R.id.iv_wind_middle);
		middleIv.setOnClickListener(this);
		fastIv = (ImageView) view.findViewById(R.id.iv_wind_fast);
		fastIv.setOnClickListener(this);
		rotateAutoIv = (ImageView) view.findViewById(R.id.iv_rotate_auto);
		autoTextIv = (ImageView) view.findViewById(R.id.iv_auto_text);
		rotateIv = (ImageView) view.findViewById(R.id.iv_rotate);

		bgIv = (ImageView) view.findViewById(R.id.iv_bg_progress);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
		initView(mCurrentStatus);

	}

	private void initData() {
		// One turn from 0 to 359 degrees around the view's centre, repeated forever at constant
		// speed; the duration per turn is set in initView for each speed.
		rotateAnim = new RotateAnimation(0, 359,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnim.setRepeatCount(Animation.INFINITE);
		rotateAnim.setFillAfter(true);
		rotateAnim.setInterpolator(new LinearInterpolator());
	}

	private void initView(int currentStatus) {
		mCurrentStatus = currentStatus;
		autoIv.setImageResource(currentStatus == STATUS_AUTO ? R.drawable.wind_auto_c
				: R.drawable.wind_auto_n);
		slowIv.setImageResource(currentStatus == STATUS_SLOW ? R.drawable.wind_slow_c
				: R.drawable.wind_slow_n);
		middleIv.setImageResource(currentStatus == STATUS_MIDDLE ? R.drawable.wind_middle_c
				: R.drawable.wind_middle_n);
		fastIv.setImageResource(currentStatus == STATUS_FAST ? R.drawable.wind_fast_c
				: R.drawable.wind_fast_n);

		rotateAutoIv.setVisibility(currentStatus == STATUS_AUTO ? View.VISIBLE
				: View.GONE);
		autoTextIv.setVisibility(currentStatus == STATUS_AUTO ? View.VISIBLE
				: View.GONE);
		rotateIv.setVisibility(currentStatus != STATUS_AUTO ? View.VISIBLE
				: View.GONE);

		int bgResId = R.drawable.wind_contrl_bg_auto;
		// Cancel and reset before changing the duration so the restarted animation begins again
		// from zero at the new speed.
		rotateAnim.cancel();
		rotateAnim.reset();
		// Shorter duration means a faster spin: auto 800 ms, slow 650, middle 550, fast 400 per
		// turn. Any other value keeps the auto background and whatever duration was last set.
		switch (currentStatus) {
		case STATUS_AUTO:
			bgResId = R.drawable.wind_contrl_bg_auto;
			rotateAnim.setDuration(800);
			break;
		case STATUS_SLOW:
			bgResId = R.drawable.wind_contrl_bg_slow;
			rotateAnim.setDuration(650);
			break;
		case STATUS_MIDDLE:
			bgResId = R.drawable.wind_contrl_bg_middle;
			rotateAnim.setDuration(550);
			break;
		case STATUS_FAST:
			bgResId = R.drawable.wind_contrl_bg_fast;
			rotateAnim.setDuration(400);
			break;
		}
		bgIv.setImageResource(bgResId);

		// Auto spins rotateAutoIv and the other speeds spin rotateIv; the one not in use has its
		// animation cleared, matching the visibility set above.
		if (currentStatus == STATUS_AUTO) { // auto
			rotateIv.clearAnimation();
			rotateAutoIv.startAnimation(rotateAnim);
		} else { // slow middle fast
			rotateAutoIv.clearAnimation();
			rotateIv.startAnimation(rotateAnim);

		}
	}

	/**
	 * 是否是pad
	 */
	public static boolean isPad(Context context) {
		// A device whose phone type is PHONE_TYPE_NONE, meaning it has no phone radio, is treated
		// as a pad.
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		AlphaAnimation aa = null;
		switch (id) {
		case R.id.iv_wind_vertical: // 扫风方向为垂直
			mCurrentDirection = DIRECTION_VERTICAL;
			verticalIv.clearAnimation();
			verticalIv.setBackgroundResource(R.drawable.wind_vertical_c);
			horizontalIv.setBackgroundResource(R.drawable.wind_horizontal_n);
			// The button fades from fully shown to hidden over 200 ms, and with fillAfter false it
			// snaps back visible, giving a short flash.
			aa = new AlphaAnimation(1, 0); // 从完全显示到隐藏
			aa.setDuration(200); // 设置动画持续时间
			aa.setFillAfter(false);
			verticalIv.startAnimation(aa);

			mWindStatusListener.windStatusChange(DIRECTION_VERTICAL);
			break;
		case R.id.iv_wind_horizontal: // 扫风方向为水平
			horizontalIv.clearAnimation();
			mCurrentDirection = DIRECTION_HORIZONTAL;
			horizontalIv.setBackgroundResource(R.drawable.wind_horizontal_c);
			verticalIv.setBackgroundResource(R.drawable.wind_vertical_n);
			aa = new AlphaAnimation(1, 0); // 从完全显示到隐藏
			aa.setDuration(200); // 设置动画持续时间
			aa.setFillAfter(false);
			horizontalIv.startAnimation(aa);

			mWindStatusListener.windStatusChange(DIRECTION_HORIZONTAL);
			break;
		case R.id.iv_wind_auto:
			// Tapping a speed stores it through initView, redraws and notifies.
			initView(STATUS_AUTO);

			mWindStatusListener.windStatusChange(STATUS_AUTO);
			break;
		case R.id.iv_wind_slow:
			initView(STATUS_SLOW);

			mWindStatusListener.windStatusChange(STATUS_SLOW);
			break;
		case R.id.iv_wind_middle:
			initView(STATUS_MIDDLE);

			mWindStatusListener.windStatusChange(STATUS_MIDDLE);
			break;
		case R.id.iv_wind_fast:
			initView(STATUS_FAST);

			mWindStatusListener.windStatusChange(STATUS_FAST);
			break;
		}
	}

	/**
	 * Returns the last speed chosen by tap or setStatus, STATUS_AUTO until then.
	 */
	public int getStatus() {
		return mCurrentStatus;
	}

	/**
	 * 设置风速当前状态，风速状态0自动，1慢，2中，3快
	 * 
	 * @param status
	 */
	public void setStatus(int status) {
		// Unlike a tap, setStatus redraws through initView but does not notify the listener.
		mCurrentStatus = status;
		initView(mCurrentStatus);
	}

	/**
	 * Returns DIRECTION_NONE until a direction button is tapped or setDirection is called.
	 */
	public int getDirection() {
		return mCurrentDirection;
	}

	/**
	 * 设置扫风方向，DIRECTION_HORIZONTAL为水平，其他为垂直
	 * 
	 * @param direction
	 */
	public void setDirection(int direction) {
		mCurrentDirection = direction;
		// Only DIRECTION_HORIZONTAL selects horizontal; any other value highlights vertical. The
		// listener is not notified here.
		if (mCurrentDirection == DIRECTION_HORIZONTAL) {
			horizontalIv.clearAnimation();
			horizontalIv.setBackgroundResource(R.drawable.wind_horizontal_c);
			verticalIv.setBackgroundResource(R.drawable.wind_vertical_n);
			AlphaAnimation aa = new AlphaAnimation(1, 0);
			aa.setDuration(200);
			aa.setFillAfter(false);
			horizontalIv.startAnimation(aa);
		} else {
			verticalIv.clearAnimation();
			verticalIv.setBackgroundResource(R.drawable.wind_vertical_c);
			horizontalIv.setBackgroundResource(R.drawable.wind_horizontal_n);
			AlphaAnimation aa = new AlphaAnimation(1, 0);
			aa.setDuration(200);
			aa.setFillAfter(false);
			verticalIv.startAnimation(aa);
		}
	}
}
