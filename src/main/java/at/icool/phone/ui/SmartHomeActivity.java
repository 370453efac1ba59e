/*
 * Shows and edits one device's go-home mode: the opening temperature, auto-open, start
 * temperature, delay, constant temperature, repeat days, three meal trigger times and a
 * push-notification flag. onCreate reads a DevBean from the intent, builds the views, and then
 * lets initData range-check the stored values and show them read-only. Tapping the edit/complete
 * text switches edit mode on and off. Leaving edit mode collapses any open wheel panel, packs the
 * fields into a HomeMode and sends it with a notification save or update request through
 * DataSendToServer, while a progress dialog waits. A successful ARC_GO_HOME reply in
 * onDataCallback sets dataChange, so both back paths copy the submitted HomeMode into
 * SmartSettingActivity.mData. Repeat days and trigger times are edited in RepeatActivity and
 * TriggerConditionActivity and come back through onActivityResult.
 */
package at.icool.phone.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.icool.phone.R;
import at.icool.phone.bean.DevBean;
import at.icool.phone.bean.HomeMode;
import at.icool.phone.communication.DataSendToServer;
import at.icool.phone.frame.ATActivityBase;
import at.icool.phone.views.ToggleButton;
import at.icool.phone.views.WheelView;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智能回家模式界面
 */
public class SmartHomeActivity extends ATActivityBase implements View.OnClickListener {

	private RelativeLayout triggerConditonRl;
	private ImageView backIv;
	private LinearLayout mornTriggerLl;
	private LinearLayout noonTriggerLl;
	private LinearLayout eveTriggerLl;
	private TextView mornTriggerTv;
	private TextView noonTriggerTv;
	private TextView eveTriggerTv;
	private TextView mornTriggerTimeTv;
	private TextView noonTriggerTimeTv;
	private TextView eveTriggerTimeTv;
	private LinearLayout repeatLl;
	private TextView repeatsTv;
	/**
	 * Divider lines above the open-condition wheel and the temperature-trend wheels; each is shown
	 * and hidden together with its panel.
	 */
	private View lineTopOpenCondition;
	private View lineTopTempratureTrend;
	private TextView startTempTv;
	private TextView selectedStartTempTv;
	private TextView delayTv;
	private TextView selectedDelayTv;
	private TextView constantTempTv;
	private TextView selectedConstantTemp;
	private TextView completeTv;
	private TextView statusAutoOpenTv;
	private TextView selectedTemprature;
	private TextView homeTemprature;

	/**
	 * Containers that hold the wheels and the summary rows they replace; opening a panel shows the
	 * wheel container and hides the matching summary rows.
	 */
	private LinearLayout tempratureTrendWvsContainerLl;
	private LinearLayout currentTempratureLl;
	private RelativeLayout openConditonRl;
	private RelativeLayout tempratureTrendRl;
	private LinearLayout tgBtnContainerLl;
	private LinearLayout openConditionWvContainerLl;

	private WheelView openConditionWv;
	private WheelView startWv;
	private WheelView delayWv;
	private WheelView constantsTempratureWv;
	private ToggleButton tgBtn;
	private LinearLayout startTempratureLl;
	private LinearLayout delayLl;
	private LinearLayout constantTempratureLl;
	private ImageView repeatArrowIv;
	private TextView noneTriggerTv;
	// 通知消息开关
	private ToggleButton notifyTgbtn;
	/**
	 * Intent extra, default true; chooses between a save_userdata request (true) and an
	 * update_userdata request keyed by notifyDataid (false) when editing completes.
	 */
	private boolean homenotify = true;
	private ProgressDialog mProgressDialog;
	/**
	 * Sent as "dataid" in the update_userdata request; only read when homenotify is false.
	 */
	private String notifyDataid;
	private LinearLayout notifyLl;
	private TextView notifyTv;

	// 触发小时 分钟 默认为8:30, 12:30 17:30
	private String hourMorn = "8";
	private String minuteMorn = "30";
	private String hourNoon = "12";
	private String minuteNoon = "30";
	private String hourEve = "17";
	private String minuteEve = "30";

	// 是否触发早,中,晚餐
	private boolean mornEnable = true;
	private boolean noonEnable = true;
	private boolean eveEnable = true;

	/**
	 * False means the read-only view; flipped by each tap on completeTv, and only while it is true
	 * do the panel, trigger and repeat taps do anything.
	 */
	private boolean isEditting = false;

	// 是否自动开启
	private boolean statusAutoOpen = false;

	/**
	 * Which wheel panel is expanded; opening either panel closes the other first, so at most one
	 * is open through these click paths.
	 */
	private boolean isOpenConditionWvShowing = false;
	private boolean isTempratureTrendWvsShowing = false;
	/**
	 * Open, start and constant temperature wheels all hold "16".."32", so a temperature's wheel
	 * index is its value minus 16, e.g. 25 is index 9.
	 */
	private List<String> openTempratures = new ArrayList<String>();
	private List<String> startTempratures = new ArrayList<String>();
	/**
	 * Holds "0".."30", so here the wheel index equals the minute count.
	 */
	private List<String> delayMinutes = new ArrayList<String>();
	private List<String> constantsTempratures = new ArrayList<String>();
	// 当前开启条件温度值
	private String currentTemprature = "25";
	// 当前起始温度
	private String selectedStartTemprature = "23";
	// 当前延时时间（分钟）
	private String selectedDelay = "30";
	// 当前恒温保持温度
	private String selectedConstant = "24";
	private DevBean mData;
	/**
	 * Keeps statusAutoOpen and its read-only label in step with the auto-open toggle while
	 * editing.
	 */
	private ToggleButton.OnToggleChanged toggleListener = new ToggleButton.OnToggleChanged() {

		@Override
		public void onToggle(boolean on) {
			statusAutoOpen = on;
			statusAutoOpenTv.setText(getResources().getString(
					statusAutoOpen ? R.string.text_start_open
							: R.string.text_start_close));
		}
	};

	// 周日至周六的重复关系,默认为周一到周五
	private boolean[] repeatDatas = new boolean[] { false, true, true, true,
			true, true, false };
	private String[] repeatStrings = null;
	public final static String ACTION_SMARTHOME = "action_smart_home";
	public final static int repeatRequestCode = 1;
	public final static int triggerRequestCode = 2;
	/**
	 * Set only when editing completes, holding the values last submitted; both back paths copy it
	 * out once dataChange is true.
	 */
	HomeMode hm;
	/**
	 * Becomes true only in onDataCallback, after the device confirms an ARC_GO_HOME command.
	 */
	public boolean dataChange;
	/**
	 * Push-notification choice for this mode; loaded from and saved to the device's
	 * SharedPreferences under key "home".
	 */
	private boolean notify = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smart_home);
		// Must be built before initData, because changeRepeatTv indexes this array by day.
		repeatStrings = new String[] { getResources().getString(R.string.text_day_sun),
				getResources().getString(R.string.text_day_mon),
				getResources().getString(R.string.text_day_tues),
				getResources().getString(R.string.text_day_wens),
				getResources().getString(R.string.text_day_thirs),
				getResources().getString(R.string.text_day_fri),
				getResources().getString(R.string.text_day_satur),

		};
		Intent intent = getIntent();
		homenotify = intent.getBooleanExtra("homenotify", true);
		notifyDataid = intent.getStringExtra("notifyDataid");
		mData = (DevBean) intent.getSerializableExtra("devBean");
		// Views are looked up first because initData writes straight into them.
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logs the three meal switch values from LeaveMode.timeList entries 0 to 2, the same
		// entries initData reads the meal flags from.
		LogUitl.d("传入智能回家模式的数据"
				+ mData.LeaveMode.timeList.get(0).switchs
				+ mData.LeaveMode.timeList.get(1).switchs
				+ mData.LeaveMode.timeList.get(2).switchs);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// With no DevBean, the field defaults (25, 23, 30, 24, weekdays, 8:30/12:30/17:30, all
		// meals on) are shown unchanged.
		if (mData != null) {
			// Takes the stored opening temperature only when it lies within 16 to 32, the wheel's
			// range, so 35 keeps the default 25; Integer.parseInt throws on non-numeric text.
			if (Integer.parseInt(mData.HomeMode.getOpen_temp()) <= 32
					&& Integer.parseInt(mData.HomeMode.getOpen_temp()) >= 16)
				currentTemprature = mData.HomeMode.getOpen_temp();
			selectedTemprature.setText("> " + currentTemprature + "℃");
			// "1", compared ignoring case, means auto-open on; any other value means off.
			statusAutoOpen = "1".equalsIgnoreCase(mData.HomeMode.getOpen_mode());
			statusAutoOpenTv.setText(getResources().getString(
					statusAutoOpen ? R.string.text_start_open
							: R.string.text_start_close));
			// Same 16 to 32 check as the opening temperature; out-of-range values keep the default
			// 23.
			if (Integer.parseInt(mData.HomeMode.getStart_temp()) <= 32
					&& Integer.parseInt(mData.HomeMode.getStart_temp()) >= 16)
				selectedStartTemprature = mData.HomeMode.getStart_temp();
			selectedStartTempTv.setText(selectedStartTemprature + "℃");
			// Accepts 0 to 30 minutes, the delay wheel's range. Values above 30 keep the default
			// of 30.
			if (Integer.parseInt(mData.HomeMode.getContinue_time()) >= 0
					&& Integer.parseInt(mData.HomeMode.getContinue_time()) <= 30)
				selectedDelay = mData.HomeMode.getContinue_time();
			selectedDelayTv.setText(selectedDelay + "min");
			// Out-of-range constant temperatures keep the default 24.
			if (Integer.parseInt(mData.HomeMode.getContinue_temp()) <= 32
					&& Integer.parseInt(mData.HomeMode.getContinue_temp()) >= 16)
				selectedConstant = mData.HomeMode.getContinue_temp();
			selectedConstantTemp.setText(selectedConstant + "℃");

			// 重复
			repeatDatas[0] = mData.HomeMode.sun.equalsIgnoreCase("1");
			repeatDatas[1] = mData.HomeMode.mon.equalsIgnoreCase("1");
			repeatDatas[2] = mData.HomeMode.tue.equalsIgnoreCase("1");
			repeatDatas[3] = mData.HomeMode.wed.equalsIgnoreCase("1");
			repeatDatas[4] = mData.HomeMode.thu.equalsIgnoreCase("1");
			repeatDatas[5] = mData.HomeMode.fri.equalsIgnoreCase("1");
			repeatDatas[6] = mData.HomeMode.sat.equalsIgnoreCase("1");
			changeRepeatTv();

			// 早 中 晚 餐 触发
			List<DevBean.Time> timeList = mData.LeaveMode.timeList;
			mornEnable = timeList.get(0).switchs.equalsIgnoreCase("0");
			noonEnable = timeList.get(1).switchs.equalsIgnoreCase("0");
			eveEnable = timeList.get(2).switchs.equalsIgnoreCase("0");

			// 早餐
			String mornTime = mData.HomeMode.getT1();
			if (!TextUtils.isEmpty(mornTime)) {
				int index = mornTime.indexOf(":");
				if (Integer.parseInt(mornTime.substring(0, index)) < 24) {
					hourMorn = mornTime.substring(0, index);
				}
				if (Integer.parseInt(mornTime.substring(index + 1)) < 60) {
					minuteMorn = mornTime.substring(index + 1);
				}
			}
			String noonTime = mData.HomeMode.getT2();
			if (!TextUtils.isEmpty(noonTime)) {
				int index = noonTime.indexOf(":");
				if (Integer.parseInt(noonTime.substring(0, index)) < 24) {
					hourNoon = noonTime.substring(0, index);
				}
				if (Integer.parseInt(noonTime.substring(index + 1)) < 60) {
					minuteNoon = noonTime.substring(index + 1);
				}
			}
			String eveTime = mData.HomeMode.getT3();
			if (!TextUtils.isEmpty(eveTime)) {
				int index = eveTime.indexOf(":");
				if (Integer.parseInt(eveTime.substring(0, index)) < 24) {
					hourEve = eveTime.substring(0, index);
				}
				if (Integer.parseInt(eveTime.substring(index + 1)) < 60) {
					minuteEve = eveTime.substring(index + 1);
				}
			}

			// Each meal hour must fall in its own band: morning 10 or below, as the trigger
			// screen's wheel offers, noon 10 to 16, evening 17 or later. Out-of-band hours fall
			// back to 8, 12 or 17 while the minutes stay, so a stored morning time of "11:15"
			// shows as 8:15.
			if (Integer.parseInt(hourMorn) > 10) {
				hourMorn = "8";
			}
			if (Integer.parseInt(hourNoon) < 10
					|| Integer.parseInt(hourNoon) > 16) {
				hourNoon = "12";
			}
			if (Integer.parseInt(hourEve) < 17) {
				hourEve = "17";
			}
		}
		// INVISIBLE rather than GONE, so a disabled meal row keeps its place in the layout.
		mornTriggerLl.setVisibility(mornEnable ? View.VISIBLE
				: View.INVISIBLE);
		noonTriggerLl.setVisibility(noonEnable ? View.VISIBLE
				: View.INVISIBLE);
		eveTriggerLl.setVisibility(eveEnable ? View.VISIBLE : View.INVISIBLE);

		// The "no trigger" text appears only when all three meal rows are hidden.
		if (mornTriggerLl.getVisibility() == View.INVISIBLE
				&& noonTriggerLl.getVisibility() == View.INVISIBLE
				&& eveTriggerLl.getVisibility() == View.INVISIBLE) {
			noneTriggerTv.setVisibility(View.VISIBLE);
		} else {
			noneTriggerTv.setVisibility(View.GONE);
		}
		// Single-digit minutes get a leading zero, e.g. 8 and "5" show as "8: 05"; the space after
		// the colon is part of the label.
		if (Integer.parseInt(minuteMorn) < 10) {
			mornTriggerTimeTv.setText(hourMorn + ": 0" + minuteMorn);
		} else {
			mornTriggerTimeTv.setText(hourMorn + ": " + minuteMorn);
		}
		if (Integer.parseInt(minuteNoon) < 10) {
			noonTriggerTimeTv.setText(hourNoon + ": 0" + minuteNoon);
		} else {
			noonTriggerTimeTv.setText(hourNoon + ": " + minuteNoon);
		}
		if (Integer.parseInt(minuteEve) < 10) {
			eveTriggerTimeTv.setText(hourEve + ": 0" + minuteEve);
		} else {
			eveTriggerTimeTv.setText(hourEve + ": " + minuteEve);
		}
		// Preferences are stored per device name; a missing "home" key defaults to "1", so
		// notifications start on.
		SharedPreferences sp = getSharedPreferences(mData.device_name,
				Context.MODE_PRIVATE);
		notify = "1".equalsIgnoreCase(sp.getString("home", "1"));
		// The notification toggle only changes the field; the value is written to preferences when
		// editing completes.
		notifyTgbtn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				notify = on;
			}
		});
		// Starts in read-only mode, because isEditting is still false.
		initEditAbleView(isEditting);
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		notifyTv = (TextView) findViewById(R.id.tv_status_notify_smarthome);
		notifyLl = (LinearLayout) findViewById(R.id.ll_tgbtn_notify_smart_home);
		notifyTgbtn = (ToggleButton) findViewById(R.id.tgbtn_notify_smart_home);
		noneTriggerTv = (TextView) findViewById(R.id.tv_none_trigger);
		// Hidden until initData knows whether any meal trigger is enabled.
		noneTriggerTv.setVisibility(View.GONE);
		triggerConditonRl = (RelativeLayout) findViewById(R.id.rl_trigger_condition);
		triggerConditonRl.setOnClickListener(this);
		mornTriggerLl = (LinearLayout) findViewById(R.id.ll_morn_trigger);
		noonTriggerLl = (LinearLayout) findViewById(R.id.ll_noon_trigger);
		eveTriggerLl = (LinearLayout) findViewById(R.id.ll_eve_trigger);
		mornTriggerTv = (TextView) findViewById(R.id.tv_morn_trigger);
		noonTriggerTv = (TextView) findViewById(R.id.tv_noon_trigger);
		eveTriggerTv = (TextView) findViewById(R.id.tv_eve_trigger);
		mornTriggerTimeTv = (TextView) findViewById(R.id.tv_selected_morn_trigger);
		noonTriggerTimeTv = (TextView) findViewById(R.id.tv_selected_noon_trigger);
		eveTriggerTimeTv = (TextView) findViewById(R.id.tv_selected_eve_trigger);
		repeatLl = (LinearLayout) findViewById(R.id.ll_smart_home_repeat);
		repeatsTv = (TextView) findViewById(R.id.tv_smarthome_repeat);
		repeatArrowIv = (ImageView) findViewById(R.id.iv_smart_home_repeat);
		repeatLl.setOnClickListener(this);
		backIv = (ImageView) findViewById(R.id.iv_smart_home_back);
		backIv.setOnClickListener(this);
		lineTopOpenCondition = findViewById(R.id.line_top_open_condition);
		lineTopTempratureTrend = findViewById(R.id.line_top_temprature_trend);
		startTempTv = (TextView) findViewById(R.id.tv_start_temprature);
		selectedStartTempTv = (TextView) findViewById(R.id.tv_selected_start_temprature);
		delayTv = (TextView) findViewById(R.id.tv_start_delay);
		selectedDelayTv = (TextView) findViewById(R.id.tv_start_delay_selected);
		constantTempTv = (TextView) findViewById(R.id.tv_temprature_constant);
		selectedConstantTemp = (TextView) findViewById(R.id.tv_temprature_constant_selected);
		completeTv = (TextView) findViewById(R.id.tv_smart_home_complete);
		completeTv.setOnClickListener(this);
		statusAutoOpenTv = (TextView) findViewById(R.id.tv_status_auto_open_smarthome);
		selectedTemprature = (TextView) findViewById(R.id.tv_selected_temprature);
		homeTemprature = (TextView) findViewById(R.id.tv_home_temprature);
		tgBtnContainerLl = (LinearLayout) findViewById(R.id.ll_tgbtn_container_smart_home);
		openConditionWvContainerLl = (LinearLayout) findViewById(R.id.ll_open_condition_wheel_view_container);
		tempratureTrendWvsContainerLl = (LinearLayout) findViewById(R.id.ll_temprature_trend_wvs_container);
		currentTempratureLl = (LinearLayout) findViewById(R.id.ll_home_temprature);
		openConditonRl = (RelativeLayout) findViewById(R.id.rl_open_condition);
		openConditonRl.setOnClickListener(this);
		tempratureTrendRl = (RelativeLayout) findViewById(R.id.rl_temprature_trend);
		tempratureTrendRl.setOnClickListener(this);
		tgBtn = (ToggleButton) findViewById(R.id.tgbtn_auto_open_smart_home);
		tgBtn.setOnToggleChanged(toggleListener);
		startTempratureLl = (LinearLayout) findViewById(R.id.ll_start_temprature);
		delayLl = (LinearLayout) findViewById(R.id.ll_start_delay);
		constantTempratureLl = (LinearLayout) findViewById(R.id.ll_temprature_constant);

		// At this point statusAutoOpen still holds its default false, because initData runs
		// afterwards; initEditAbleView resets the toggle from the field when edit mode opens.
		if (statusAutoOpen) {
			tgBtn.toggleOn();
		} else {
			tgBtn.toggleOff();
		}
		initWheelView();
	}

	/**
	 * 改变重复的textview
	 */
	private void changeRepeatTv() {
		// Joins the selected day names with commas in Sunday-to-Saturday order, then replaces the
		// list with a summary label where one fits.
		int repeatCount = 0;
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < repeatDatas.length; i++) {
			if (repeatDatas[i]) {
				repeatCount++;
				if (repeatCount == 1) {
					s.append(repeatStrings[i]);
				} else {
					s.append("," + repeatStrings[i]);
				}
			}
		}
		// All seven days shows "every day" and none shows "none"; exactly Monday to Friday (five
		// days with Sunday and Saturday off) shows "workdays"; exactly Sunday plus Saturday shows
		// "weekend"; for example, Monday and Wednesday alone show their two names joined by a
		// comma.
		if (repeatCount == 7) {
			repeatsTv.setText(getResources().getString(
					R.string.text_day_every));
		} else if (repeatCount == 0) {
			repeatsTv.setText(getResources().getString(R.string.text_day_none));
		} else if (repeatCount == 5 && repeatDatas[0] == false
				&& repeatDatas[6] == false) {
			repeatsTv.setText(getResources().getString(R.string.text_day_work));
		} else if (repeatDatas[0] == true && repeatDatas[6] == true
				&& repeatCount == 2) {
			repeatsTv.setText(getResources().getString(R.string.text_day_weekend));
		} else {
			repeatsTv.setText(s.toString());
		}
	}

	private void initWheelView() {
		// 初始化Wheelview数据
		for (int i = 16; i <= 32; i++) {
			openTempratures.add(String.valueOf(i));
		}
		for (int i = 0; i <= 30; i++) {
			delayMinutes.add(String.valueOf(i));
		}
		// The start and constant wheels get their own copies of the same 16 to 32 list.
		startTempratures.addAll(openTempratures);
		constantsTempratures.addAll(openTempratures);
		openConditionWv = (WheelView) findViewById(R.id.wv_open_condition);
		openConditionWv.setItems(openTempratures);
		// Scrolling updates the chosen opening temperature and its "> N℃" label at once; nothing
		// is sent until editing completes.
		openConditionWv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

			@Override
			public void onSelected(int selectedIndex, String item) {
				super.onSelected(selectedIndex, item);
				currentTemprature = item;
				selectedTemprature.setText("> " + currentTemprature + "℃");
			}
		});
		startWv = (WheelView) findViewById(R.id.wv_start_temprature);
		delayWv = (WheelView) findViewById(R.id.wv_start_delay);
		constantsTempratureWv = (WheelView) findViewById(R.id.wv_constant_temprature);
		startWv.setItems(startTempratures);
		// Index 8 is 24℃ and index 30 is 30 minutes; these starting positions are replaced from
		// the fields each time the trend panel opens.
		startWv.setSeletion(8);
		delayWv.setItems(delayMinutes);
		delayWv.setSeletion(30);
		constantsTempratureWv.setItems(constantsTempratures);
		constantsTempratureWv.setSeletion(8);

		startWv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

			@Override
			public void onSelected(int selectedIndex, String item) {
				super.onSelected(selectedIndex, item);
				selectedStartTemprature = item;
				selectedStartTempTv.setText(selectedStartTemprature + "℃");
			}
		});
		// delayWv
		delayWv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

			@Override
			public void onSelected(int selectedIndex, String item) {
				super.onSelected(selectedIndex, item);
				selectedDelay = item;
				selectedDelayTv.setText(selectedDelay + "min");
			}
		});
		// constantsTempratureWv
		constantsTempratureWv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

			@Override
			public void onSelected(int selectedIndex, String item) {
				super.onSelected(selectedIndex, item);
				selectedConstant = item;
				selectedConstantTemp.setText(selectedConstant + "℃");
			}
		});
	}

	/**
	 * 初始化可编辑不可编辑界面
	 * 
	 * @param editAble
	 */
	private void initEditAbleView(boolean editAble) {
		// Uses purple while editing and gray otherwise; meal rows are recoloured only when that
		// meal is enabled.
		if (noneTriggerTv.getVisibility() == View.VISIBLE) {
			noneTriggerTv.setTextColor(getResources().getColor(
					editAble ? R.color.main_purple : R.color.text_gray));
		}
		if (mornEnable) {
			mornTriggerTv.setTextColor(getResources().getColor(
					editAble ? R.color.main_purple : R.color.text_gray));
			mornTriggerTimeTv.setTextColor(getResources().getColor(
					editAble ? R.color.main_purple : R.color.text_gray));
		}
		if (noonEnable) {
			noonTriggerTv.setTextColor(getResources().getColor(
					editAble ? R.color.main_purple : R.color.text_gray));
			noonTriggerTimeTv.setTextColor(getResources().getColor(
					editAble ? R.color.main_purple : R.color.text_gray));
		}
		if (eveEnable) {
			eveTriggerTv.setTextColor(getResources().getColor(
					editAble ? R.color.main_purple : R.color.text_gray));

			eveTriggerTimeTv.setTextColor(getResources().getColor(
					editAble ? R.color.main_purple : R.color.text_gray));
		}
		repeatsTv.setTextColor(getResources().getColor(
				editAble ? R.color.main_purple : R.color.text_gray));
		repeatArrowIv
				.setImageResource((editAble ? R.drawable.right_arrow_purple
						: R.drawable.right_arrow));

		// The same text view reads "complete" while editing and "edit" otherwise, so one tap
		// target switches modes.
		completeTv.setText(getString(editAble ? R.string.text_complete
				: R.string.text_edit));
		statusAutoOpenTv.setTextColor(getResources().getColor(
				editAble ? R.color.main_purple : R.color.text_gray));
		selectedTemprature.setTextColor(getResources().getColor(
				editAble ? R.color.main_purple : R.color.text_gray));
		homeTemprature.setTextColor(getResources().getColor(
				editAble ? R.color.main_purple : R.color.text_gray));
		startTempTv.setTextColor(getResources().getColor(
				editAble ? R.color.main_purple : R.color.text_gray));
		selectedStartTempTv.setTextColor(getResources().getColor(
				editAble ? R.color.main_purple : R.color.text_gray));
		delayTv.setTextColor(getResources().getColor(
				editAble ? R.color.main_purple : R.color.text_gray));
		selectedDelayTv.setTextColor(getResources().getColor(
				editAble ? R.color.main_purple : R.color.text_gray));
		constantTempTv.setTextColor(getResources().getColor(
				editAble ? R.color.main_purple : R.color.text_gray));
		selectedConstantTemp.setTextColor(getResources().getColor(
				editAble ? R.color.main_purple : R.color.text_gray));

		// In edit mode the toggles show and the status texts hide, and the reverse in read-only
		// mode.
		tgBtnContainerLl.setVisibility(editAble ? View.VISIBLE : View.GONE);
		statusAutoOpenTv.setVisibility(editAble ? View.GONE : View.VISIBLE);
		notifyLl.setVisibility(editAble ? View.VISIBLE : View.GONE);
		notifyTv.setVisibility(editAble ? View.GONE : View.VISIBLE);
		// Read-only labels are refreshed from the fields so they show what was chosen during
		// editing.
		if (!editAble) {
			notifyTv.setText(getResources().getString(
					notify ? R.string.text_yes : R.string.text_no));
			statusAutoOpenTv
					.setText(getResources().getString(
							statusAutoOpen ? R.string.text_start_open
									: R.string.text_start_close));
		}
		// Entering edit mode sets both toggles from the fields, which also corrects the auto-open
		// toggle that initView set before the data was loaded.
		if (editAble) {
			if (notify) {
				notifyTgbtn.toggleOn();
			} else {
				notifyTgbtn.toggleOff();
			}
			if (statusAutoOpen) {
				tgBtn.toggleOn();
			} else {
				tgBtn.toggleOff();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The back icon publishes the submitted values to SmartSettingActivity.mData only after a
		// confirmed reply, then closes the screen.
		if (v.getId() == R.id.iv_smart_home_back) {
			if (dataChange && SmartSettingActivity.mData != null) {
				SmartSettingActivity.mData.HomeMode.continue_temp = hm.getContinue_temp();
				SmartSettingActivity.mData.HomeMode.tue = hm.getTue();
				SmartSettingActivity.mData.HomeMode.wed = hm.getWed();
				SmartSettingActivity.mData.HomeMode.thu = hm.getThu();
				SmartSettingActivity.mData.HomeMode.fri = hm.getFri();
				SmartSettingActivity.mData.HomeMode.sat = hm.getSat();
				SmartSettingActivity.mData.HomeMode.sun = hm.getSun();
				SmartSettingActivity.mData.HomeMode.mon = hm.getMon();
				SmartSettingActivity.mData.HomeMode.continue_time = hm.getContinue_time();
				SmartSettingActivity.mData.HomeMode.open_mode = hm.getOpen_mode();
				SmartSettingActivity.mData.HomeMode.open_temp = hm.getOpen_temp();
				SmartSettingActivity.mData.HomeMode.start_temp = hm.getStart_temp();
				SmartSettingActivity.mData.HomeMode.t1 = hm.getT1();
				SmartSettingActivity.mData.HomeMode.t2 = hm.getT2();
				SmartSettingActivity.mData.HomeMode.t3 = hm.getT3();
			}
			finish();
		}
		// 编辑 完成
		if (v.getId() == R.id.tv_smart_home_complete) {
			// Each tap flips the mode; leaving edit mode (isEditting now false) is what triggers
			// the submission below.
			isEditting = !isEditting;
			initEditAbleView(isEditting);

			// 完成编辑时收起选择器并提交设置
			if (!isEditting) {
				// Open wheel panels are collapsed so the read-only summaries show the chosen
				// values again.
				if (isTempratureTrendWvsShowing) {
					isTempratureTrendWvsShowing = !isTempratureTrendWvsShowing;
					tempratureTrendWvsContainerLl
							.setVisibility(isTempratureTrendWvsShowing ? View.VISIBLE
									: View.GONE);
					lineTopTempratureTrend
							.setVisibility(isTempratureTrendWvsShowing ? View.VISIBLE
									: View.GONE);
					startTempratureLl
							.setVisibility(isTempratureTrendWvsShowing ? View.GONE
									: View.VISIBLE);
					delayLl.setVisibility(isTempratureTrendWvsShowing ? View.GONE
							: View.VISIBLE);
					constantTempratureLl
							.setVisibility(isTempratureTrendWvsShowing ? View.GONE
									: View.VISIBLE);
				}
				if (isOpenConditionWvShowing) {
					isOpenConditionWvShowing = !isOpenConditionWvShowing;
					openConditionWvContainerLl
							.setVisibility(isOpenConditionWvShowing ? View.VISIBLE
									: View.GONE);
					lineTopOpenCondition
							.setVisibility(isOpenConditionWvShowing ? View.VISIBLE
									: View.GONE);
					currentTempratureLl
							.setVisibility(isOpenConditionWvShowing ? View.GONE
									: View.VISIBLE);
				}
				// Builds a "send_msg" command addressed to the device, whose "msg" is the text
				// form of a fresh HomeMode.
				try {
					JSONObject jsonO = new JSONObject();
					jsonO.put("cmd", "send_msg");
					jsonO.put("to_username", mData.device_name);
					jsonO.put("subject", "command");
					// hm is replaced on every completion, so a later back press copies the most
					// recent submission.
					hm = new HomeMode();
					hm.setOpen_mode(statusAutoOpen ? "1" : "0");
					hm.setOpen_temp(currentTemprature);
					hm.setStart_temp(selectedStartTemprature);
					hm.setContinue_time(selectedDelay);
					hm.setContinue_temp(selectedConstant);
					// Hour and minute are joined as stored with no padding, e.g. "8:30".
					hm.setT1(hourMorn + ":" + minuteMorn);
					hm.setT2(hourNoon + ":" + minuteNoon);
					hm.setT3(hourEve + ":" + minuteEve);
					// Array index 1 to 6 map to Monday to Saturday, and index 0 to Sunday.
					hm.setMon(repeatDatas[1] ? "1" : "0");
					hm.setTue(repeatDatas[2] ? "1" : "0");
					hm.setWed(repeatDatas[3] ? "1" : "0");
					hm.setThu(repeatDatas[4] ? "1" : "0");
					hm.setFri(repeatDatas[5] ? "1" : "0");
					hm.setSat(repeatDatas[6] ? "1" : "0");
					hm.setSun(repeatDatas[0] ? "1" : "0");

					jsonO.put("msg", hm.toString());
					DataSendToServer.sendToServer(jsonO);
					// The dialog can be cancelled by the user; otherwise onDataCallback or onPause
					// dismisses it.
					mProgressDialog = ProgressDialog.show(SmartHomeActivity.this,
							null,
							getResources().getString(R.string.text_loading_smarthome));
					mProgressDialog.setCancelable(true);

					// Either way, the "home" flag is committed to preferences before the request
					// is built. The save path sends all four mode flags and reads the other three
					// back, defaulting sleep to "0" and leaveHome and humidity to "1". The update
					// path sends only the home flag with the stored dataid.
					if (homenotify) {
						JSONObject requestNotifyJson = new JSONObject();
						requestNotifyJson.put("cmd", "save_userdata");
						requestNotifyJson.put("to_username", mData.device_name);

						requestNotifyJson.put("pid", "0001");
						requestNotifyJson.put("vid", "0000");
						requestNotifyJson.put("type", "pushMsg");
						requestNotifyJson.put("name", "pushMsg");
						SharedPreferences sp = getSharedPreferences(
								mData.device_name, Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("home", notify ? "1" : "0");
						editor.commit();

						JSONObject msgJson = new JSONObject();
						msgJson.put("sleep", sp.getString("sleep", "0"));
						msgJson.put("leaveHome", sp.getString("leaveHome", "1"));
						msgJson.put("humidity", sp.getString("humidity", "1"));
						msgJson.put("home", notify ? "1" : "0");
						requestNotifyJson.put("mode", msgJson);
						DataSendToServer.sendToServer(requestNotifyJson);
					} else {
						JSONObject requestNotifyJson = new JSONObject();
						requestNotifyJson.put("cmd", "update_userdata");
						requestNotifyJson.put("to_username", mData.device_name);

						requestNotifyJson.put("pid", "0001");
						requestNotifyJson.put("vid", "0000");
						requestNotifyJson.put("type", "pushMsg");
						requestNotifyJson.put("name", "pushMsg");
						requestNotifyJson.put("dataid", notifyDataid);
						SharedPreferences sp = getSharedPreferences(
								mData.device_name, Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("home", notify ? "1" : "0");
						editor.commit();

						JSONObject msgJson = new JSONObject();
						msgJson.put("home", notify ? "1" : "0");
						requestNotifyJson.put("mode", msgJson);
						DataSendToServer.sendToServer(requestNotifyJson);
						Log.e("aaa", "更新回家家模式消息通知");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		// Panel, trigger and repeat taps only act in edit mode; in read-only mode they are
		// ignored.
		if (isEditting) {
			switch (v.getId()) {
			case R.id.rl_open_condition:
				// 如果下面已经显示,则先隐藏
				if (isTempratureTrendWvsShowing) {
					isTempratureTrendWvsShowing = !isTempratureTrendWvsShowing;
					tempratureTrendWvsContainerLl
							.setVisibility(isTempratureTrendWvsShowing ? View.VISIBLE
									: View.GONE);
					lineTopTempratureTrend
							.setVisibility(isTempratureTrendWvsShowing ? View.VISIBLE
									: View.GONE);
					startTempratureLl
							.setVisibility(isTempratureTrendWvsShowing ? View.GONE
									: View.VISIBLE);
					delayLl.setVisibility(isTempratureTrendWvsShowing ? View.GONE
							: View.VISIBLE);
					constantTempratureLl
							.setVisibility(isTempratureTrendWvsShowing ? View.GONE
									: View.VISIBLE);
				}

				// Toggles the opening-temperature wheel; when it opens, the wheel moves to the
				// current value, e.g. 25 selects index 9.
				isOpenConditionWvShowing = !isOpenConditionWvShowing;
				openConditionWvContainerLl
						.setVisibility(isOpenConditionWvShowing ? View.VISIBLE
								: View.GONE);
				lineTopOpenCondition
						.setVisibility(isOpenConditionWvShowing ? View.VISIBLE
								: View.GONE);
				currentTempratureLl
						.setVisibility(isOpenConditionWvShowing ? View.GONE
								: View.VISIBLE);
				if (isOpenConditionWvShowing) {
					openConditionWv.setSeletion(Integer
							.parseInt(currentTemprature) - 16);
				}
				break;
			case R.id.rl_trigger_condition:
				// Passes the current meal flags and times to the trigger screen, which returns
				// them under triggerRequestCode.
				Intent intentTrigger = new Intent(SmartHomeActivity.this,
						TriggerConditionActivity.class);
				intentTrigger.putExtra("mornEnable", mornEnable);
				intentTrigger.putExtra("noonEnable", noonEnable);
				intentTrigger.putExtra("eveEnable", eveEnable);
				intentTrigger.putExtra("hourMorn", hourMorn);
				intentTrigger.putExtra("minuteMorn", minuteMorn);
				intentTrigger.putExtra("hourNoon", hourNoon);
				intentTrigger.putExtra("minuteNoon", minuteNoon);
				intentTrigger.putExtra("hourEve", hourEve);
				intentTrigger.putExtra("minuteEve", minuteEve);
				startActivityForResult(intentTrigger, triggerRequestCode);
				break;
			case R.id.ll_smart_home_repeat:
				// 如果下面已经显示,则先隐藏
				if (isTempratureTrendWvsShowing) {
					isTempratureTrendWvsShowing = !isTempratureTrendWvsShowing;
					tempratureTrendWvsContainerLl
							.setVisibility(isTempratureTrendWvsShowing ? View.VISIBLE
									: View.GONE);
					lineTopTempratureTrend
							.setVisibility(isTempratureTrendWvsShowing ? View.VISIBLE
									: View.GONE);
					startTempratureLl
							.setVisibility(isTempratureTrendWvsShowing ? View.GONE
									: View.VISIBLE);
					delayLl.setVisibility(isTempratureTrendWvsShowing ? View.GONE
							: View.VISIBLE);
					constantTempratureLl
							.setVisibility(isTempratureTrendWvsShowing ? View.GONE
									: View.VISIBLE);
				}
				// 如果上面已经显示,则先隐藏
				if (isOpenConditionWvShowing) {
					isOpenConditionWvShowing = !isOpenConditionWvShowing;
					openConditionWvContainerLl
							.setVisibility(isOpenConditionWvShowing ? View.VISIBLE
									: View.GONE);
					lineTopOpenCondition
							.setVisibility(isOpenConditionWvShowing ? View.VISIBLE
									: View.GONE);
					currentTempratureLl
							.setVisibility(isOpenConditionWvShowing ? View.GONE
									: View.VISIBLE);
				}
				Intent intent = new Intent(this, RepeatActivity.class);
				// Passes the seven-entry Sunday-first array; the edited array returns under
				// repeatRequestCode.
				intent.putExtra("repeat", repeatDatas);
				startActivityForResult(intent, repeatRequestCode);
				break;
			case R.id.rl_temprature_trend:
				// 如果上面已经显示,则先隐藏
				if (isOpenConditionWvShowing) {
					isOpenConditionWvShowing = !isOpenConditionWvShowing;
					openConditionWvContainerLl
							.setVisibility(isOpenConditionWvShowing ? View.VISIBLE
									: View.GONE);
					lineTopOpenCondition
							.setVisibility(isOpenConditionWvShowing ? View.VISIBLE
									: View.GONE);
					currentTempratureLl
							.setVisibility(isOpenConditionWvShowing ? View.GONE
									: View.VISIBLE);
				}

				// Toggles the temperature-trend panel; when it opens, each wheel moves to its
				// field, e.g. start 23 goes to index 7, delay 30 to index 30 and constant 24 to
				// index 8.
				isTempratureTrendWvsShowing = !isTempratureTrendWvsShowing;
				tempratureTrendWvsContainerLl
						.setVisibility(isTempratureTrendWvsShowing ? View.VISIBLE
								: View.GONE);
				lineTopTempratureTrend
						.setVisibility(isTempratureTrendWvsShowing ? View.VISIBLE
								: View.GONE);
				startTempratureLl
						.setVisibility(isTempratureTrendWvsShowing ? View.GONE
								: View.VISIBLE);
				delayLl.setVisibility(isTempratureTrendWvsShowing ? View.GONE
						: View.VISIBLE);
				constantTempratureLl
						.setVisibility(isTempratureTrendWvsShowing ? View.GONE
								: View.VISIBLE);
				if (isTempratureTrendWvsShowing) {
					startWv.setSeletion(Integer.parseInt(selectedStartTemprature) - 16);
					delayWv.setSeletion(Integer.parseInt(selectedDelay));
					constantsTempratureWv.setSeletion(Integer
							.parseInt(selectedConstant) - 16);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 重复
		if (requestCode == repeatRequestCode) {
			boolean[] booleanArrayExtra = data
					.getBooleanArrayExtra("repeat");
			if (booleanArrayExtra != null
					&& booleanArrayExtra.length == repeatDatas.length) {
				repeatDatas = booleanArrayExtra;
				changeRepeatTv();
			}
		}
		// 触发条件
		if (requestCode == triggerRequestCode) {
			// All six hour and minute strings are replaced from the result, but only enabled meal
			// rows get their labels rewritten.
			hourMorn = data.getStringExtra("hourMorn");
			minuteMorn = data.getStringExtra("minuteMorn");
			hourNoon = data.getStringExtra("hourNoon");
			minuteNoon = data.getStringExtra("minuteNoon");
			hourEve = data.getStringExtra("hourEve");
			minuteEve = data.getStringExtra("minuteEve");
			int minute;
			if (mornEnable) {
				minute = Integer.parseInt(minuteMorn);
				if (minute < 10) {
					// Only the morning hour gains a leading zero; since the minute is parsed to an
					// int, hour "8" with minute "5" shows "08: 05", while noon and evening hours
					// are not padded.
					String hour = (Integer.parseInt(hourMorn) < 10 ? "0" : "" )+ hourMorn;
					mornTriggerTimeTv.setText(hour
							+ ": 0" + minute);
				} else {
					mornTriggerTimeTv.setText(hourMorn + ": " + minute);
				}
			}
			if (noonEnable) {
				minute = Integer.parseInt(minuteNoon);
				if (minute < 10) {
					noonTriggerTimeTv.setText(hourNoon + ": 0" + minute);
				} else {
					noonTriggerTimeTv.setText(hourNoon + ": " + minute);
				}
			}
			if (eveEnable) {
				minute = Integer.parseInt(minuteEve);
				if (minute < 10) {
					eveTriggerTimeTv.setText(hourEve + ": 0" + minute);
				} else {
					eveTriggerTimeTv.setText(hourEve + ": " + minute);
				}
			}
		}
	}

	@Override
	public void onDataCallback(JSONObject jsonObject) {
		super.onDataCallback(jsonObject);
		Log.e("aaa", jsonObject.toString());
		try {
			// Reacts only to a successful "send_msg" reply whose nested "msg" JSON has cmd
			// ARC_GO_HOME; a missing key throws JSONException, which is printed and ignored.
			String result = jsonObject.getString("result");
			if ("success".equalsIgnoreCase(result)
					&& "send_msg".equalsIgnoreCase(jsonObject.getString("cmd"))) {
				JSONObject msgJSON = new JSONObject(jsonObject.getString("msg"));
				if ("ARC_GO_HOME".equalsIgnoreCase(msgJSON.getString("cmd"))) {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					// Marks the submitted hm as confirmed so a back press copies it to
					// SmartSettingActivity.mData.
					dataChange = true;
				}

			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses the dialog so it does not outlive the visible screen; a reply that arrives
		// later then finds mProgressDialog null.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	@Override
	public void onBackPressed() {
		// Same copy as the back icon, so system back and the back icon behave the same way; the
		// screen is closed with finish rather than the superclass back handling.
		if (dataChange && SmartSettingActivity.mData != null) {
			SmartSettingActivity.mData.HomeMode.continue_temp = hm.getContinue_temp();
			SmartSettingActivity.mData.HomeMode.tue = hm.getTue();
			SmartSettingActivity.mData.HomeMode.wed = hm.getWed();
			SmartSettingActivity.mData.HomeMode.thu = hm.getThu();
			SmartSettingActivity.mData.HomeMode.fri = hm.getFri();
			SmartSettingActivity.mData.HomeMode.sat = hm.getSat();
			SmartSettingActivity.mData.HomeMode.sun = hm.getSun();
			SmartSettingActivity.mData.HomeMode.mon = hm.getMon();
			SmartSettingActivity.mData.HomeMode.continue_time = hm.getContinue_time();
			SmartSettingActivity.mData.HomeMode.open_mode = hm.getOpen_mode();
			SmartSettingActivity.mData.HomeMode.open_temp = hm.getOpen_temp();
			SmartSettingActivity.mData.HomeMode.start_temp = hm.getStart_temp();
			SmartSettingActivity.mData.HomeMode.t1 = hm.getT1();
			SmartSettingActivity.mData.HomeMode.t2 = hm.getT2();
			SmartSettingActivity.mData.HomeMode.t3 = hm.getT3();
		}
		finish();
	}
}
