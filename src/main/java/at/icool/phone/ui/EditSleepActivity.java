/*
 * Lets the user view and edit one sleep curve for a device: its name, 24 hourly temperature
 * points, a start mode (timed or manual) with a start time, a duration in hours, and what happens
 * when it ends (shut down or hold a constant temperature). onCreate reads the intent in getType,
 * which takes a new curve's points from the intent ("add") or rebuilds state from a stored
 * user-data record ("editSleepLine"). It then builds the views, three dialogs and the wheels, and
 * shows either the editable or the read-only state. Wheels, dialogs and the curve screen all write
 * the fields hour, minute, durationSleep, constantTemp, isClocking, isShutdown and listPoint, and
 * the save step reads them. Pressing complete sends save_userdata or update_userdata through
 * DataSendToServer, and onDataCallback closes the screen when the matching success reply arrives.
 */
package at.icool.phone.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.icool.phone.R;
import at.icool.phone.bean.ArcTempListBean;
import at.icool.phone.bean.CommonCurveDataBean;
import at.icool.phone.bean.DevBean;
import at.icool.phone.bean.Point;
import at.icool.phone.bean.SleepModeClass;
import at.icool.phone.bean.UserDataBean;
import at.icool.phone.communication.DataSendToServer;
import at.icool.phone.frame.ATActivityBase;
import at.icool.phone.views.ToggleButton;
import at.icool.phone.views.ToggleButton.OnToggleChanged;
import at.icool.phone.views.WheelView;
import at.icool.phone.views.WheelView.OnWheelViewListener;

import com.google.gson.Gson;
import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑睡眠界面<br>
 * /PushMsg/save_userdata 睡眠通知<br>
 */
public class EditSleepActivity extends ATActivityBase implements OnClickListener {

	private ImageView backIv;
	private TextView completeTv;
	private EditText sleepLineNameEdt;
	private TextView startModeTv;
	private TextView startTimeTv;
	private TextView longSleepTv;
	private TextView closeChoiceTv;
	private LinearLayout startTimeWheelViewLl;
	private LinearLayout hoursCountWheelViewContainerLl;
	private WheelView hourWv;
	private WheelView minutesWv;
	private WheelView longWv;
	private RelativeLayout sleepLineRl;
	private ImageView iconSleepLine;
	/**
	 * 开始时间的“点击格”
	 */
	private RelativeLayout sleepStartTimeRl;
	private RelativeLayout startModeRl;
	/**
	 * “持续时间”栏
	 */
	private RelativeLayout hoursCountRl;
	/**
	 * Opened only from the constant-temperature button of afterChoiceDialog; its wheel writes
	 * constantTemp directly, so dismissing it needs no extra step.
	 */
	private Dialog constantTempDialog;
	private Dialog startModeDialog;
	private WheelView constantWv;
	private Button sureBtn;
	private RelativeLayout afterChoiceRl;
	private Dialog afterChoiceDialog;
	private TextView notifyTv;
	/**
	 * “通知telephone选择框”的Linearlayout容器 
	 */
	private LinearLayout notifyContainerLl;
	private View bgViewStartModeDialog;
	private Button shutdownAfterChoiceBtn;
	private Button constantTempratureAfterChoiceBtn;
	/**
	 * 开启模式dialog的手动和定时按钮
	 */
	private Button manHandleStartModeBtn;
	private Button timingStartModeBtn;
	private View bgViewAfterChoiceDialog;
	/**
	 * true：新建通知数据，false：更新已有的通知数据
	 */
	private boolean sleepnotify = false; 
	/**
	 * Whether the user wants a phone notification for sleep; seeded from the device's "sleep"
	 * preference ("1" means on) and then driven by notifyTgbtn.
	 */
	private boolean notify = false;
	/**当前是编辑还是完成传达的值，
	 * true：编辑
	 * false：完成
	 */
	private boolean isEditting = false;
	/**
	 * 是否开启定时
	 */
	private boolean isClocking=true;
	
	/**
	 * 通知telephone选择框
	 */
	private ToggleButton notifyTgbtn;
	/**
	 * 通知telephone选择框的容器
	 */
	private LinearLayout notifyLl;
	/**
	 * 是否关闭
	 */
	private boolean isShutdown=true;
	/**
	 * 开始时间组件是否显示
	 */
	private boolean isStartTimeWheelViewShow=false;
	/**
	 * 睡眠时长组件是否显示
	 */
	private boolean ishoursCountWheelViewShow=false;
	/**
	 * 开始时间小时
	 */
	private List<String> hours=new ArrayList<String>();
	/**
	 * 开始时间分钟
	 */
	private List<String> minutes=new ArrayList<String>();
	/**
	 * 睡眠时长
	 */
	private List<String> hoursCount=new ArrayList<String>();
	/**
	 * 睡眠时长
	 */
	private String durationSleep="10";
	/**
	 * 开始时间:小时
	 */
	private String hour="20";
	/**
	 * 开始时间:分钟
	 */
	private String minute="30";
	/**
	 * 恒温
	 */
	private String constantTemp="26";
	/**
	 * Items "16" to "32" for constantWv, filled in initDialog; a temperature's index in this list
	 * is its value minus 16.
	 */
	private List<String> constantTemps=new ArrayList<String>();

	/**
	 * 睡眠曲线名称
	 */
	private String sleepLineName;
	/**
	 * 开始时间的分割线
	 */
	private View startTimeBottomLineView;
	/**
	 * Intent extra that picks the flow: "add" for a new curve, "editSleepLine" for an existing
	 * record; any other value loads neither.
	 */
	private String type;
	/**
	 * Device from the intent; its device_name is both the SharedPreferences file name and the
	 * to_username of every request, so it must be present before getType reads preferences.
	 */
	private DevBean mData;
	/**
	 * Hourly points indexed 0 to 23; every save and send path reads exactly these 24 entries, so
	 * the list must hold at least 24 points.
	 */
	private ArrayList<Point> listPoint=new ArrayList<Point>();
	/**
	 * Stored curve records passed in by the caller; only the entry at position is used.
	 */
	private List<UserDataBean> userDatas=new ArrayList<UserDataBean>();
	/**
	 * Index into userDatas; -1 when the extra is absent, which makes loadUserData keep the
	 * defaults.
	 */
	private int position;
	/**
	 * Shared curve data passed to TempratureCurveActivity; filled from the cached preference or
	 * from a load_userdata reply.
	 */
	private CommonCurveDataBean commonCurveBean;
	/**
	 * Raw "HH:MM" start time of the record being edited, split into hour and minute.
	 */
	private String openTime;
	/**睡眠数据实体*/
	private SleepModeClass sleepModeData;
	/**
	 * Id of the existing pushMsg record, used only when updating rather than creating the
	 * notification record.
	 */
	private String notifyDataid;
	
	/**
	 * Gets the shared curve data either from the "common_data" preferences or by asking the
	 * server.
	 */
	private void loadCommonData() {
		SharedPreferences sp = getSharedPreferences("common_data", MODE_PRIVATE);
		String commonCurveJson = sp.getString("load_userdata", null);
		// The cached JSON is parsed only when a bean is already held and the stored string is
		// non-empty; in every other case a load_userdata request goes out, and the third block of
		// onDataCallback stores its reply under the same key.
		if(commonCurveBean!=null&&!TextUtils.isEmpty(commonCurveJson)) {
			LogUitl.d("从sp中获取到的数据"+commonCurveJson);
			commonCurveBean=new Gson().fromJson(commonCurveJson, CommonCurveDataBean.class);
		}else {
			// The token value here is the one onDataCallback checks to recognise this reply;
			// changing one without the other stops the cache from being filled.
			try {
				JSONObject jsonO=new JSONObject();
				jsonO.put("cmd", "load_userdata");
				jsonO.put("token", "atsmartlife");
				jsonO.put("to_username", mData.device_name);
				jsonO.put("offset", "0");
				jsonO.put("total", "10");
				jsonO.put("pid", "0001");
				jsonO.put("vid", "0000");
				jsonO.put("type", "sleep_curve");
				DataSendToServer.sendToServer(jsonO);
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_sleep);
		
		// The notification views are looked up before getType because getType attaches the toggle
		// listener and loadUserData sets the container's visibility.
		notifyContainerLl = (LinearLayout) findViewById(R.id.ll_notify_container_sleep);
		notifyTv = (TextView) findViewById(R.id.tv_status_notify_sleep);
		notifyLl = (LinearLayout) findViewById(R.id.ll_tgbtn_notify_smart_sleep);
		notifyTgbtn = (ToggleButton) findViewById(R.id.tgbtn_notify_smart_sleep);

		// A fallback object; getType may replace it with the intent's or the stored record's
		// SleepMode, and the "add" branch may set it to null, which the save path handles.
		if(sleepModeData==null) {
			sleepModeData=new SleepModeClass();
		}
		// getType runs first so that isEditting, the start mode and the times are known before
		// initData chooses which view state to draw.
		getType();
		initView();
		initDialog();
		// Must come after initView and initDialog, since initData reads their views and the
		// notification container's visibility.
		initData();
	}

	/**
	 * 各种dialog有关的
	 */
	private void initDialog() {
		/**
		 * “恒温”选择的dialog
		 */
		constantTempDialog= new Dialog(this, android.R.style.Theme_Translucent);
		// The no-title feature has to be requested before setContentView, or the dialog window
		// rejects it.
		constantTempDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		constantTempDialog.setContentView(R.layout.dialog_constant_temp);
		constantWv = (WheelView) constantTempDialog.findViewById(R.id.wv_constant_edit);
		// Builds "16" through "32", 17 items, inclusive of both ends.
		for(int i=16;i<=32;i++) {
			String s = i+"";
			constantTemps.add(s);
		}
		constantWv.setItems(constantTemps);
		// Index 8 is "24"; the wheel is moved to constantTemp each time the dialog is opened, so
		// this start value is only briefly visible.
		constantWv.setSeletion(8);
		constantWv.setOnWheelViewListener(new OnWheelViewListener(){
			@Override
			 public void onSelected(int selectedIndex, String item) {
				super.onSelected(selectedIndex, item);
				constantTemp=item;
			}
		});
		sureBtn = (Button) constantTempDialog.findViewById(R.id.btn_confirm_constant_temp);
		sureBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Confirm only closes the dialog; constantTemp was already updated as the wheel
				// moved.
				constantTempDialog.dismiss();
			}
			
		});
		
		/**
		 * 开启模式的dialog
		 */
		startModeDialog = new Dialog(this, android.R.style.Theme_Translucent);
		startModeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		startModeDialog.setContentView(R.layout.dialog_start_mode);
		bgViewStartModeDialog = (View) startModeDialog.findViewById(R.id.v_bg_start_mode);
		// The translucent dialog fills the screen, and this background view is how a tap outside
		// the buttons closes it.
		bgViewStartModeDialog.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				startModeDialog.dismiss();
			}
		});
		timingStartModeBtn = (Button) startModeDialog.findViewById(R.id.btn_dialog_timing);
		timingStartModeBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Choosing timed mode reveals the start-time row and its divider; hour and minute
				// keep their current values.
				startModeDialog.dismiss();
				startModeTv.setText(getResources().getString(R.string.text_timing));
				isClocking=true;
				if(isClocking){
					sleepStartTimeRl.setVisibility(View.VISIBLE);
					startTimeBottomLineView.setVisibility(View.VISIBLE);
				}else {
					sleepStartTimeRl.setVisibility(View.GONE);
					startTimeBottomLineView.setVisibility(View.GONE);
				}
			}
		});
		manHandleStartModeBtn = (Button) startModeDialog.findViewById(R.id.btn_dialog_man_handle);
		manHandleStartModeBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				startModeDialog.dismiss();
				startModeTv.setText(getResources().getString(R.string.text_man_handle));
				// Manual mode hides the start-time row, but hour and minute stay set and are still
				// sent as open_time.
				isClocking=false;
				if(isClocking){
					sleepStartTimeRl.setVisibility(View.VISIBLE);
					startTimeBottomLineView.setVisibility(View.VISIBLE);
				}else {
					sleepStartTimeRl.setVisibility(View.GONE);
					startTimeBottomLineView.setVisibility(View.GONE);
				}
			}
		});
		/**
		 * 睡眠结束后操作（关机/恒温）的选择框
		 */
		afterChoiceDialog= new Dialog(this, android.R.style.Theme_Translucent);
		afterChoiceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		afterChoiceDialog.setContentView(R.layout.dialog_after_choice);
		bgViewAfterChoiceDialog = (View) afterChoiceDialog.findViewById(R.id.v_bg_after_choice);
		bgViewAfterChoiceDialog.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Closes only if showing, so a second tap during the dismiss animation does
				// nothing.
				if(afterChoiceDialog.isShowing())
					afterChoiceDialog.dismiss();
			}
		});
		shutdownAfterChoiceBtn = (Button) afterChoiceDialog.findViewById(R.id.btn_dialog_shutdown);
		shutdownAfterChoiceBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// isShutdown true maps to close_mode "0" when saving.
				isShutdown=true;
				closeChoiceTv.setText(getResources().getString(R.string.text_shutdown));
				afterChoiceDialog.dismiss();
			}
		});
		constantTempratureAfterChoiceBtn = (Button) afterChoiceDialog.findViewById(R.id.btn_dialog_constant_temprature);
		constantTempratureAfterChoiceBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Picking constant temperature also opens the temperature dialog so the user can
				// choose a value right away.
				isShutdown=false;
				closeChoiceTv.setText(getResources().getString(R.string.text_constant_temprature));
				afterChoiceDialog.dismiss();
				constantTempDialog.show();
				// Positions the wheel on the current value: "26" gives 26 - 16 = 10, the index of
				// "26" in constantTemps.
				constantWv.setSeletion(Integer.parseInt(constantTemp)-16);
			}
		});
	}

	/**
	 * Reads every intent extra and sets up the starting state for the chosen flow; mData is
	 * dereferenced immediately, so the "devBean" extra is required.
	 */
	private void getType() {
		Intent intent=getIntent();
		sleepnotify = intent.getBooleanExtra("sleepnotify", false);
		notifyDataid = intent.getStringExtra("notifyDataid");
		type=intent.getStringExtra("type");
		mData = (DevBean) intent.getSerializableExtra("devBean");
		// Notification flags are kept per device in a preference file named after the device.
		SharedPreferences sp = getSharedPreferences(mData.device_name, MODE_PRIVATE);
		String sleepFlag = sp.getString("sleep", "0");
		notify = "1".equalsIgnoreCase(sleepFlag);
		Log.e("aaa", "睡眠曲线取出来的值" + notify);

		// The toggle only updates notify in memory; it is persisted when the update is uploaded.
		notifyTgbtn.setOnToggleChanged(new OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				notify = on;
			}
		});
		// Called after mData is set because the server request needs device_name.
		loadCommonData();
		// A new curve has no stored record yet, so the notification row is hidden and the screen
		// opens directly in edit mode with the points and SleepMode built by the previous screen.
		if("add".equalsIgnoreCase(type)) {
			notifyContainerLl.setVisibility(View.GONE);
			isEditting=true;
			listPoint= (ArrayList<Point>) intent.getSerializableExtra("listPointData");
			sleepModeData=(SleepModeClass)intent.getSerializableExtra("addSleepModeData");
		}else if("editSleepLine".equalsIgnoreCase(type)) {
			loadUserData(intent);
		}
	}

	/**
	 * 睡眠曲线界面是修改
	 * @param intent
	 */
	private void loadUserData(Intent intent) {
		// An existing curve opens in the read-only complete state; the user must tap edit to
		// change it.
		isEditting=false;
		userDatas =(List<UserDataBean>)intent.getSerializableExtra("userData");
		position = intent.getIntExtra("position",-1);
		// With no record list or no position the defaults (20:30, 10 hours, shutdown) stay in
		// place and listPoint stays empty.
		if(userDatas!=null&&position!=-1){
			sleepLineName=userDatas.get(position).name;
			// open_mode "0" is timed, matching the mapping used when saving.
			isClocking="0".equalsIgnoreCase(userDatas.get(position).SleepMode.getOpen_mode());
			if(isClocking){
				openTime=userDatas.get(position).SleepMode.getOpen_time();
				// Splits at the first colon: "21:05" gives hour "21" and minute "05"; the
				// start-time wheel later parses "05" as 5.
				int charPosition = openTime.indexOf(':');
				hour=openTime.substring(0, charPosition);
				minute=openTime.substring(charPosition+1, openTime.length());
			}
			// A null stored duration keeps the default "10".
			if(userDatas.get(position).SleepMode.getTime()!=null){
				durationSleep = userDatas.get(position).SleepMode.getTime();
			}
			// close_mode "0" is shutdown; the stored continue_temp is read only for the
			// constant-temperature case and only when non-null.
			isShutdown="0".equalsIgnoreCase(userDatas.get(position).SleepMode.getClose_mode());
			if(!isShutdown){
				if(userDatas.get(position).SleepMode.getContinue_temp()!=null)
				constantTemp = userDatas.get(position).SleepMode.getContinue_temp();
			}
			// The stored SleepMode object itself becomes the one filled in and sent on update.
			sleepModeData=userDatas.get(position).SleepMode;
			// Creates 24 points labelled "0" to "23" before the stored temperatures are copied in.
			for(int i = 0; i < 24; i++) {
				Point point = new Point(i + "", i);
				listPoint.add(point);
			}
			// Each stored pN string is parsed as an int into point N's temp; the values are
			// expected to be integer strings.
			listPoint.get(0).temp = Integer.parseInt(userDatas.get(position).p0);
			listPoint.get(1).temp = Integer.parseInt(userDatas.get(position).p1);
			listPoint.get(2).temp = Integer.parseInt(userDatas.get(position).p2);
			listPoint.get(3).temp = Integer.parseInt(userDatas.get(position).p3);
			listPoint.get(4).temp = Integer.parseInt(userDatas.get(position).p4);
			listPoint.get(5).temp = Integer.parseInt(userDatas.get(position).p5);
			listPoint.get(6).temp = Integer.parseInt(userDatas.get(position).p6);
			listPoint.get(7).temp = Integer.parseInt(userDatas.get(position).p7);
			listPoint.get(8).temp = Integer.parseInt(userDatas.get(position).p8);
			listPoint.get(9).temp = Integer.parseInt(userDatas.get(position).p9);
			listPoint.get(10).temp = Integer.parseInt(userDatas.get(position).p10);
			listPoint.get(11).temp = Integer.parseInt(userDatas.get(position).p11);
			listPoint.get(12).temp = Integer.parseInt(userDatas.get(position).p12);
			listPoint.get(13).temp = Integer.parseInt(userDatas.get(position).p13);
			listPoint.get(14).temp = Integer.parseInt(userDatas.get(position).p14);
			listPoint.get(15).temp = Integer.parseInt(userDatas.get(position).p15);
			listPoint.get(16).temp = Integer.parseInt(userDatas.get(position).p16);
			listPoint.get(17).temp = Integer.parseInt(userDatas.get(position).p17);
			listPoint.get(18).temp = Integer.parseInt(userDatas.get(position).p18);
			listPoint.get(19).temp = Integer.parseInt(userDatas.get(position).p19);
			listPoint.get(20).temp = Integer.parseInt(userDatas.get(position).p20);
			listPoint.get(21).temp = Integer.parseInt(userDatas.get(position).p21);
			listPoint.get(22).temp = Integer.parseInt(userDatas.get(position).p22);
			listPoint.get(23).temp = Integer.parseInt(userDatas.get(position).p23);
			// The notification row is shown only for a curve marked isused "1", and
			// uploadChangedSleepLine sends notification updates only when this row is visible.
			if("1".equalsIgnoreCase(userDatas.get(position).isused)) {
				notifyContainerLl.setVisibility(View.VISIBLE);
			}else {
				notifyContainerLl.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Sets the notification row for the current mode, then draws either the edit or the complete
	 * state.
	 */
	private void initData() {
		// A hidden container means "add" or a record not in use, so the toggle and text are left
		// alone.
		if(notifyContainerLl.getVisibility() == View.VISIBLE){
			if(isEditting){
				//编辑模式的效果
				if(notify){
					notifyTgbtn.toggleOn();
				}else {
					notifyTgbtn.toggleOff();
				}		
			}else {
				//完成模式的效果
				notifyTv.setVisibility(View.VISIBLE);
				notifyTv.setText(getResources().getString(notify ? R.string.text_yes : R.string.text_no));
			}
		}
		// initEditView and initCompleteView repeat the notification setup, so the row ends up
		// consistent either way.
		if(isEditting){
			initEditView();
		}else {
			initCompleteView();
		}
		
	}

	/**
	 * “编辑”模式
	 */
	private void initEditView() {
		// Swaps the read-only yes/no text for the toggle, setting the toggle to the stored notify
		// value.
		if(notifyContainerLl.getVisibility() == View.VISIBLE) {
			notifyTv.setVisibility(View.GONE);
			notifyLl.setVisibility(View.VISIBLE);
			if(notify){
				notifyTgbtn.toggleOn();
			}else {
				notifyTgbtn.toggleOff();
			}
		}
		completeTv.setText(getString(R.string.text_complete));
		// Both focus flags are needed: setFocusable alone does not restore focus by touch after
		// initCompleteView cleared it.
		sleepLineNameEdt.setFocusable(true);
		sleepLineNameEdt.setFocusableInTouchMode(true);
		sleepLineNameEdt.setTextColor(getResources().getColor(R.color.main_purple));
		// Keeps sleepLineName in step with the edit field, since sleepLineName is what the curve
		// screen receives.
		sleepLineNameEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				sleepLineName = s.toString();
			}
		});
		iconSleepLine.setImageResource(R.drawable.icon_curve_c);
		startModeTv.setTextColor(getResources().getColor(R.color.main_purple));
		startTimeTv.setTextColor(getResources().getColor(R.color.main_purple));
		longSleepTv.setTextColor(getResources().getColor(R.color.main_purple));
		closeChoiceTv.setTextColor(getResources().getColor(R.color.main_purple));
		// The start-time row is shown only for timed mode, as in the start-mode dialog handlers.
		if(isClocking){
			sleepStartTimeRl.setVisibility(View.VISIBLE);
			startTimeBottomLineView.setVisibility(View.VISIBLE);
		}else {
			sleepStartTimeRl.setVisibility(View.GONE);
			startTimeBottomLineView.setVisibility(View.GONE);
		}
	}

	/**
	 * “完成”模式
	 */
	private void initCompleteView() {
		// Shows yes or no in place of the toggle for the current notify value.
		if(notifyContainerLl.getVisibility() == View.VISIBLE){
			notifyLl.setVisibility(View.GONE);
			notifyTv.setVisibility(View.VISIBLE);
			notifyTv.setText(getResources().getString(notify ? R.string.text_yes : R.string.text_no));
		}
		 // Only a non-empty name is copied into the field, so an empty field is left as typed.
		 if(sleepLineName!=null&&!TextUtils.isEmpty(sleepLineName)) {
			 sleepLineNameEdt.setText(sleepLineName);
		 }
		completeTv.setText(getString(R.string.text_edit));
		sleepLineNameEdt.setFocusable(false);
		sleepLineNameEdt.setFocusableInTouchMode(false);
		sleepLineNameEdt.setTextColor(getResources().getColor(R.color.text_gray));
		iconSleepLine.setImageResource(R.drawable.icon_curve_n);
		startModeTv.setTextColor(getResources().getColor(R.color.text_gray));
		startTimeTv.setTextColor(getResources().getColor(R.color.text_gray));
		longSleepTv.setTextColor(getResources().getColor(R.color.text_gray));
		closeChoiceTv.setTextColor(getResources().getColor(R.color.text_gray));
		// In timed mode the start time is redrawn from hour and minute, e.g. "20:30" with the
		// defaults.
		if(isClocking){
			sleepStartTimeRl.setVisibility(View.VISIBLE);
			startTimeBottomLineView.setVisibility(View.VISIBLE);
			if(hour!=null&&minute!=null) {
				startTimeTv.setText(hour+":"+minute);
			}
		}else {
			sleepStartTimeRl.setVisibility(View.GONE);
			startTimeBottomLineView.setVisibility(View.GONE);
		}
		// The duration is shown with the unit string appended, e.g. "10" plus the hours unit.
		if(durationSleep!=null){
			longSleepTv.setText(durationSleep+getResources().getString(R.string.text_sleep_time_unit));
		}
		// Rebuilds the start-mode and end-action labels from the flags, so they match what
		// loadUserData read.
		startModeTv.setText(isClocking ? getResources().getString(R.string.text_timing):getResources().getString(R.string.text_man_handle));
		closeChoiceTv.setText(isShutdown ? getResources().getString(R.string.text_shutdown):getResources().getString(R.string.text_constant_temprature));
	}

	/**
	 * Finds the main views and routes their clicks to this activity's onClick; the wheels are
	 * built first.
	 */
	private void initView() {
		initWheelView();

		startTimeBottomLineView = (View) findViewById(R.id.line_sleep_start);

		backIv = (ImageView) findViewById(R.id.iv_edit_sleep_back);
		backIv.setOnClickListener(this);

		startModeTv = (TextView) findViewById(R.id.tv_start_mode);
		startTimeTv = (TextView) findViewById(R.id.tv_start_time);
		longSleepTv = (TextView) findViewById(R.id.tv_long_sleep);
		closeChoiceTv = (TextView) findViewById(R.id.tv_close_choice);

		completeTv = (TextView) findViewById(R.id.tv_sleep_edit_complete);
		completeTv.setOnClickListener(this);

		startTimeWheelViewLl = (LinearLayout) findViewById(R.id.ll_start_time_choice);

		sleepLineNameEdt = (EditText) findViewById(R.id.edt_name_sleep_line);


		sleepLineRl = (RelativeLayout) findViewById(R.id.rl_sleep_line);
		startModeRl = (RelativeLayout) findViewById(R.id.rl_start_mode);
		startModeRl.setOnClickListener(this);
		sleepStartTimeRl = (RelativeLayout) findViewById(R.id.rl_sleep_start);
		sleepStartTimeRl.setOnClickListener(this);

		sleepLineRl.setOnClickListener(this);
		iconSleepLine = (ImageView) findViewById(R.id.iv_icon_sleep_line);
		hoursCountRl = (RelativeLayout) findViewById(R.id.rl_hours_count);
		hoursCountRl.setOnClickListener(this);
		afterChoiceRl = (RelativeLayout) findViewById(R.id.rl_after_choice);
		afterChoiceRl.setOnClickListener(this);
		hoursCountWheelViewContainerLl = (LinearLayout) findViewById(R.id.ll_hours_count_wheel_view);
	}

	/**
	 * 初始化滚轮组件
	 */
	private void initWheelView() {
		// hours holds "0" to "23", so an hour's index equals its value; hoursCount holds "1" to
		// "24", so a duration's index is its value minus one.
		for(int i=1;i<=24;i++){
			hours.add((i-1)+"");
			hoursCount.add(i+"");
		}	
		for(int i=0;i<60;i++){
			minutes.add(i+"");
		}
		hourWv = (WheelView) findViewById(R.id.wv_hour_sleep_edit);
		minutesWv = (WheelView) findViewById(R.id.wv_minutes_sleep_edit);
		longWv = (WheelView) findViewById(R.id.wv_long_sleep_edit);
		longWv.setOffset(1);
		longWv.setItems(hoursCount);
		// Index 8 of hoursCount is "9", while durationSleep defaults to "10"; the wheel is
		// realigned to durationSleep when its row is opened.
		longWv.setSeletion(8);
		hourWv.setOffset(1);
		minutesWv.setOffset(1);
		hourWv.setItems(hours);
		minutesWv.setItems(minutes);
		// Index 11 is "11" and index 30 is "30"; both wheels are realigned to hour and minute when
		// the start-time row is opened.
		hourWv.setSeletion(11);
		minutesWv.setSeletion(30);
		longWv.setOnWheelViewListener(new OnWheelViewListener(){
			@Override
			 public void onSelected(int selectedIndex, String item) {
				super.onSelected(selectedIndex, item);
				// The duration label is updated live while scrolling, not only on save.
				durationSleep = item;
				longSleepTv.setText(durationSleep+getResources().getString(R.string.text_sleep_time_unit));
			}
		});
		hourWv.setOnWheelViewListener(new OnWheelViewListener(){
			@Override
			 public void onSelected(int selectedIndex, String item) {
				super.onSelected(selectedIndex, item);
				// Hour and minute are stored as the wheel's strings, so a single-digit choice
				// gives e.g. "7:5".
				hour = item;
				startTimeTv.setText(hour+":"+minute);
			}
		});
		minutesWv.setOnWheelViewListener(new OnWheelViewListener(){
			@Override
			 public void onSelected(int selectedIndex, String item) {
				super.onSelected(selectedIndex, item);
				minute = item;
				startTimeTv.setText(hour+":"+minute);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_edit_sleep_back:
			this.finish();
			break;
		case R.id.tv_sleep_edit_complete:
			// Refreshes the notification row before the mode switch below; initEditView and
			// initCompleteView then set it again.
			if(notifyContainerLl.getVisibility() == View.VISIBLE){
				if(isEditting){
					if(notify){
						notifyTgbtn.toggleOn();
					}else {
						notifyTgbtn.toggleOff();
					}		
				}else {
					notifyTv.setText(getResources().getString(notify ? R.string.text_yes : R.string.text_no));
				}
			}
			if(isEditting){
				// A blank or whitespace-only name blocks the save and keeps the screen in edit
				// mode.
				if(TextUtils.isEmpty(sleepLineNameEdt.getText().toString().trim())) {
					showToast(getResources().getString(R.string.text_name_can_not_be_null));
				}else {
					// The screen switches to the read-only state before the request is sent; it
					// closes only when the success reply reaches onDataCallback.
					isEditting=false;
					initCompleteView();
					if("add".equalsIgnoreCase(type)) {
						try {
							JSONObject jsonO = new JSONObject();
							jsonO.put("cmd", "save_userdata");
							jsonO.put("to_username", mData.device_name);
							jsonO.put("type", "sleep_curve");
							jsonO.put("pid", "0001");
							jsonO.put("vid","0000");
							jsonO.put("name", sleepLineNameEdt.getText().toString().trim());
							// Temperatures go out as numbers here, whereas uploadChangedSleepLine
							// sends them as strings.
							jsonO.put("p0", listPoint.get(0).temp);
							jsonO.put("p1", listPoint.get(1).temp);
							jsonO.put("p2", listPoint.get(2).temp);
							jsonO.put("p3", listPoint.get(3).temp);
							jsonO.put("p4", listPoint.get(4).temp);
							jsonO.put("p5", listPoint.get(5).temp);
							jsonO.put("p6", listPoint.get(6).temp);
							jsonO.put("p7", listPoint.get(7).temp);
							jsonO.put("p8", listPoint.get(8).temp);
							jsonO.put("p9", listPoint.get(9).temp);
							jsonO.put("p10", listPoint.get(10).temp);
							jsonO.put("p11", listPoint.get(11).temp);
							jsonO.put("p12", listPoint.get(12).temp);
							jsonO.put("p13", listPoint.get(13).temp);
							jsonO.put("p14", listPoint.get(14).temp);
							jsonO.put("p15", listPoint.get(15).temp);
							jsonO.put("p16", listPoint.get(16).temp);
							jsonO.put("p17", listPoint.get(17).temp);
							jsonO.put("p18", listPoint.get(18).temp);
							jsonO.put("p19", listPoint.get(19).temp);
							jsonO.put("p20", listPoint.get(20).temp);
							jsonO.put("p21", listPoint.get(21).temp);
							jsonO.put("p22", listPoint.get(22).temp);
							jsonO.put("p23", listPoint.get(23).temp);
							if(sleepModeData==null){
								sleepModeData=new SleepModeClass();
							}
							sleepModeData.setName(sleepLineNameEdt.getText().toString().trim());
							// The codes are "0" timed and "1" manual for start, "0" shutdown and
							// "1" constant temperature for end.
							sleepModeData.setOpen_mode(isClocking ? "0" : "1");
							// Spaces are stripped from hour and minute, so an item like " 7" is
							// stored as "7".
							sleepModeData.setOpen_time((hour.replace(" ", "")+":"+minute.replace(" ", "")));
							sleepModeData.setTime(durationSleep);
							sleepModeData.setClose_mode(isShutdown ? "0" : "1");
							sleepModeData.setContinue_temp(constantTemp);
							// The adjust fields reuse the constant temperature and the start time.
							sleepModeData.setAdjust_temp(constantTemp);
							sleepModeData.setAdjust_time(hour.replace(" ", "")+":"+minute.replace(" ", ""));
							// SleepMode is embedded as the string from the bean's toString, not as
							// a nested JSON object.
							jsonO.put("SleepMode",sleepModeData.toString());
							DataSendToServer.sendToServer(jsonO);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else if("editSleepLine".equalsIgnoreCase(type)){
						uploadChangedSleepLine();
					}
				}
			}else {
				// In complete mode the same button switches back to editing without sending
				// anything.
				isEditting=true;
				initEditView();
			}
			break;
		case R.id.rl_sleep_line:
			if(isEditting){
				// Opens the curve editor with the current points under request code 1; the edited
				// list comes back through onActivityResult.
				Intent intent = new Intent(this,TempratureCurveActivity.class);
				intent.putExtra("commonCurveData", commonCurveBean);
				intent.putExtra("lineName", sleepLineName);
				intent.putExtra("durationSleep", durationSleep);
				intent.putExtra("listPointData", listPoint);
				startActivityForResult(intent, 1);
			}
			
			break;
		case R.id.rl_start_mode:
			if(isEditting){
				// Closes an open start-time wheel so that only one picker is on screen while the
				// dialog is up.
				if(isStartTimeWheelViewShow){
					startTimeWheelViewLl.setVisibility(View.GONE);
					isStartTimeWheelViewShow=false;
				}
				if(startModeDialog.isShowing()){
					startModeDialog.dismiss();
				}else {
					startModeDialog.show();
				}
			}
			
			break;
		case R.id.rl_sleep_start:
			// Clearing focus takes the cursor and keyboard focus away from the name field before a
			// wheel appears.
			sleepLineNameEdt.clearFocus();
			if(isEditting){
				// The duration wheel is collapsed first so that only one wheel panel is open at a
				// time.
				if(ishoursCountWheelViewShow){
					hoursCountWheelViewContainerLl.setVisibility(View.GONE);
					ishoursCountWheelViewShow=false;
				}
				if(!isStartTimeWheelViewShow){
					startTimeWheelViewLl.setVisibility(View.VISIBLE);
					isStartTimeWheelViewShow=true;
					// Since hours start at "0", hour "21" selects index 21; out-of-range values
					// leave the wheel where it was.
					if(Integer.parseInt(hour)<24) {
						hourWv.setSeletion(Integer.parseInt(hour));
					}
					if(Integer.parseInt(minute)<60) {
						minutesWv.setSeletion(Integer.parseInt(minute));
					}
				}else {
					startTimeWheelViewLl.setVisibility(View.GONE);
					isStartTimeWheelViewShow=false;
				}
			}
			break;
		case R.id.rl_hours_count:
			sleepLineNameEdt.clearFocus();
			if(isEditting){
				if(isStartTimeWheelViewShow){
					startTimeWheelViewLl.setVisibility(View.GONE);
					isStartTimeWheelViewShow=false;
				}
				// Tapping the row again collapses the open duration wheel.
				if(ishoursCountWheelViewShow){
					hoursCountWheelViewContainerLl.setVisibility(View.GONE);
					ishoursCountWheelViewShow=false;
				}else {
					hoursCountWheelViewContainerLl.setVisibility(View.VISIBLE);
					ishoursCountWheelViewShow=true;
					if(durationSleep!=null) {
						// Duration "10" selects index 9, which is "10"; values above 24 leave the
						// wheel unchanged.
						if(Integer.parseInt(durationSleep)<=24) {
							longWv.setSeletion(Integer.parseInt(durationSleep)-1);
						}
					}
				}
			}
			break;
		case R.id.rl_after_choice :
			if(isEditting){
				// Both wheel panels are closed before the end-action dialog opens.
				if(isStartTimeWheelViewShow){
					startTimeWheelViewLl.setVisibility(View.GONE);
					isStartTimeWheelViewShow=false;
				}
				if(ishoursCountWheelViewShow){
					hoursCountWheelViewContainerLl.setVisibility(View.GONE);
					ishoursCountWheelViewShow=false;
				}
				if(!afterChoiceDialog.isShowing()){
					afterChoiceDialog.show();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the edited curve as update_userdata for the stored record, then saves or updates the
	 * notification setting when the notification row is visible.
	 */
	private void uploadChangedSleepLine() {
		try {
			JSONObject jsonO = new JSONObject();
			jsonO.put("cmd", "update_userdata");
			jsonO.put("to_username", mData.device_name);
			jsonO.put("pid", "0001");
			jsonO.put("vid","0000");
			jsonO.put("type", "sleep_curve");
			// Identifies the record being replaced; the reply to this request is what makes
			// onDataCallback push send_msg and finish.
			jsonO.put("dataid",userDatas.get(position).dataid);
			jsonO.put("name", sleepLineNameEdt.getText().toString().trim());
			// Temperatures are sent as strings, matching the string pN fields loadUserData parses.
			jsonO.put("p0", listPoint.get(0).temp+"");
			jsonO.put("p1", listPoint.get(1).temp+"");
			jsonO.put("p2", listPoint.get(2).temp+"");
			jsonO.put("p3", listPoint.get(3).temp+"");
			jsonO.put("p4", listPoint.get(4).temp+"");
			jsonO.put("p5", listPoint.get(5).temp+"");
			jsonO.put("p6", listPoint.get(6).temp+"");
			jsonO.put("p7", listPoint.get(7).temp+"");
			jsonO.put("p8", listPoint.get(8).temp+"");
			jsonO.put("p9", listPoint.get(9).temp+"");
			jsonO.put("p10", listPoint.get(10).temp+"");
			jsonO.put("p11", listPoint.get(11).temp+"");
			jsonO.put("p12", listPoint.get(12).temp+"");
			jsonO.put("p13", listPoint.get(13).temp+"");
			jsonO.put("p14", listPoint.get(14).temp+"");
			jsonO.put("p15", listPoint.get(15).temp+"");
			jsonO.put("p16", listPoint.get(16).temp+"");
			jsonO.put("p17", listPoint.get(17).temp+"");
			jsonO.put("p18", listPoint.get(18).temp+"");
			jsonO.put("p19", listPoint.get(19).temp+"");
			jsonO.put("p20", listPoint.get(20).temp+"");
			jsonO.put("p21", listPoint.get(21).temp+"");
			jsonO.put("p22", listPoint.get(22).temp+"");
			jsonO.put("p23", listPoint.get(23).temp+"");
			if(sleepModeData==null){
				sleepModeData=new SleepModeClass();
			}
			sleepModeData.setName(sleepLineNameEdt.getText().toString().trim());
			sleepModeData.setOpen_mode(isClocking ? "0" : "1");
			// Unlike the add path, hour and minute are sent here exactly as stored, without
			// stripping spaces.
			sleepModeData.setOpen_time(hour+":"+minute);
			sleepModeData.setTime(durationSleep);
			sleepModeData.setClose_mode(isShutdown ? "0" : "1");
			sleepModeData.setContinue_temp(constantTemp);
			sleepModeData.setAdjust_temp(constantTemp);
			sleepModeData.setAdjust_time(hour+":"+minute);
			jsonO.put("SleepMode", sleepModeData.toString());
			DataSendToServer.sendToServer(jsonO);

			// Visible only when the record has isused "1", so curves that are not in use send no
			// notification request.
			if (notifyContainerLl.getVisibility() == View.VISIBLE) {
				// sleepnotify true creates a new pushMsg record, which needs all four flags.
				if (sleepnotify) {
					JSONObject requestNotifyJson = new JSONObject();
					requestNotifyJson.put("cmd", "save_userdata");
					requestNotifyJson.put("to_username", mData.device_name);
					requestNotifyJson.put("pid", "0001");
					requestNotifyJson.put("vid", "0000");
					requestNotifyJson.put("type", "pushMsg");
					requestNotifyJson.put("name", "pushMsg");

					// The preference is written before sending, so getType shows the new choice
					// next time even if no reply arrives.
					SharedPreferences sp = getSharedPreferences(mData.device_name, MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("sleep", notify?"1":"0");
					editor.commit();

					JSONObject msgJson = new JSONObject();
					msgJson.put("sleep", notify?"1":"0");
					// The other three flags come from this device's preferences, defaulting to "1"
					// when never stored.
					msgJson.put("home", sp.getString("home", "1"));
					msgJson.put("leaveHome", sp.getString("leaveHome", "1"));
					msgJson.put("humidity", sp.getString("humidity", "1"));

					requestNotifyJson.put("mode", msgJson);
					DataSendToServer.sendToServer(requestNotifyJson);
				} else {
					// Updates the existing pushMsg record by notifyDataid and sends only the sleep
					// flag.
					JSONObject requestNotifyJson = new JSONObject();
					requestNotifyJson.put("cmd", "update_userdata");
					requestNotifyJson.put("to_username", mData.device_name);
					requestNotifyJson.put("pid", "0001");
					requestNotifyJson.put("vid", "0000");
					requestNotifyJson.put("type", "pushMsg");
					requestNotifyJson.put("name", "pushMsg");
					requestNotifyJson.put("dataid", notifyDataid);

					SharedPreferences sp = getSharedPreferences(mData.device_name, MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("sleep", notify?"1":"0");
					editor.commit();

					Log.e("aaa", "存入的睡眠通知"+sp.getString("sleep", "0"));

					JSONObject msgJson = new JSONObject();
					// Only the sleep flag is in the mode object here, unlike the create path
					// above.
					msgJson.put("sleep", notify ? "1" : "0");

					requestNotifyJson.put("mode", msgJson);
					DataSendToServer.sendToServer(requestNotifyJson);
				}
			}



		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	@Override
	public void onDataCallback(JSONObject jsonObject) {
		super.onDataCallback(jsonObject);
		try {
			String result = jsonObject.getString("result");
			// Three independent checks follow, each in its own try, so a reply without "result" or
			// "cmd" only skips that check. On a successful update_userdata reply for the curve
			// (type sleep_curve, not the pushMsg record sent beside it), the current
			// editor values are pushed to the device as a send_msg command, and only dataid comes
			// from the reply. Any exception here, including a missing dataid, is swallowed and the
			// screen stays open.
			if("success".equalsIgnoreCase(result)&&"update_userdata".equalsIgnoreCase(jsonObject.getString("cmd"))&&"sleep_curve".equalsIgnoreCase(jsonObject.getString("type"))) {
				JSONObject jsonO=new JSONObject();
				jsonO.put("cmd", "send_msg");
				jsonO.put("to_username", mData.device_name);
				jsonO.put("subject", "command");
				
				ArcTempListBean arcTempBean=new ArcTempListBean();
				arcTempBean.dataid=jsonObject.getString("dataid");
				arcTempBean.time=durationSleep;
				// The send uses the current editor values, which at this point match what was just
				// uploaded.
				arcTempBean.open_time=hour+":"+minute;
				arcTempBean.open_mode=isClocking ? "0":"1";
				arcTempBean.close_mode=isShutdown? "0":"1";
				arcTempBean.continue_temp=constantTemp;
				
				ArrayList<String> tempList=new ArrayList<String>();
				// Temperatures are listed in hour order, p0 first, as 24 strings.
				tempList.add(listPoint.get(0).temp+"");
				tempList.add(listPoint.get(1).temp+"");
				tempList.add(listPoint.get(2).temp+"");
				tempList.add(listPoint.get(3).temp+"");
				tempList.add(listPoint.get(4).temp+"");
				tempList.add(listPoint.get(5).temp+"");
				tempList.add(listPoint.get(6).temp+"");
				tempList.add(listPoint.get(7).temp+"");
				tempList.add(listPoint.get(8).temp+"");
				tempList.add(listPoint.get(9).temp+"");
				tempList.add(listPoint.get(10).temp+"");
				tempList.add(listPoint.get(11).temp+"");
				tempList.add(listPoint.get(12).temp+"");
				tempList.add(listPoint.get(13).temp+"");
				tempList.add(listPoint.get(14).temp+"");
				tempList.add(listPoint.get(15).temp+"");
				tempList.add(listPoint.get(16).temp+"");
				tempList.add(listPoint.get(17).temp+"");
				tempList.add(listPoint.get(18).temp+"");
				tempList.add(listPoint.get(19).temp+"");
				tempList.add(listPoint.get(20).temp+"");
				tempList.add(listPoint.get(21).temp+"");
				tempList.add(listPoint.get(22).temp+"");
				tempList.add(listPoint.get(23).temp+"");
				
				arcTempBean.templist = tempList;
				jsonO.put("msg", arcTempBean.toString());
				DataSendToServer.sendToServer(jsonO);
				LogUitl.d("更改曲线，发送的指令"+tempList.size()+"-------------open_time-"+arcTempBean.open_time+"----------------"+jsonO.toString());
				// Finishing here ends the edit flow after a successful update.
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any successful save_userdata reply closes the screen, whatever its type, so the pushMsg
		// save sent with an update can close the screen too.
		try {
			String result = jsonObject.getString("result");
			if("success".equalsIgnoreCase(result)) {
				if("save_userdata".equalsIgnoreCase(jsonObject.getString("cmd"))){
					LogUitl.d("关闭界面");
					finish();
				}
				LogUitl.d("smartsleep返回结果"+jsonObject.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// A successful load_userdata reply with the same token as loadCommonData is parsed into
		// commonCurveBean and stored whole under "load_userdata" in "common_data".
		try {
			String result = jsonObject.getString("result");
			if("success".equalsIgnoreCase(result)&&"load_userdata".equalsIgnoreCase(jsonObject.getString("cmd"))&&"atsmartlife".equalsIgnoreCase(jsonObject.getString("token"))) {
				commonCurveBean=new Gson().fromJson(jsonObject.toString(), CommonCurveDataBean.class);
				SharedPreferences sp = getSharedPreferences("common_data", MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("load_userdata", jsonObject.toString());
				editor.commit();
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Takes the edited points back from the curve screen; the extra is read whatever the request
	 * or result code, as long as the intent has extras.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null&&data.getExtras()!=null){
			listPoint=(ArrayList<Point>) data.getSerializableExtra("listPointData");
		}
	}
}
