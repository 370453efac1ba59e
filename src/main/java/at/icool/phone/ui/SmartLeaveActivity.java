/*
 * Shows and edits a device's leave mode. The mode has three time slots (morning, noon, evening),
 * each with a start time, a 0–30 minute duration and an on/off switch, plus an auto-open flag,
 * seven weekday repeat flags and a push-notification flag. onCreate reads the intent extras and
 * preferences through initData, then initView fills the fields from the device's LeaveMode and
 * builds the wheel pickers. The top-right text switches between viewing and editing. Leaving edit
 * mode closes any open wheel panel, sends the schedule and a notification save or update request
 * as JSON, and shows a progress dialog. onDataCallback closes that dialog, or a five-second timer
 * does, and on a success reply it copies the sent values into SmartSettingActivity.mData.
 */
package at.icool.phone.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.icool.phone.R;
import at.icool.phone.bean.DevBean;
import at.icool.phone.bean.LeaveMode;
import at.icool.phone.bean.TimeBean;
import at.icool.phone.communication.DataSendToServer;
import at.icool.phone.frame.ATActivityBase;
import at.icool.phone.views.ToggleButton;
import at.icool.phone.views.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智能居家->离家模式界面
 * 
 */
public class SmartLeaveActivity extends ATActivityBase implements View.OnClickListener {
	private ImageView backIv;
	private TextView completeTv;
	private TextView notifyTv;
	private LinearLayout notifyLl;
	/**
	 * Its listener only sets notify. The flag is stored and sent only when editing ends.
	 */
	private ToggleButton notifyTgbtn;
	/**
	 * These divider lines are visible only while their slot's wheel panel is open, and gone
	 * otherwise.
	 */
	private View lineTopMorning;
	private View lineTopNoon;
	private View lineTopEve;

	private LinearLayout repeatLl;
	private TextView repeatsTv;
	private ImageView repeatArrowIv;
	/**
	 * Index 0 is Sunday and index 6 is Saturday, the same order as repeatStrings and the
	 * lm.setSun…setSat calls. The default marks Monday to Friday. onActivityResult replaces the
	 * whole array.
	 */
	private boolean[] repeatDatas = new boolean[] { false, true, true, true, true, true, false };
	/**
	 * Stays null until initData fills it from resources, so changeRepeatTv must not run before
	 * initData.
	 */
	private String[] repeatStrings = null;

	private TextView statusAutoOpenTv;
	/**
	 * Visible only in edit mode, where it takes the place of statusAutoOpenTv. The slot toggle
	 * containers below follow the same rule.
	 */
	private LinearLayout autoOpenTgBtnContainerLl;
	private ToggleButton autoOpenTgBtn;

	private LinearLayout morningLl;
	private LinearLayout noonLl;
	private LinearLayout eveLl;
	private ImageView morningIv;
	private ImageView noonIv;
	private ImageView eveIv;
	private TextView morningTv;
	private TextView noonTv;
	private TextView eveTv;
	private TextView delayMorningTv;
	private TextView delayNoonTv;
	private TextView delayEveTv;
	private TextView statusMorningTv;
	private TextView statusNoonTv;
	private TextView statusEveTv;
	private LinearLayout morningTgContainerLl;
	private LinearLayout noonTgContainerLl;
	private LinearLayout eveTgContainerLl;
	private ToggleButton morningTgBtn;
	private ToggleButton noonTgBtn;
	private ToggleButton eveTgBtn;

	/**
	 * Each container holds one slot's hour, minute and delay wheels and is shown only while that
	 * slot is expanded in edit mode.
	 */
	private LinearLayout morningWvContainerLl;
	private WheelView hourMorningWv;
	private WheelView minuteMorningWv;
	private WheelView delayMorningWv;
	private LinearLayout noonWvContainerLl;
	private WheelView hourNoonWv;
	private WheelView minuteNoonWv;
	private WheelView delayNoonWv;
	private LinearLayout eveWvContainerLl;
	private WheelView hourEveWv;
	private WheelView minuteEveWv;
	private WheelView delayEveWv;

	/**
	 * The handler inherited from the base activity. Here it only schedules the five-second reply
	 * timeout.
	 */
	private Handler mHandler = handler;

	/**
	 * Leave-home notification flag. initData seeds it from the "leaveHome" key in the preferences
	 * file named after the device, and the complete click writes it back.
	 */
	private boolean notify = true;

	/**
	 * False means display mode. Only the complete text's click flips it.
	 */
	private boolean isEditting = false;
	private boolean isAutoOpen = false;
	/**
	 * At most one of these three flags is true: opening a slot closes the other two first, and the
	 * repeat row and the complete click close all of them.
	 */
	private boolean isMorningWvShowing = false;
	private boolean isNoonWvShowing = false;
	private boolean isEveWvShowing = false;
	/**
	 * Slot switches. They are sent as "1" or "0" in each TimeBean's switch field.
	 */
	private boolean isMorningStatus = false;
	private boolean isNoonStatus = false;
	private boolean isEveStatus = false;

	/**
	 * Comes from the serializable extra "devBean". The screen needs it, because initData reads its
	 * device_name without checking it.
	 */
	private DevBean mData;
	/**
	 * Defaults to true when the extra is absent. True creates a notification record with
	 * save_userdata; false updates the record named by notifyDataid with update_userdata.
	 */
	private boolean leavenotify;
	private String notifyDataid;

	/**
	 * Display strings in the form "HH : MM", with spaces around the colon. The code rebuilds them
	 * from the selected* fields whenever a wheel or slot click changes the time.
	 */
	private String timeMorning = "10 : 10";
	private String timeNoon = "14 : 10";
	private String timeEve = "17 : 10";

	/**
	 * Display form of each slot's duration, such as "30 min". It is shown in the delay TextView
	 * while the panel is closed.
	 */
	private String delayMorning = "30 min";
	private String delayNoon = "30 min";
	private String delayEve = "30 min";

	/**
	 * Unpadded numeric strings, for example "9" rather than "09". They are sent as "H:M", and the
	 * code turns them into wheel positions when a panel opens.
	 */
	private String selectedMorningHour = "10";
	private String selectedMorningMinutes = "10";
	private String selectedMorningDelay = "30";
	private String selectedNoonHour = "14";
	private String selectedNoonMinutes = "10";
	private String selectedNoonDelay = "30";
	private String selectedEveHour = "17";
	private String selectedEveMinutes = "10";
	private String selectedEveDelay = "30";

	/**
	 * initWheelViews fills these once. The noon and evening minute and delay lists are copies of
	 * the morning ones.
	 */
	private List<String> morningHours = new ArrayList<String>();
	private List<String> morningMinutes = new ArrayList<String>();
	private List<String> morningDelays = new ArrayList<String>();
	private List<String> noonHours = new ArrayList<String>();
	private List<String> noonMinutes = new ArrayList<String>();
	private List<String> noonDelays = new ArrayList<String>();
	private List<String> eveHours = new ArrayList<String>();
	private List<String> eveMinutes = new ArrayList<String>();
	private List<String> eveDelays = new ArrayList<String>();

	public static final String ACTION_SMART_LEAVE = "action_smart_leave";
	/**
	 * Request code for RepeatActivity. onActivityResult reacts only to this value.
	 */
	public static final int smartLeaveRequestCode = 0;

	/**
	 * Keeps isAutoOpen and its status text in step with the toggle. The text is hidden while
	 * editing and becomes visible again when editing ends.
	 */
	private ToggleButton.OnToggleChanged autoOpenTgListener = new ToggleButton.OnToggleChanged() {

		@Override
		public void onToggle(boolean on) {
			isAutoOpen = on;
			statusAutoOpenTv.setText(getResources().getString(isAutoOpen ? R.string.text_start_open : R.string.text_start_close));
		}
	};

	/**
	 * Created when edits are sent. The matching reply, the timeout, or onPause dismisses it, and
	 * onPause also clears the reference.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * The LeaveMode most recently sent. It stays null until the first send, and onDataCallback
	 * reads it on a success reply.
	 */
	private LeaveMode lm;
	/**
	 * Reset to false at each send and set to true by the matching reply, so the timeout runnable
	 * stays silent once an answer has arrived.
	 */
	private boolean dataReceived = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initView, whose findViewById calls search this layout.
		setContentView(R.layout.activity_smart_leave);
		// initData must run before initView, because initView reads mData and, through
		// changeRepeatTv, repeatStrings.
		initData();
		initView();
	}

	/**
	 * Loads localized weekday names, reads the three intent extras, and decides the initial
	 * notification flag from the device's preferences.
	 */
	private void initData() {
		// Sunday comes first so that each index lines up with repeatDatas and the weekday setters
		// used when sending.
		repeatStrings = new String[] {
				getResources().getString(R.string.text_day_sun),
				getResources().getString(R.string.text_day_mon),
				getResources().getString(R.string.text_day_tues),
				getResources().getString(R.string.text_day_wens),
				getResources().getString(R.string.text_day_thirs),
				getResources().getString(R.string.text_day_fri),
				getResources().getString(R.string.text_day_satur),
		};
		Intent intent = getIntent();
		leavenotify = intent.getBooleanExtra("leavenotify", true);
		notifyDataid = intent.getStringExtra("notifyDataid");
		mData = (DevBean) intent.getSerializableExtra("devBean");
		// A stored value of "1", or no stored value, turns notification on. Any other stored
		// string turns it off.
		if ("1".equalsIgnoreCase(getSharedPreferences(mData.device_name, Context.MODE_PRIVATE).getString("leaveHome", "1"))) {
			notify = true;
		} else {
			notify = false;
		}
		
	}

	/**
	 * Finds every view, wires the listeners, overlays the device's saved schedule on the field
	 * defaults, builds the wheels, and starts in display mode.
	 */
	private void initView() {
		notifyTv = (TextView) findViewById(R.id.tv_status_notify_smartleave);
		notifyLl = (LinearLayout) findViewById(R.id.ll_tgbtn_notify_smart_leave);
		notifyTgbtn = (ToggleButton) findViewById(R.id.tgbtn_notify_smart_leave);
		// Changes only the in-memory flag. Preferences and the server are updated on the complete
		// click.
		notifyTgbtn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				notify = on;
			}
		});
		repeatLl = (LinearLayout) findViewById(R.id.ll_smart_leave_repeat);
		repeatsTv = (TextView) findViewById(R.id.tv_smartleave_repeat);
		repeatArrowIv = (ImageView) findViewById(R.id.iv_smart_leave_repeat);
		// This first call shows the default Monday-to-Friday flags, which match the workday text.
		// The call is repeated after saved flags load.
		changeRepeatTv();
		repeatLl.setOnClickListener(this);
		lineTopMorning = findViewById(R.id.line_top_morning);
		lineTopNoon = findViewById(R.id.line_top_noon);
		lineTopEve = findViewById(R.id.line_top_eve);
		backIv = (ImageView) findViewById(R.id.iv_smart_leave_back);
		backIv.setOnClickListener(this);
		completeTv = (TextView) findViewById(R.id.tv_smart_leave_complete);
		completeTv.setOnClickListener(this);
		statusAutoOpenTv = (TextView) findViewById(R.id.tv_status_auto_open_smartleave);
		autoOpenTgBtnContainerLl = (LinearLayout) findViewById(R.id.ll_tgbtn_auto_open_smart_leave);
		autoOpenTgBtn = (ToggleButton) findViewById(R.id.tgbtn_auto_open_smart_leave);
		autoOpenTgBtn.setOnToggleChanged(autoOpenTgListener);
		morningLl = (LinearLayout) findViewById(R.id.ll_morining_smart_leave);
		noonLl = (LinearLayout) findViewById(R.id.ll_noon_smart_leave);
		morningLl.setOnClickListener(this);
		eveLl = (LinearLayout) findViewById(R.id.ll_eve_smart_leave);
		eveLl.setOnClickListener(this);
		noonLl.setOnClickListener(this);
		morningIv = (ImageView) findViewById(R.id.iv_morning_smartleave);
		noonIv = (ImageView) findViewById(R.id.iv_noon_smartleave);
		eveIv = (ImageView) findViewById(R.id.iv_eve_smartleave);
		morningTv = (TextView) findViewById(R.id.tv_morning_smartleave);
		noonTv = (TextView) findViewById(R.id.tv_noon_smartleave);
		eveTv = (TextView) findViewById(R.id.tv_eve_smartleave);
		delayMorningTv = (TextView) findViewById(R.id.tv_morning_delay_smartleave);
		delayNoonTv = (TextView) findViewById(R.id.tv_noon_delay_smartleave);
		delayEveTv = (TextView) findViewById(R.id.tv_eve_delay_smartleave);
		statusMorningTv = (TextView) findViewById(R.id.tv_status_morning_smartleave);
		statusNoonTv = (TextView) findViewById(R.id.tv_status_noon_smartleave);
		statusEveTv = (TextView) findViewById(R.id.tv_status_eve_smartleave);
		// These texts reflect the field defaults for now. initEditableView(false) at the end of
		// this method sets them again from the loaded flags.
		statusMorningTv.setText(getResources().getString(isMorningStatus ? R.string.text_start_open : R.string.text_start_close));
		statusNoonTv.setText(getResources().getString(isNoonStatus ? R.string.text_start_open : R.string.text_start_close));
		statusEveTv.setText(getResources().getString(isEveStatus ? R.string.text_start_open : R.string.text_start_close));
		statusAutoOpenTv.setText(getResources().getString(isAutoOpen ? R.string.text_start_open : R.string.text_start_close));
		morningTgContainerLl = (LinearLayout) findViewById(R.id.ll_tgbtn_container_morning_smart_leave);
		noonTgContainerLl = (LinearLayout) findViewById(R.id.ll_tgbtn_container_noon_smart_leave);
		eveTgContainerLl = (LinearLayout) findViewById(R.id.ll_tgbtn_container_eve_smart_leave);
		morningTgBtn = (ToggleButton) findViewById(R.id.tgbtn_morning_smart_leave);
		eveTgBtn = (ToggleButton) findViewById(R.id.tgbtn_eve_smart_leave);
		noonTgBtn = (ToggleButton) findViewById(R.id.tgbtn_noon_smart_leave);
		morningWvContainerLl = (LinearLayout) findViewById(R.id.ll_morining_wvs_container);
		noonWvContainerLl = (LinearLayout) findViewById(R.id.ll_noon_wvs_container);
		eveWvContainerLl = (LinearLayout) findViewById(R.id.ll_eve_wvs_container);
		// timeList must hold at least three entries, in morning, noon, evening order. Each time
		// must look like "H:M" and each continue_time must be an integer string, otherwise
		// parseInt throws NumberFormatException.
		if (mData != null) {
			// close_mode "1" turns auto-open on; any other value leaves it off.
			isAutoOpen = "1".equalsIgnoreCase(mData.LeaveMode.close_mode);
			List<DevBean.Time> timeList = mData.LeaveMode.timeList;

			String morningData = timeList.get(0).time;
			// Position of the first colon. The hour is the text before it and the minute is the
			// text after it.
			int mornIndex = morningData.indexOf(":");
			// An hour of 24 or more is ignored and the default stays. parseInt also drops leading
			// zeros, so "08" is stored as "8", the unpadded form the wheels expect.
			if (Integer.parseInt(morningData.substring(0, mornIndex)) < 24) {
				selectedMorningHour = Integer.parseInt(morningData.substring(0, mornIndex)) + "";
			}
			if (Integer.parseInt(morningData.substring(mornIndex + 1)) < 60) {
				selectedMorningMinutes = Integer.parseInt(morningData.substring(mornIndex + 1)) + "";
			}
			// A duration above 30 is ignored and the default "30" stays, because the delay wheel
			// only offers 0 to 30.
			if(Integer.parseInt(timeList.get(0).continue_time)<=30) {
				selectedMorningDelay = timeList.get(0).continue_time;
			}
			// Rebuilds the display string only when both parts are in range. Each part below 10
			// gets a "0" prefix, so "8:5" becomes "08 : 05" and "14:30" stays "14 : 30".
			if ((Integer.parseInt(morningData.substring(0, mornIndex)) < 24) && (Integer.parseInt(morningData.substring(mornIndex + 1)) < 60)) {
				if (Integer.parseInt(morningData.substring(0, mornIndex)) < 10) {
					if (Integer.parseInt(morningData.substring(mornIndex + 1)) < 10) {
						timeMorning = "0" + morningData.substring(0, mornIndex) + " : 0" + morningData.substring(mornIndex + 1);
					} else {
						timeMorning = "0" + morningData.substring(0, mornIndex) + " : " + morningData.substring(mornIndex + 1);
					}
				} else {
					if (Integer.parseInt(morningData.substring(mornIndex + 1)) < 10) {
						timeMorning = morningData.substring(0, mornIndex) + " : 0" + morningData.substring(mornIndex + 1);
					} else {
						timeMorning = morningData.substring(0, mornIndex) + " : " + morningData.substring(mornIndex + 1);
					}
				}
			} 
			// Slot switch: "1" means enabled, anything else disabled.
			isMorningStatus = "1".equalsIgnoreCase(timeList.get(0).switchs);
			// The delay text and view change only when the stored duration is accepted. Otherwise
			// they are left as they were.
			if (Integer.parseInt(timeList.get(0).continue_time)<=30){
				delayMorning = timeList.get(0).continue_time + " min";
				delayMorningTv.setText(delayMorning);
			}
				

			// The second entry goes through the same parsing for the noon slot.
			String noonData = timeList.get(1).time;
			int noonIndex = noonData.indexOf(":");
			if (Integer.parseInt(noonData.substring(0, noonIndex)) < 24) {
				selectedNoonHour = Integer.parseInt(noonData.substring(0, noonIndex)) + "";
			}
			if (Integer.parseInt(noonData.substring(noonIndex + 1)) < 60) {
				selectedNoonMinutes = Integer.parseInt(noonData.substring(noonIndex + 1)) + "";
			}
			if(Integer.parseInt(timeList.get(1).continue_time)<=30) {
				selectedNoonDelay = timeList.get(1).continue_time;
			}
			if ((Integer.parseInt(noonData.substring(0, noonIndex)) < 24) && (Integer.parseInt(noonData.substring(noonIndex + 1)) < 60)) {
				if (Integer.parseInt(noonData.substring(0, noonIndex)) < 10) {
					if (Integer.parseInt(noonData.substring(noonIndex + 1)) < 10) {
						timeNoon = "0" + noonData.substring(0, noonIndex) + " : 0" + noonData.substring(noonIndex + 1);
					} else {
						timeNoon = "0" + noonData.substring(0, noonIndex) + " : " + noonData.substring(noonIndex + 1);
					}
				} else {
					if (Integer.parseInt(noonData.substring(noonIndex + 1)) < 10) {
						timeNoon = noonData.substring(0, noonIndex) + " : 0" + noonData.substring(noonIndex + 1);
					} else {
						timeNoon = noonData.substring(0, noonIndex) + " : " + noonData.substring(noonIndex + 1);
					}
				}
			}
			isNoonStatus = "1".equalsIgnoreCase(timeList.get(1).switchs);
			if (Integer.parseInt(timeList.get(1).continue_time)<=30){
				delayNoon = timeList.get(1).continue_time + " min";
				delayNoonTv.setText(delayNoon);
			}
			

			// The third entry goes through the same parsing for the evening slot.
			String eveData = timeList.get(2).time;
			int eveIndex = eveData.indexOf(":");
			if (Integer.parseInt(eveData.substring(0, eveIndex)) < 24) {
				selectedEveHour = Integer.parseInt(eveData.substring(0, eveIndex)) + "";
			}
			if (Integer.parseInt(eveData.substring(eveIndex + 1)) < 60) {
				selectedEveMinutes = Integer.parseInt(eveData.substring(eveIndex + 1)) + "";
			}
			if(Integer.parseInt(timeList.get(2).continue_time)<=30) {
				selectedEveDelay = timeList.get(2).continue_time;
			}
			if ((Integer.parseInt(eveData.substring(0, eveIndex)) < 24) && (Integer.parseInt(eveData.substring(eveIndex + 1)) < 60)) {
				if (Integer.parseInt(eveData.substring(0, eveIndex)) < 10) {
					if (Integer.parseInt(eveData.substring(eveIndex + 1)) < 10) {
						timeEve = "0" + eveData.substring(0, eveIndex) + " : 0" + eveData.substring(eveIndex + 1);
					} else {
						timeEve = "0" + eveData.substring(0, eveIndex) + " : " + eveData.substring(eveIndex + 1);
					}
				} else {
					if (Integer.parseInt(eveData.substring(eveIndex + 1)) < 10) {
						timeEve = eveData.substring(0, eveIndex) + " : 0" + eveData.substring(eveIndex + 1);
					} else {
						timeEve = eveData.substring(0, eveIndex) + " : " + eveData.substring(eveIndex + 1);
					}
				}
			}
			isEveStatus = "1".equalsIgnoreCase(timeList.get(2).switchs);
			if (Integer.parseInt(timeList.get(2).continue_time)<=30){
				delayEve = timeList.get(2).continue_time + " min";
				delayEveTv.setText(delayEve);
			}
				

			// Each weekday field counts as set only when it equals "1", ignoring case.
			repeatDatas[0] = mData.LeaveMode.sun.equalsIgnoreCase("1");
			repeatDatas[1] = mData.LeaveMode.mon.equalsIgnoreCase("1");
			repeatDatas[2] = mData.LeaveMode.tue.equalsIgnoreCase("1");
			repeatDatas[3] = mData.LeaveMode.wed.equalsIgnoreCase("1");
			repeatDatas[4] = mData.LeaveMode.thu.equalsIgnoreCase("1");
			repeatDatas[5] = mData.LeaveMode.fri.equalsIgnoreCase("1");
			repeatDatas[6] = mData.LeaveMode.sat.equalsIgnoreCase("1");
			// Redraws the summary now that the saved weekday flags are loaded.
			changeRepeatTv();
		}
		morningTv.setText(timeMorning);
		noonTv.setText(timeNoon);
		eveTv.setText(timeEve);
		// The slot buttons receive their initial state here, before their listeners are attached
		// below.
		if (isAutoOpen) {
			autoOpenTgBtn.toggleOn();
		} else {
			autoOpenTgBtn.toggleOff();
		}
		if (isMorningStatus) {
			morningTgBtn.toggleOn();
		} else {
			morningTgBtn.toggleOff();
		}
		if (isNoonStatus) {
			noonTgBtn.toggleOn();
		} else {
			noonTgBtn.toggleOff();
		}
		if (isEveStatus) {
			eveTgBtn.toggleOn();
		} else {
			eveTgBtn.toggleOff();
		}
		// Each slot listener stores the new switch state and updates that slot's status text.
		morningTgBtn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				isMorningStatus = on;
				statusMorningTv.setText(getResources().getString(isMorningStatus ? R.string.text_start_open : R.string.text_start_close));
			}
		});
		noonTgBtn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				isNoonStatus = on;
				statusNoonTv.setText(getResources().getString(isNoonStatus ? R.string.text_start_open : R.string.text_start_close));
			}
		});
		eveTgBtn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				isEveStatus = on;
				statusEveTv.setText(getResources().getString(isEveStatus ? R.string.text_start_open : R.string.text_start_close));
			}
		});

		// 初始化滚轮
		initWheelViews();

		// The screen always opens in display mode, because isEditting is still false here.
		initEditableView(isEditting);
	}

	/**
	 * Builds the repeat summary. All seven days show the "every day" text and none shows the
	 * "none" text. Exactly five days with Sunday and Saturday off shows the workday text. Any
	 * other mix shows a comma list, for example {F,T,F,T,F,F,F} gives repeatStrings[1] + "," +
	 * repeatStrings[3].
	 */
	private void changeRepeatTv() {
		int count = 0;
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < repeatDatas.length; i++) {
			if (repeatDatas[i]) {
				count++;
				if (count == 1) {
					s.append(repeatStrings[i]);
				} else {
					s.append("," + repeatStrings[i]);
				}
			}
		}
		if (count == repeatDatas.length) {
			repeatsTv.setText(getResources().getString(R.string.text_day_every));
		} else if (count == 0) {
			repeatsTv.setText(getResources().getString(R.string.text_day_none));
		} else if (count == (repeatDatas.length - 2) && !repeatDatas[0] && !repeatDatas[(repeatDatas.length - 1)]) {
			repeatsTv.setText(getResources().getString(R.string.text_day_work));
		} else {
			repeatsTv.setText(s.toString());
		}
	}

	/**
	 * @param editable
	 *            true 该界面处于可编辑状态
	 */
	private void initEditableView(boolean editable) {
		// Edit mode colors the labels purple, uses the "_c" icons, and swaps each status text for
		// its toggle container. Display mode reverses all of that. The Javadoc's parameter is the
		// mode being entered.
		repeatsTv.setTextColor(getResources().getColor(editable ? R.color.main_purple : R.color.text_gray));
		repeatArrowIv.setImageResource(editable ? R.drawable.right_arrow_purple : R.drawable.right_arrow);
		// The label names the next action: "complete" while editing, "edit" while displaying.
		completeTv.setText(getString(editable ? R.string.text_complete : R.string.text_edit));
		statusAutoOpenTv.setTextColor(getResources().getColor(editable ? R.color.main_purple : R.color.text_gray));
		delayMorningTv.setTextColor(getResources().getColor(editable ? R.color.main_purple : R.color.text_gray));
		delayEveTv.setTextColor(getResources().getColor(editable ? R.color.main_purple : R.color.text_gray));
		delayNoonTv.setTextColor(getResources().getColor(editable ? R.color.main_purple : R.color.text_gray));
		statusAutoOpenTv.setVisibility(editable ? View.GONE : View.VISIBLE);
		autoOpenTgBtnContainerLl.setVisibility(editable ? View.VISIBLE : View.GONE);
		morningTv.setTextColor(getResources().getColor(editable ? R.color.main_purple : R.color.text_gray));
		eveTv.setTextColor(getResources().getColor(editable ? R.color.main_purple : R.color.text_gray));
		noonTv.setTextColor(getResources().getColor(editable ? R.color.main_purple : R.color.text_gray));
		statusMorningTv.setTextColor(getResources().getColor(editable ? R.color.main_purple : R.color.text_gray));
		statusMorningTv.setVisibility(editable ? View.GONE : View.VISIBLE);
		statusNoonTv.setTextColor(getResources().getColor(editable ? R.color.main_purple : R.color.text_gray));
		statusEveTv.setTextColor(getResources().getColor(editable ? R.color.main_purple : R.color.text_gray));
		statusNoonTv.setVisibility(editable ? View.GONE : View.VISIBLE);
		statusEveTv.setVisibility(editable ? View.GONE : View.VISIBLE);
		morningTgContainerLl.setVisibility(editable ? View.VISIBLE : View.GONE);
		noonTgContainerLl.setVisibility(editable ? View.VISIBLE : View.GONE);
		eveTgContainerLl.setVisibility(editable ? View.VISIBLE : View.GONE);
		morningIv.setImageResource(editable ? R.drawable.icon_morning_c : R.drawable.icon_morning_n);
		eveIv.setImageResource(editable ? R.drawable.icon_dusk_c : R.drawable.icon_dusk_n);
		noonIv.setImageResource(editable ? R.drawable.icon_noon_c : R.drawable.icon_noon_n);
		notifyLl.setVisibility(editable ? View.VISIBLE : View.GONE);
		notifyTv.setVisibility(editable ? View.GONE : View.VISIBLE);
		// On leaving edit mode the status texts are refreshed, because the toggles may have
		// changed the flags while the texts were hidden.
		if (!editable) {
			notifyTv.setText(getResources().getString(notify ? R.string.text_yes : R.string.text_no));
			statusAutoOpenTv.setText(getResources().getString(isAutoOpen ? R.string.text_start_open : R.string.text_start_close));
			statusMorningTv.setText(getResources().getString(isMorningStatus ? R.string.text_start_open : R.string.text_start_close));
			statusNoonTv.setText(getResources().getString(isNoonStatus ? R.string.text_start_open : R.string.text_start_close));
			statusEveTv.setText(getResources().getString(isEveStatus ? R.string.text_start_open : R.string.text_start_close));
		}
		// On entering edit mode the notification toggle is set from notify, which may have come
		// from preferences.
		if (editable) {
			if (notify) {
				notifyTgbtn.toggleOn();
			} else {
				notifyTgbtn.toggleOff();
			}
		}
	}

	/**
	 * Two passes. The first switch handles back and complete in either mode. The second runs only
	 * in edit mode and handles the slot rows and the repeat row.
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.iv_smart_leave_back:
			finish();
			break;
		case R.id.tv_smart_leave_complete:
			// 回到普通状态，并发送修改过的数据到服务器，同时，清空隐藏滚轮
			isEditting = !isEditting;// 转换为另外一个状态
			// Applies the new mode before any open wheel panel is closed below.
			initEditableView(isEditting);
			if (!isEditting) {
				// Closes whichever panel is open. The flag is cleared first, so each ternary below
				// picks the closed-state value, and the time, delay and status texts are restored
				// from the latest wheel picks.
				if (isMorningWvShowing) {
					isMorningWvShowing = false;
					morningTv.setText(isMorningWvShowing ? getResources().getString(R.string.text_morning) : timeMorning);
					if (!isMorningWvShowing) {
						delayMorningTv.setText(delayMorning);
						statusMorningTv.setText(getResources().getString(isMorningStatus ? R.string.text_start_open : R.string.text_start_close));
					}
					lineTopMorning.setVisibility(isMorningWvShowing ? View.VISIBLE : View.GONE);
					delayMorningTv.setVisibility(isMorningWvShowing ? View.GONE : View.VISIBLE);
					morningWvContainerLl.setVisibility(isMorningWvShowing ? View.VISIBLE : View.GONE);
				}
				if (isNoonWvShowing) {
					isNoonWvShowing = false;
					noonTv.setText(isNoonWvShowing ? getResources().getString(R.string.text_noon) : timeNoon);
					if (!isNoonWvShowing) {
						delayNoonTv.setText(delayNoon);
						statusNoonTv.setText(getResources().getString(isNoonStatus ? R.string.text_start_open : R.string.text_start_close));
					}
					lineTopNoon.setVisibility(isNoonWvShowing ? View.VISIBLE : View.GONE);
					delayNoonTv.setVisibility(isNoonWvShowing ? View.GONE : View.VISIBLE);
					noonWvContainerLl.setVisibility(isNoonWvShowing ? View.VISIBLE : View.GONE);
				}
				if (isEveWvShowing) {
					isEveWvShowing = false;
					eveTv.setText(isEveWvShowing ? getResources().getString(R.string.text_eve) : timeEve);
					if (!isEveWvShowing) {
						delayEveTv.setText(delayEve);
						statusEveTv.setText(getResources().getString(isEveStatus ? R.string.text_start_open : R.string.text_start_close));
					}
					lineTopEve.setVisibility(isEveWvShowing ? View.VISIBLE : View.GONE);
					delayEveTv.setVisibility(isEveWvShowing ? View.GONE : View.VISIBLE);
					eveWvContainerLl.setVisibility(isEveWvShowing ? View.VISIBLE : View.GONE);
				}

//////////////////////////////////////////发送指令ARC_LEAVE_HOME//////////////////////////////////////////
				JSONObject jsonO;
				try {
					jsonO = new JSONObject();
					// The outer envelope asks for a send_msg to the device's name. The schedule
					// travels in "msg" as the string produced by lm.toString().
					jsonO.put("cmd", "send_msg");
					jsonO.put("to_username", mData.device_name);
					jsonO.put("subject", "command");
					lm = new LeaveMode();
					lm.setClose_mode(isAutoOpen ? "1" : "0");
					List<TimeBean> timelist = new ArrayList<TimeBean>();
					TimeBean morningTime = new TimeBean();
					morningTime.setSwitch(isMorningStatus ? "1" : "0");
					// Times are sent unpadded as "H:M", for example hour "9" and minute "5" become
					// "9:5".
					morningTime.setTime(selectedMorningHour + ":" + selectedMorningMinutes);
					morningTime.setContinue_time(selectedMorningDelay);
					timelist.add(morningTime);
					TimeBean noonTime = new TimeBean();
					noonTime.setSwitch(isNoonStatus ? "1" : "0");
					noonTime.setTime(selectedNoonHour + ":" + selectedNoonMinutes);
					noonTime.setContinue_time(selectedNoonDelay);
					timelist.add(noonTime);
					TimeBean eveTime = new TimeBean();
					eveTime.setSwitch(isEveStatus ? "1" : "0");
					eveTime.setTime(selectedEveHour + ":" + selectedEveMinutes);
					eveTime.setContinue_time(selectedEveDelay);
					timelist.add(eveTime);
					lm.setTimeList(timelist);
					// Each weekday flag is written from the matching repeatDatas index, Sunday at
					// 0 through Saturday at 6.
					lm.setSun(repeatDatas[0] ? "1" : "0");
					lm.setMon(repeatDatas[1] ? "1" : "0");
					lm.setTue(repeatDatas[2] ? "1" : "0");
					lm.setWed(repeatDatas[3] ? "1" : "0");
					lm.setThu(repeatDatas[4] ? "1" : "0");
					lm.setFri(repeatDatas[5] ? "1" : "0");
					lm.setSat(repeatDatas[6] ? "1" : "0");
					jsonO.put("msg", lm.toString());
					DataSendToServer.sendToServer(jsonO);
					// The dialog stays up until a reply, the timeout, or onPause closes it.
					mProgressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.text_loading_smarthome));
					// Cleared before the timer is scheduled, so an earlier reply cannot suppress
					// this send's timeout.
					dataReceived = false;
					// After 5 × 1000 = 5000 ms, shows a network-timeout toast only if no reply
					// arrived and the dialog is still showing. If onPause has already cleared the
					// dialog, the runnable does nothing.
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							// 超过5s还未得到数据，主动退出
							if (!dataReceived && mProgressDialog != null && mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
								Toast.makeText(SmartLeaveActivity.this, "网络访问超时，请检查网络", Toast.LENGTH_LONG).show();
							}
						}
					}, 5 * 1000);
/////////////////////////////////////////推送通知////////////////////////////////////////
					if(leavenotify){//新增通知消息
						// New notification record: the mode object carries all four flags. Stored
						// sleep, humidity and home values are used, with defaults "0", "1" and "1"
						// when absent.
						JSONObject requestNotifyJson = new JSONObject();
						requestNotifyJson.put("cmd", "save_userdata");
						requestNotifyJson.put("to_username", mData.device_name);
						requestNotifyJson.put("pid", "0001");
						requestNotifyJson.put("vid", "0000");
						requestNotifyJson.put("type", "pushMsg");
						requestNotifyJson.put("name", "pushMsg");
						SharedPreferences sp = getSharedPreferences(mData.device_name, Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						// commit writes the flag to preferences before the message is built, so
						// the next initData reads the same value.
						editor.putString("leaveHome", notify ? "1" : "0");
						editor.commit();
						JSONObject msgJson = new JSONObject();
						msgJson.put("sleep", sp.getString("sleep", "0"));
						msgJson.put("humidity", sp.getString("humidity", "1"));
						msgJson.put("home", sp.getString("home", "1"));
						msgJson.put("leaveHome", notify ? "1" : "0");
						
						requestNotifyJson.put("mode", msgJson);
						DataSendToServer.sendToServer(requestNotifyJson);
						Log.e("aaa", "新添加的离家模式消息通知");
					}else{//通知消息更新
						// Update of an existing record identified by notifyDataid. Only the
						// leaveHome flag is sent in mode.
						JSONObject requestNotifyJson = new JSONObject();
						requestNotifyJson.put("cmd", "update_userdata");
						requestNotifyJson.put("to_username", mData.device_name);
						requestNotifyJson.put("pid", "0001");
						requestNotifyJson.put("vid", "0000");
						requestNotifyJson.put("type", "pushMsg");
						requestNotifyJson.put("name", "pushMsg");
						requestNotifyJson.put("dataid", notifyDataid);
						
						SharedPreferences sp = getSharedPreferences(mData.device_name, Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("leaveHome", notify ? "1" : "0");
						editor.commit();
						JSONObject msgJson = new JSONObject();
						msgJson.put("leaveHome", notify ? "1" : "0");
						
						requestNotifyJson.put("mode", msgJson);
						DataSendToServer.sendToServer(requestNotifyJson);
						Log.e("aaa", "更新离家模式消息通知");
					}
////////////////////////////////////////////////////////////////////////////////////////////////
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
		// In display mode nothing else reacts to clicks. The complete click that just entered edit
		// mode reaches the second switch, but its id matches no case there.
		if (!isEditting) {// 当前不是可编辑状态，不处理其他点击
			return;
		}
		switch (viewId) {
		// 先隐藏所有未隐藏的滚轮以及相关状态，再现实需要显示的组件
		case R.id.ll_morining_smart_leave:
			// Opening one slot first closes the other two, which keeps at most one panel open.
			if (isNoonWvShowing) {// 隐藏中午
				isNoonWvShowing = false;
				noonTv.setText(isNoonWvShowing ? getResources().getString(R.string.text_noon) : timeNoon);
				if (!isNoonWvShowing) {// 隐藏的时候恢复成其他状态
					delayNoonTv.setText(delayNoon);
					statusNoonTv.setText(getResources().getString(isNoonStatus ? R.string.text_start_open : R.string.text_start_close));
				}
				lineTopNoon.setVisibility(isNoonWvShowing ? View.VISIBLE : View.GONE);
				delayNoonTv.setVisibility(isNoonWvShowing ? View.GONE : View.VISIBLE);
				noonWvContainerLl.setVisibility(isNoonWvShowing ? View.VISIBLE : View.GONE);
			}
			if (isEveWvShowing) {// 隐藏晚上
				isEveWvShowing = false;
				eveTv.setText(isEveWvShowing ? getResources().getString(R.string.text_eve) : timeEve);
				if (!isEveWvShowing) {// 隐藏的时候恢复成其他状态
					delayEveTv.setText(delayEve);
					statusEveTv.setText(getResources().getString(isEveStatus ? R.string.text_start_open : R.string.text_start_close));
				}
				lineTopEve.setVisibility(isEveWvShowing ? View.VISIBLE : View.GONE);
				delayEveTv.setVisibility(isEveWvShowing ? View.GONE : View.VISIBLE);
				eveWvContainerLl.setVisibility(isEveWvShowing ? View.VISIBLE : View.GONE);
			}
			// 处理自己相关显示组件的隐藏或显示
			isMorningWvShowing = !isMorningWvShowing;
			// Rebuilds the display time from the current wheel picks, so a closing panel shows the
			// new value. For example 9 and 5 become "09 : 05".
			if (Integer.parseInt(selectedMorningHour) < 10) {
				if (Integer.parseInt(selectedMorningMinutes) < 10) {
					timeMorning = "0" + selectedMorningHour + " : 0" + selectedMorningMinutes;
				} else {
					timeMorning = "0" + selectedMorningHour + " : " + selectedMorningMinutes;
				}
			} else {
				if (Integer.parseInt(selectedMorningMinutes) < 10) {
					timeMorning = selectedMorningHour + " : 0" + selectedMorningMinutes;
				} else {
					timeMorning = selectedMorningHour + " : " + selectedMorningMinutes;
				}
			}
			// While the panel is open the label shows the slot's name instead of its time.
			morningTv.setText(isMorningWvShowing ? getResources().getString(R.string.text_morning) : timeMorning);
			if (!isMorningWvShowing) {
				delayMorningTv.setText(delayMorning);
				statusMorningTv.setText(getResources().getString(isMorningStatus ? R.string.text_start_open : R.string.text_start_close));
			}
			lineTopMorning.setVisibility(isMorningWvShowing ? View.VISIBLE : View.GONE);
			delayMorningTv.setVisibility(isMorningWvShowing ? View.GONE : View.VISIBLE);
			morningWvContainerLl.setVisibility(isMorningWvShowing ? View.VISIBLE : View.GONE);
			if (isMorningWvShowing) {
				// The morning lists start at 0, so each value is also its position: hour 9 sits at
				// 9 and delay 30 at 30.
				hourMorningWv.setSeletion(Integer.parseInt(selectedMorningHour));
				minuteMorningWv.setSeletion(Integer.parseInt(selectedMorningMinutes));
				delayMorningWv.setSeletion(Integer.parseInt(selectedMorningDelay));
			}
			break;
		case R.id.ll_noon_smart_leave:
			if (isMorningWvShowing) {// 隐藏早上
				isMorningWvShowing = false;
				morningTv.setText(isMorningWvShowing ? getResources().getString(R.string.text_morning) : timeMorning);
				if (!isMorningWvShowing) {// 隐藏的时候恢复成其他状态
					delayMorningTv.setText(delayMorning);
					statusMorningTv.setText(getResources().getString(isMorningStatus ? R.string.text_start_open : R.string.text_start_close));
				}
				lineTopMorning.setVisibility(isMorningWvShowing ? View.VISIBLE : View.GONE);
				delayMorningTv.setVisibility(isMorningWvShowing ? View.GONE : View.VISIBLE);
				morningWvContainerLl.setVisibility(isMorningWvShowing ? View.VISIBLE : View.GONE);
			}
			if (isEveWvShowing) {// 隐藏晚上
				isEveWvShowing = false;
				eveTv.setText(isEveWvShowing ? getResources().getString(R.string.text_eve) : timeEve);
				if (!isEveWvShowing) {// 隐藏的时候恢复成其他状态
					delayEveTv.setText(delayEve);
					statusEveTv.setText(getResources().getString(isEveStatus ? R.string.text_start_open : R.string.text_start_close));
				}
				lineTopEve.setVisibility(isEveWvShowing ? View.VISIBLE : View.GONE);
				delayEveTv.setVisibility(isEveWvShowing ? View.GONE : View.VISIBLE);
				eveWvContainerLl.setVisibility(isEveWvShowing ? View.VISIBLE : View.GONE);
			}
			// 处理自己相关显示组件的隐藏或显示
			isNoonWvShowing = !isNoonWvShowing;
			if (Integer.parseInt(selectedNoonHour) < 10) {
				if (Integer.parseInt(selectedNoonMinutes) < 10) {
					timeNoon = "0" + selectedNoonHour + " : 0" + selectedNoonMinutes;
				} else {
					timeNoon = "0" + selectedNoonHour + " : " + selectedNoonMinutes;
				}
			} else {
				if (Integer.parseInt(selectedNoonMinutes) < 10) {
					timeNoon = selectedNoonHour + " : 0" + selectedNoonMinutes;
				} else {
					timeNoon = selectedNoonHour + " : " + selectedNoonMinutes;
				}
			}
			noonTv.setText(isNoonWvShowing ? getResources().getString(R.string.text_noon) : timeNoon);
			if (!isNoonWvShowing) {
				delayNoonTv.setText(delayNoon);
				statusNoonTv.setText(getResources().getString(isNoonStatus ? R.string.text_start_open : R.string.text_start_close));
			}
			lineTopNoon.setVisibility(isNoonWvShowing ? View.VISIBLE : View.GONE);
			delayNoonTv.setVisibility(isNoonWvShowing ? View.GONE : View.VISIBLE);
			noonWvContainerLl.setVisibility(isNoonWvShowing ? View.VISIBLE : View.GONE);
			if (isNoonWvShowing) {
				// noonHours starts at 11, so the position is hour − 11, for example 14 gives 3.
				hourNoonWv.setSeletion(Integer.parseInt(selectedNoonHour) - 11);
				minuteNoonWv.setSeletion(Integer.parseInt(selectedNoonMinutes));
				delayNoonWv.setSeletion(Integer.parseInt(selectedNoonDelay));
			}
			break;
		case R.id.ll_eve_smart_leave:
			if (isMorningWvShowing) {// 隐藏早上
				isMorningWvShowing = false;
				morningTv.setText(isMorningWvShowing ? getResources().getString(R.string.text_morning) : timeMorning);
				if (!isMorningWvShowing) {// 隐藏的时候恢复成其他状态
					delayMorningTv.setText(delayMorning);
					statusMorningTv.setText(getResources().getString(isMorningStatus ? R.string.text_start_open : R.string.text_start_close));
				}
				lineTopMorning.setVisibility(isMorningWvShowing ? View.VISIBLE : View.GONE);
				delayMorningTv.setVisibility(isMorningWvShowing ? View.GONE : View.VISIBLE);
				morningWvContainerLl.setVisibility(isMorningWvShowing ? View.VISIBLE : View.GONE);
			}
			if (isNoonWvShowing) {// 隐藏中午
				isNoonWvShowing = false;
				noonTv.setText(isNoonWvShowing ? getResources().getString(R.string.text_noon) : timeNoon);
				if (!isNoonWvShowing) {// 隐藏的时候恢复成其他状态
					delayNoonTv.setText(delayNoon);
					statusNoonTv.setText(getResources().getString(isNoonStatus ? R.string.text_start_open : R.string.text_start_close));
				}
				lineTopNoon.setVisibility(isNoonWvShowing ? View.VISIBLE : View.GONE);
				delayNoonTv.setVisibility(isNoonWvShowing ? View.GONE : View.VISIBLE);
				noonWvContainerLl.setVisibility(isNoonWvShowing ? View.VISIBLE : View.GONE);
			}
			// 处理自己相关显示组件的隐藏或显示
			isEveWvShowing = !isEveWvShowing;
			// Evening wheel hours are 17 to 23, all two digits, so only the minute gets a leading
			// zero.
			if (Integer.parseInt(selectedEveMinutes) < 10) {
				timeEve = selectedEveHour + " : 0" + selectedEveMinutes;
			} else {
				timeEve = selectedEveHour + " : " + selectedEveMinutes;
			}
			eveTv.setText(isEveWvShowing ? getResources().getString(R.string.text_eve) : timeEve);
			if (!isEveWvShowing) {
				delayEveTv.setText(delayEve);
				statusEveTv.setText(getResources().getString(isEveStatus ? R.string.text_start_open : R.string.text_start_close));
			}
			lineTopEve.setVisibility(isEveWvShowing ? View.VISIBLE : View.GONE);
			delayEveTv.setVisibility(isEveWvShowing ? View.GONE : View.VISIBLE);
			eveWvContainerLl.setVisibility(isEveWvShowing ? View.VISIBLE : View.GONE);
			if (isEveWvShowing) {
				// eveHours starts at 17, so the position is hour − 17, for example 19 gives 2.
				hourEveWv.setSeletion(Integer.parseInt(selectedEveHour) - 17);
				minuteEveWv.setSeletion(Integer.parseInt(selectedEveMinutes));
				delayEveWv.setSeletion(Integer.parseInt(selectedEveDelay));
			}
			break;
		case R.id.ll_smart_leave_repeat:
			// 重复，跳转到RepeatActivity
			if (isMorningWvShowing) {// 隐藏早上
				isMorningWvShowing = false;
				morningTv.setText(isMorningWvShowing ? getResources().getString(R.string.text_morning) : timeMorning);
				if (!isMorningWvShowing) {// 隐藏的时候恢复成其他状态
					delayMorningTv.setText(delayMorning);
					statusMorningTv.setText(getResources().getString(isMorningStatus ? R.string.text_start_open : R.string.text_start_close));
				}
				lineTopMorning.setVisibility(isMorningWvShowing ? View.VISIBLE : View.GONE);
				delayMorningTv.setVisibility(isMorningWvShowing ? View.GONE : View.VISIBLE);
				morningWvContainerLl.setVisibility(isMorningWvShowing ? View.VISIBLE : View.GONE);
			}
			if (isNoonWvShowing) {// 隐藏中午
				isNoonWvShowing = false;
				noonTv.setText(isNoonWvShowing ? getResources().getString(R.string.text_noon) : timeNoon);
				if (!isNoonWvShowing) {// 隐藏的时候恢复成其他状态
					delayNoonTv.setText(delayNoon);
					statusNoonTv.setText(getResources().getString(isNoonStatus ? R.string.text_start_open : R.string.text_start_close));
				}
				lineTopNoon.setVisibility(isNoonWvShowing ? View.VISIBLE : View.GONE);
				delayNoonTv.setVisibility(isNoonWvShowing ? View.GONE : View.VISIBLE);
				noonWvContainerLl.setVisibility(isNoonWvShowing ? View.VISIBLE : View.GONE);
			}
			if (isEveWvShowing) {// 隐藏晚上
				isEveWvShowing = false;
				eveTv.setText(isEveWvShowing ? getResources().getString(R.string.text_eve) : timeEve);
				if (!isEveWvShowing) {// 隐藏的时候恢复成其他状态
					delayEveTv.setText(delayEve);
					statusEveTv.setText(getResources().getString(isEveStatus ? R.string.text_start_open : R.string.text_start_close));
				}
				lineTopEve.setVisibility(isEveWvShowing ? View.VISIBLE : View.GONE);
				delayEveTv.setVisibility(isEveWvShowing ? View.GONE : View.VISIBLE);
				eveWvContainerLl.setVisibility(isEveWvShowing ? View.VISIBLE : View.GONE);
			}

			// Passes the current seven flags. The edited array comes back through
			// onActivityResult.
			Intent intent = new Intent(this, RepeatActivity.class);
			intent.putExtra("repeat", repeatDatas);
			startActivityForResult(intent, smartLeaveRequestCode);
			break;
		default:
			break;
		}
	}

	/**
	 * Accepts the returned array only when it holds exactly as many flags as repeatDatas (seven).
	 * Otherwise the previous flags and summary are kept.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == smartLeaveRequestCode) {
			boolean[] repeat = data.getBooleanArrayExtra("repeat");
			if (repeat != null && repeat.length == repeatDatas.length) {
				repeatDatas = repeat;
				changeRepeatTv();
			}
		}
	}

	/**
	 * Acts only on a send_msg object whose nested msg has cmd ARC_LEAVE_HOME. Every other object
	 * is left to the base class.
	 */
	@Override
	public void onDataCallback(JSONObject jsonObject) {
		super.onDataCallback(jsonObject);
		try {
			if ("send_msg".equalsIgnoreCase(jsonObject.getString("cmd"))) {
				// The "msg" field holds JSON as a string, so it is parsed a second time.
				JSONObject msgJson = new JSONObject(jsonObject.getString("msg"));
				if ("ARC_LEAVE_HOME".equalsIgnoreCase(msgJson.getString("cmd"))) {// 离家模式
					// Set before anything else so the pending timeout runnable stays silent.
					dataReceived = true;
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					// The outcome is read from the outer object, not the nested msg.
					String ret = jsonObject.getString("result");
					if ("success".equalsIgnoreCase(ret)) {
						// 发送成功，将与dev相关的内容更新下
						if (SmartSettingActivity.mData != null) {
							SmartSettingActivity.mData.LeaveMode.close_mode = lm.getClose_mode();
							SmartSettingActivity.mData.LeaveMode.mon = lm.getMon();
							SmartSettingActivity.mData.LeaveMode.tue = lm.getTue();
							SmartSettingActivity.mData.LeaveMode.wed = lm.getWed();
							SmartSettingActivity.mData.LeaveMode.thu = lm.getThu();
							SmartSettingActivity.mData.LeaveMode.fri = lm.getFri();
							SmartSettingActivity.mData.LeaveMode.sat = lm.getSat();
							SmartSettingActivity.mData.LeaveMode.sun = lm.getSun();
							// Slot values are copied index by index, only when both lists have the
							// same length (three are sent).
							if (SmartSettingActivity.mData.LeaveMode.timeList.size() == lm.getTimeList().size()) {
								for (int i = 0; i < SmartSettingActivity.mData.LeaveMode.timeList.size(); i++) {
									SmartSettingActivity.mData.LeaveMode.timeList.get(i).continue_time = lm.getTimeList().get(i)
											.getContinue_time();
									SmartSettingActivity.mData.LeaveMode.timeList.get(i).switchs = lm.getTimeList().get(i).getSwitch();
									SmartSettingActivity.mData.LeaveMode.timeList.get(i).time = lm.getTimeList().get(i).getTime();
								}
							}
						}
					} else {
						// Any result other than "success" shows a failure toast.
						showToast("指令发送失败");
					}
				}
			}
		} catch (JSONException e) {
			// A missing key or malformed JSON is printed and the reply is otherwise ignored.
			e.printStackTrace();
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the dialog when the activity pauses and drops the reference, so the timeout check
		// sees null and shows no toast.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * 初始化滚轮
	 */
	private void initWheelViews() {
		// ---------------------beging for morning wks------------------
		hourMorningWv = (WheelView) findViewById(R.id.wv_morning_hour);
		minuteMorningWv = (WheelView) findViewById(R.id.wv_morning_minute);
		delayMorningWv = (WheelView) findViewById(R.id.wv_morning_delay);
		// Morning hours run from 0 to 10 inclusive, 11 items, so each value equals its position.
		for (int i = 0; i <= 10; i++) {
			String str = i + "";
			morningHours.add(str);
		}
		// Minutes 0 to 59. The noon and evening wheels reuse this list through copies.
		for (int i = 0; i < 60; i++) {
			String str = i + "";
			morningMinutes.add(str);
		}
		// Durations 0 to 30 inclusive, 31 items, matching the ≤ 30 limit used when loading saved
		// data.
		for (int i = 0; i <= 30; i++) {
			String str = i + "";
			morningDelays.add(str);
		}
		hourMorningWv.setItems(morningHours);
		minuteMorningWv.setItems(morningMinutes);
		// Each wheel listener stores its item as the selected value and rebuilds the display
		// string. The view itself changes only when the panel closes.
		hourMorningWv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				super.onSelected(selectedIndex, item);
				// An hour or minute below 10 is a single digit that needs a leading zero.
				selectedMorningHour = item;
				if (Integer.parseInt(item) < 10) {
					timeMorning = "0" + item + " : " + (Integer.parseInt(selectedMorningMinutes) < 10 ? "0" : "") + selectedMorningMinutes;
				} else {
					timeMorning = item + " : " + (Integer.parseInt(selectedMorningMinutes) < 10 ? "0" : "") + selectedMorningMinutes;
				}
			}
		});
		minuteMorningWv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				super.onSelected(selectedIndex, item);
				selectedMorningMinutes = item;
				// Minutes 0 to 9, and the hour the same way, get a leading zero.
				if (Integer.parseInt(item) < 10) {
					timeMorning = (Integer.parseInt(selectedMorningHour) < 10 ? "0" : "") + selectedMorningHour + " : 0" + selectedMorningMinutes;
				} else {
					timeMorning = (Integer.parseInt(selectedMorningHour) < 10 ? "0" : "") + selectedMorningHour + " : " + selectedMorningMinutes;
				}
			}
		});
		delayMorningWv.setItems(morningDelays);
		// Position 29 holds "29". Opening the panel later moves it to the saved duration.
		delayMorningWv.setSeletion(29);
		delayMorningWv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				super.onSelected(selectedIndex, item);
				// The duration is kept unpadded for sending and gets " min" appended for display.
				selectedMorningDelay = item;
				delayMorning = selectedMorningDelay + " min";
			}
		});
		// -------------------end for morning wks--------------------

		// ------------------------begin for noon wvs-----------------------
		for (int i = 11; i <= 16; i++) {
			// Noon hours run from 11 to 16, six items.
			String str = i + "";
			noonHours.add(str);
		}
		// addAll gives each wheel its own list while sharing the morning values.
		noonMinutes.addAll(morningMinutes);
		noonDelays.addAll(morningDelays);
		hourNoonWv = (WheelView) findViewById(R.id.wv_noon_hour);
		minuteNoonWv = (WheelView) findViewById(R.id.wv_noon_minute);
		delayNoonWv = (WheelView) findViewById(R.id.wv_noon_delay);
		hourNoonWv.setItems(noonHours);
		minuteNoonWv.setItems(noonMinutes);
		delayNoonWv.setItems(noonDelays);
		// As a position in noonHours, 11 − 10 = 1 refers to "12". Opening the noon panel moves the
		// wheel to selectedNoonHour − 11.
		hourNoonWv.setSeletion(11 - 10);
		// Position 29 holds "29" in both the minute and delay lists.
		minuteNoonWv.setSeletion(29);
		delayNoonWv.setSeletion(29);
		hourNoonWv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				super.onSelected(selectedIndex, item);
				selectedNoonHour = item;
				// Every noon hour has two digits, so only the minutes need padding.
				timeNoon = item + " : " + (Integer.parseInt(selectedNoonMinutes) < 10 ? "0" : "") + selectedNoonMinutes;
			}
		});
		minuteNoonWv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				super.onSelected(selectedIndex, item);
				selectedNoonMinutes = item;
				// Minutes below 10 get a leading zero. The two-digit noon hour is used as it is.
				if (Integer.parseInt(item) < 10) {
					timeNoon = selectedNoonHour + " : 0" + selectedNoonMinutes;
				} else {
					timeNoon = selectedNoonHour + " : " + selectedNoonMinutes;
				}
			}
		});
		delayNoonWv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				super.onSelected(selectedIndex, item);
				// Stored unpadded for sending and shown with " min" when the panel closes.
				selectedNoonDelay = item;
				delayNoon = selectedNoonDelay + " min";
			}
		});
		// -------------------end for noon wvs----------------------

		// -------------------begin for eve wvs---------------------
		for (int i = 17; i < 24; i++) {
			// Evening hours run from 17 to 23, seven items.
			String str = i + "";
			eveHours.add(str);
		}
		eveMinutes.addAll(morningMinutes);
		eveDelays.addAll(morningDelays);
		hourEveWv = (WheelView) findViewById(R.id.wv_eve_hour);
		minuteEveWv = (WheelView) findViewById(R.id.wv_eve_minute);
		delayEveWv = (WheelView) findViewById(R.id.wv_eve_delay);
		hourEveWv.setItems(eveHours);
		minuteEveWv.setItems(eveMinutes);
		delayEveWv.setItems(eveDelays);
		// As a position in eveHours, 17 − 16 = 1 refers to "18". Opening the evening panel moves
		// the wheel to selectedEveHour − 17.
		hourEveWv.setSeletion(17 - 16);
		minuteEveWv.setSeletion(29);
		delayEveWv.setSeletion(29);
		hourEveWv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				super.onSelected(selectedIndex, item);
				selectedEveHour = item;
				// Evening wheel hours are always two digits, so only the minute may need padding.
				timeEve = item + " : " + (Integer.parseInt(selectedEveMinutes) < 10 ? "0" : "") + selectedEveMinutes;
			}
		});
		minuteEveWv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				super.onSelected(selectedIndex, item);
				selectedEveMinutes = item;
				// Minutes below 10 get a "0" prefix, for example 17 and 5 give "17 : 05".
				if (Integer.parseInt(item) < 10) {
					timeEve = selectedEveHour + " : 0" + selectedEveMinutes;
				} else {
					timeEve = selectedEveHour + " : " + selectedEveMinutes;
				}
			}
		});
		delayEveWv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				super.onSelected(selectedIndex, item);
				// The duration feeds the evening TimeBean and, with " min" appended, the delay
				// text.
				selectedEveDelay = item;
				delayEve = selectedEveDelay + " min";
			}
		});
		// -------------------end for eve wvs-------------------------
	}

}
