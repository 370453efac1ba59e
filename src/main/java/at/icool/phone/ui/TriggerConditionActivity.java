/*
 * Lets the user view and edit three daily trigger times (morning, noon and evening), each held as
 * hour and minute strings that arrive in the launching intent and go back as a result. onCreate
 * binds the views first. initData then reads the extras, clamps out-of-band hours, fills the wheel
 * item lists and shows the times. Only after that does initEvent wire the section rows, because it
 * reads the enable flags that initData sets. Tapping a row expands its wheel pickers and collapses
 * any other open one; the wheel listeners write chosen values into six string fields, which both
 * exit paths return.
 */
package at.icool.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.icool.phone.R;
import at.icool.phone.frame.ATActivityBase;
import at.icool.phone.views.WheelView;

import java.util.ArrayList;
import java.util.List;

public class TriggerConditionActivity extends ATActivityBase implements View.OnClickListener {
	/**
	 * Passed as the result code to setResult on both exit paths, so the caller's onActivityResult
	 * receives 1 rather than RESULT_OK.
	 */
	public static final int TRIGGER_RESULT_CODE = 1;
	private ImageView mornTimerIv, backIv, noonTimerIv, eveTimerIv;
	/**
	 * Expansion state of each section's picker; onClick keeps at most one of these true by
	 * clearing the other two before flipping its own.
	 */
	private boolean isMornTimePickerShowing = false;
	private boolean isNoonTimePickerShowing = false;
	private boolean isEveTimePickerShowing = false;
	/**
	 * Overwritten from intent extras in initData; a disabled section is drawn at half alpha and
	 * gets no click listener or timer icon.
	 */
	private boolean mornEnable = true;
	private boolean noonEnable = true;
	private boolean eveEnable = true;
	/**
	 * Filled once in initData: morning hours 0 to 10, noon 11 to 16, evening 17 to 23, and minutes
	 * 00 to 59 for each section.
	 */
	private List<String> morningHours = new ArrayList<String>();
	private List<String> morningMinutes = new ArrayList<String>();
	private List<String> noonHours = new ArrayList<String>();
	private List<String> noonMinutes = new ArrayList<String>();
	private List<String> eveHours = new ArrayList<String>();
	private List<String> eveMinutes = new ArrayList<String>();
	private View lineMorn, lineNoon, lineEve;
	private LinearLayout llMorn, llNoon, llEve, llTimePickerMorn, llTimePickerNoon, llTimePickerEve;
	private TextView mornTv, noonTv, eveTv;
	private WheelView hourMornWv, minuteMornWv, hourNoonWv, minuteNoonWv, hourEveWv, minuteEveWv;
	/**
	 * Current times as decimal strings; these are the values sent back to the caller, and initData
	 * replaces these initial values with the intent extras.
	 */
	private String hourMorn = "8";
	private String minuteMorn = "30";
	private String hourNoon = "12";
	private String minuteNoon = "30";
	private String hourEve = "17";
	private String minuteEve = "30";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trigger_condition);
		findViews();
		initData();
		initEvent();
	}

	/**
	 * Must run after initData, since the enable flags are still their true defaults until the
	 * intent has been read.
	 */
	private void initEvent() {
		if (mornEnable) {
			llMorn.setOnClickListener(this);
			mornTimerIv.setVisibility(View.VISIBLE);
		}
		if (noonEnable) {
			llNoon.setOnClickListener(this);
			noonTimerIv.setVisibility(View.VISIBLE);
		}
		if (eveEnable) {
			llEve.setOnClickListener(this);
			eveTimerIv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * All six time extras must be present and numeric: getStringExtra gives null for a missing
	 * key, and Integer.parseInt then throws here or later in onClick. Minutes are not
	 * range-checked.
	 */
	private void initData() {
		Intent intent = this.getIntent();
		mornEnable = intent.getBooleanExtra("mornEnable", true);
		noonEnable = intent.getBooleanExtra("noonEnable", true);
		eveEnable = intent.getBooleanExtra("eveEnable", true);
		hourMorn = intent.getStringExtra("hourMorn");
		minuteMorn = intent.getStringExtra("minuteMorn");
		hourNoon = intent.getStringExtra("hourNoon");
		minuteNoon = intent.getStringExtra("minuteNoon");
		hourEve = intent.getStringExtra("hourEve");
		minuteEve = intent.getStringExtra("minuteEve");
		// Hours outside a section's band fall back to a default; e.g. a morning hour of 11 becomes
		// 8, and an evening hour of 9 becomes 17.
		if (Integer.parseInt(hourMorn) > 10) {
			hourMorn = "8";
		}
		if (Integer.parseInt(hourNoon) < 10 || Integer.parseInt(hourNoon) >16) {
			hourNoon = "12";
		}
		if (Integer.parseInt(hourEve) < 17) {
			hourEve = "17";
		}
		if (!mornEnable) {
			llMorn.setAlpha(0.5f);
		}
		if (!noonEnable) {
			llNoon.setAlpha(0.5f);
		}
		if (!eveEnable) {
			llEve.setAlpha(0.5f);
		}
		// Only the morning hour is zero-padded, so hour 8 and minute 5 display as 08 : 05; noon
		// and evening hours are always two digits after clamping.
		mornTv.setText((Integer.parseInt(hourMorn) < 10 ? "0" : "") + hourMorn
				+ (Integer.parseInt(minuteMorn) < 10 ? " : 0" : " : ") + minuteMorn);
		noonTv.setText(hourNoon + (Integer.parseInt(minuteNoon) < 10 ? " : 0" : " : ") + minuteNoon);
		eveTv.setText(hourEve + (Integer.parseInt(minuteEve) < 10 ? " : 0" : " : ") + minuteEve);
		// Hour items are unpadded while minute items are padded to two digits, so a minute item
		// reads 07 where an hour item reads 7.
		for (int i = 0; i < 11; i++) {
			morningHours.add(i + "");
		}
		for (int i = 11; i < 17; i++) {
			noonHours.add(i + "");
		}
		for (int i = 17; i < 24; i++) {
			eveHours.add(i + "");
		}
		for (int i = 0; i < 60; i++) {
			morningMinutes.add(i < 10 ? "0" + i : "" + i);
			noonMinutes.add(i < 10 ? "0" + i : "" + i);
			eveMinutes.add(i < 10 ? "0" + i : "" + i);
		}
		hourMornWv.setItems(morningHours);
		minuteMornWv.setItems(morningMinutes);
		hourNoonWv.setItems(noonHours);
		minuteNoonWv.setItems(noonMinutes);
		hourEveWv.setItems(eveHours);
		minuteEveWv.setItems(eveMinutes);
	}

	private void findViews() {
		mornTimerIv = (ImageView) this.findViewById(R.id.iv_morning_timmer);
		noonTimerIv = (ImageView) this.findViewById(R.id.iv_noon_timmer);
		eveTimerIv = (ImageView) this.findViewById(R.id.iv_eve_timmer);
		backIv = (ImageView) this.findViewById(R.id.iv_trigger_condition_back);
		backIv.setOnClickListener(this);
		lineMorn = findViewById(R.id.line_top_morning);
		lineNoon = findViewById(R.id.line_top_noon);
		lineEve = findViewById(R.id.line_top_eve);
		llMorn = (LinearLayout) this.findViewById(R.id.ll_morining_trigger);
		llNoon = (LinearLayout) this.findViewById(R.id.ll_noon_trigger);
		llEve = (LinearLayout) this.findViewById(R.id.ll_eve_trigger);
		llTimePickerMorn = (LinearLayout) this.findViewById(R.id.ll_morining_wvs_container);
		llTimePickerNoon = (LinearLayout) this.findViewById(R.id.ll_noon_wvs_container);
		llTimePickerEve = (LinearLayout) this.findViewById(R.id.ll_eve_wvs_container);
		mornTv = (TextView) this.findViewById(R.id.tv_morning_trigger);
		noonTv = (TextView) this.findViewById(R.id.tv_noon_trigger);
		eveTv = (TextView) this.findViewById(R.id.tv_eve_trigger);
		hourMornWv = (WheelView) this.findViewById(R.id.wv_morning_hour);
		minuteMornWv = (WheelView) this.findViewById(R.id.wv_morning_minute);
		hourNoonWv = (WheelView) this.findViewById(R.id.wv_noon_hour);
		minuteNoonWv = (WheelView) this.findViewById(R.id.wv_noon_minute);
		hourEveWv = (WheelView) this.findViewById(R.id.wv_eve_hour);
		minuteEveWv = (WheelView) this.findViewById(R.id.wv_eve_minute);
		// Each listener turns the wheel's selectedIndex into a value with a fixed offset; e.g. an
		// evening index of 2 gives hour 18. Only the field is written; the row text is refreshed
		// when toggleTimePicker collapses the picker.
		hourMornWv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				hourMorn = (selectedIndex - 1) + "";
			}
		});
		hourNoonWv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				hourNoon = (selectedIndex + 10) + "";
			}
		});
		hourEveWv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				hourEve = (selectedIndex + 16) + "";
			}
		});
		// All three minute wheels subtract one from the index, so index 31 stores minute 30.
		minuteMornWv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				minuteMorn = (selectedIndex - 1) + "";
			}
		});
		minuteNoonWv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				minuteNoon = (selectedIndex - 1) + "";
			}
		});
		minuteEveWv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				minuteEve = (selectedIndex - 1) + "";
			}
		});
	}

	/**
	 * Builds the same result as the back arrow in onClick, so leaving by either route delivers the
	 * current times.
	 */
	@Override
	public void onBackPressed() {
		 Intent intent = new Intent();
		 intent.putExtra("hourMorn", hourMorn);
		 intent.putExtra("minuteMorn", minuteMorn);
		 intent.putExtra("hourNoon", hourNoon);
		 intent.putExtra("minuteNoon", minuteNoon);
		 intent.putExtra("hourEve", hourEve);
		 intent.putExtra("minuteEve", minuteEve);
		 setResult(TRIGGER_RESULT_CODE, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Morning and evening are collapsed first so their rows show their time again. The noon
		// state is then flipped, and when opening, the wheels are positioned at hour minus 11, the
		// first noon list item, and at the minute value itself.
		case R.id.ll_noon_trigger:// 中午的ll
			if (noonEnable) {
				if (isMornTimePickerShowing) {// 选择了第一个区域
					isMornTimePickerShowing = false;
					toggleTimePicker(isMornTimePickerShowing, lineMorn, llTimePickerMorn, mornTv, hourMorn,
							minuteMorn, this.getResources().getString(R.string.text_morning), mornTimerIv);
				}
				if (isEveTimePickerShowing) {
					isEveTimePickerShowing = false;
					toggleTimePicker(isEveTimePickerShowing, lineEve, llTimePickerEve, eveTv, hourEve, minuteEve,
							this.getResources().getString(R.string.text_eve), eveTimerIv);
				}
				isNoonTimePickerShowing = !isNoonTimePickerShowing;
				toggleTimePicker(isNoonTimePickerShowing, lineNoon, llTimePickerNoon, noonTv, hourNoon, minuteNoon,
						this.getResources().getString(R.string.text_noon), noonTimerIv);
				if (isNoonTimePickerShowing) {
					hourNoonWv.setSeletion(Integer.parseInt(hourNoon) - 11);
					minuteNoonWv.setSeletion(Integer.parseInt(minuteNoon));
				}
			}
			break;
		// Same sequence for evening; the hour position is hour minus 17, so 17 selects index 0,
		// the first evening item.
		case R.id.ll_eve_trigger:// 晚上的ll
			if (eveEnable) {
				if (isMornTimePickerShowing) {// 选择了第一个区域
					isMornTimePickerShowing = false;
					toggleTimePicker(isMornTimePickerShowing, lineMorn, llTimePickerMorn, mornTv, hourMorn,
							minuteMorn, this.getResources().getString(R.string.text_morning), mornTimerIv);
				}
				if (isNoonTimePickerShowing) {
					isNoonTimePickerShowing = false;
					toggleTimePicker(isNoonTimePickerShowing, lineNoon, llTimePickerNoon, noonTv, hourNoon, minuteNoon,
							this.getResources().getString(R.string.text_noon), noonTimerIv);
				}
				isEveTimePickerShowing = !isEveTimePickerShowing;
				toggleTimePicker(isEveTimePickerShowing, lineEve, llTimePickerEve, eveTv, hourEve, minuteEve,
						this.getResources().getString(R.string.text_eve), eveTimerIv);
				if (isEveTimePickerShowing) {
					hourEveWv.setSeletion(Integer.parseInt(hourEve) - 17);
					minuteEveWv.setSeletion(Integer.parseInt(minuteEve));
				}
			}
			break;
		// Same result as onBackPressed; finish() follows setResult so the values reach the caller.
		case R.id.iv_trigger_condition_back:
			 Intent intent = new Intent();
			 intent.putExtra("hourMorn", hourMorn);
			 intent.putExtra("minuteMorn", minuteMorn);
			 intent.putExtra("hourNoon", hourNoon);
			 intent.putExtra("minuteNoon", minuteNoon);
			 intent.putExtra("hourEve", hourEve);
			 intent.putExtra("minuteEve", minuteEve);
			 setResult(TRIGGER_RESULT_CODE, intent);
			finish();
			break;
		// Morning hours start at 0, so the hour value is used directly as the wheel position, e.g.
		// hour 8 selects index 8.
		case R.id.ll_morining_trigger:// 早上的ll
			if (mornEnable) {
				if (isNoonTimePickerShowing) {
					isNoonTimePickerShowing = false;
					toggleTimePicker(isNoonTimePickerShowing, lineNoon, llTimePickerNoon, noonTv, hourNoon, minuteNoon,
							this.getResources().getString(R.string.text_noon), noonTimerIv);
				}
				if (isEveTimePickerShowing) {
					isEveTimePickerShowing = false;
					toggleTimePicker(isEveTimePickerShowing, lineEve, llTimePickerEve, eveTv, hourEve, minuteEve,
							this.getResources().getString(R.string.text_eve), eveTimerIv);
				}
				isMornTimePickerShowing = !isMornTimePickerShowing;
				toggleTimePicker(isMornTimePickerShowing, lineMorn, llTimePickerMorn, mornTv, hourMorn, minuteMorn,
						this.getResources().getString(R.string.text_morning), mornTimerIv);
				if (isMornTimePickerShowing) {
					hourMornWv.setSeletion(Integer.parseInt(hourMorn));
					minuteMornWv.setSeletion(Integer.parseInt(minuteMorn));
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows or hides a section's divider and wheel container together. While open, the row label
	 * shows the section name and the timer icon is invisible. On close, the label shows the padded
	 * time built from the strings passed in, so callers must pass the current field values.
	 */
	private void toggleTimePicker(boolean toggle, View lineView, LinearLayout timePickerContainer, TextView timeTv,
			String hourTime, String minuteTime, String sectionName, ImageView timerIv) {
		lineView.setVisibility(toggle ? View.VISIBLE : View.GONE);
		timePickerContainer.setVisibility(toggle ? View.VISIBLE : View.GONE);
		// Reassigning the parameters pads only a local copy; e.g. 9 and 5 display as 09 : 05 while
		// the fields keep 9 and 5.
		minuteTime = Integer.parseInt(minuteTime) < 10 ? "0" + minuteTime : minuteTime;
		hourTime = (Integer.parseInt(hourTime) < 10 ? "0" : "") + hourTime;
		timeTv.setText(toggle ? sectionName : hourTime + " : " + minuteTime);
		timerIv.setVisibility(toggle ? View.INVISIBLE : View.VISIBLE);
	}
}
