/*
 * Remote-control screen for one air-conditioning device, which arrives as a serialized DevBean
 * under the "devBean" extra. Five pages (mode, temperature, wind, humidity, sleep) sit in a
 * ViewPager that is kept in step with a RadioGroup. Each page's listener wraps a command in a
 * "send_msg" JSON object addressed to the device name and passes it to DataSendToServer. Replies
 * come back through onDataCallback: a "dev_report" from this device is merged into mData and
 * repaints the screen, and a "load_userdata" reply sets what tapping the sleep curve does.
 * initView must run before initData, because initData uses the RadioGroup and pager that initView
 * looks up.
 */
package at.icool.phone.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import at.icool.phone.ATApplication;
import at.icool.phone.R;
import at.icool.phone.adapter.AirControllPagerAdapter;
import at.icool.phone.bean.AirControllDevReprtBean;
import at.icool.phone.bean.ArcControlAT;
import at.icool.phone.bean.BeanUtils;
import at.icool.phone.bean.DevBean;
import at.icool.phone.bean.HumiditySet;
import at.icool.phone.bean.SleepModeClass;
import at.icool.phone.bean.UserDataBean;
import at.icool.phone.communication.DataSendToServer;
import at.icool.phone.dialog.DialogUtils;
import at.icool.phone.fragment.FiveModeFragment;
import at.icool.phone.fragment.HumidityFragment;
import at.icool.phone.fragment.SleepFragment;
import at.icool.phone.fragment.TempretureFragment;
import at.icool.phone.fragment.WindFragment;
import at.icool.phone.frame.ATActivityBase;
import at.icool.phone.utils.UIUtils;
import at.icool.phone.views.CustomInterceptEventViewPager;

import com.google.gson.Gson;
import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirControllActivity extends ATActivityBase implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{
    /**
     * Action of the local broadcast sent after each device report. Its Intent carries the updated
     * DevBean under "devbean", with a lowercase b, unlike the "devBean" extra read in onCreate.
     */
    public static final String ACTION_AIRCONTROLL = "action_air_controll";

    private ImageView backIv;
	private TextView brandTv;
	private ImageView settingIv;
	private ImageView airCoolIv;
	private ImageView powerStatusIv;
	private TextView powerStatusTv;
	private TextView tempratureTv;
	private TextView wetTv;
	
	private RadioGroup airControllRg;
	private CustomInterceptEventViewPager airControllVp;
	
	/**
	 * True when the device's power field is "1". While it is false, the pager is passed
	 * setInterceptEvent(true), and the power button sends "1" rather than "0".
	 */
	private boolean powerStatus = false;
	
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private FiveModeFragment mFiveFragment;
	private TempretureFragment tempratureFragment;
	private WindFragment windFragment;
	private HumidityFragment humidityFragment;
	private SleepFragment sleepFragment;
	private AirControllPagerAdapter mPagerAdapter;
	
	private DevBean mData;
	private Handler mHandler;
	/**
	 * Static, so one value is shared by every instance of this screen. onPause clears it, and so
	 * does initTempratureData when it applies a temperature.
	 */
	public static boolean first = true;
	
	// 当前状态报告数据
	private AirControllDevReprtBean lastDevReportData;
	
	/**
	 * Shown when the server's sleep-curve userdata is a single object rather than an array. Its
	 * confirm button opens SleepLineListActivity for this device.
	 */
	private Dialog setDefaultCurveDialog;
	
	@Override
	protected void onPause() {
		super.onPause();
		// Clears the shared static flag each time the screen leaves the foreground.
		first = false;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Nothing is saved: onCreate makes the pages again with their listeners, which pages the
		// framework restored would lack, and the activity's fields would not point at them.
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_air_controll);
		
		// Uses the handler provided by the base class, which onResume needs for its delayed
		// reload.
		mHandler = handler;
		
		// The extra must be present. Without it mData is null and the next line throws, since a
		// null field cannot be dereferenced.
		mData = (DevBean) getIntent().getSerializableExtra("devBean");
		// The device counts as on only for a power value of "1", compared case-insensitively. Any
		// other value means off.
		powerStatus = "1".equalsIgnoreCase(mData.power);
		
		initView();
		initData();
		
		initDialog();
    }
	
	private void initDialog() {
		// The dialog is built once and reused. Both buttons dismiss it, and only the confirm
		// button opens the curve list.
		setDefaultCurveDialog = DialogUtils.createSetDefaultSleepCurveDialog(this);
		setDefaultCurveDialog.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AirControllActivity.this , SleepLineListActivity.class);
				intent.putExtra("devBean", mData);
				startActivity(intent);
				setDefaultCurveDialog.dismiss();
			}
		});
		
		setDefaultCurveDialog.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setDefaultCurveDialog.dismiss();
			}
		});
	}

	/**
	 * Looks up the platform dimension "navigation_bar_height" by name. If the id is 0 (not found),
	 * it returns 0.
	 */
	private int getNavigationBarHigh(Context context) {
		Resources resources = context.getResources();
		int resourceId = resources.getIdentifier("navigation_bar_height",
				"dimen", "android");
		int height = 0;
		if (resourceId > 0) {
			height = resources.getDimensionPixelSize(resourceId);
		}
		return height;
	}

	private void initData() {
		// The listener is attached before any check so that the checks below reach
		// onCheckedChanged.
		airControllRg.setOnCheckedChangeListener(this);
		// clearCheck fires onCheckedChanged with -1, which falls to the default branch. The
		// following check then fires again with the mode id and moves the pager to page 0, even if
		// the layout had that button checked already.
		airControllRg.clearCheck();
		airControllRg.check(R.id.rb_air_controll_mode);
		airControllVp.setCurrentItem(0);
		// Sleep curves are requested as soon as the screen is built. onResume requests them again.
		initTempCurveData();
	}
	
	private void initWindData() {
		if(mData != null) {
			// wind_speed and wind_direction must be integer strings. A parse failure throws
			// NumberFormatException; when reached from onDataCallback, its outer catch logs it. A
			// direction of 1 counts as horizontal, and any other number counts as vertical.
			windFragment.setStatus(Integer.parseInt(mData.wind_speed));
			if(Integer.parseInt(mData.wind_direction) == 1) {
				windFragment.setDirection(WindFragment.DIRECTION_HORIZONTAL);
			} else {
				windFragment.setDirection(WindFragment.DIRECTION_VERTICAL);
			}
		}
	}

	private void initTempratureData() {
		// Only temperatures up to 32 are applied; higher values leave the page and "first"
		// unchanged. The image takes the wheel's selected index, 33 - t, e.g. 26 gives changeIv(7).
		if(mData != null && Integer.parseInt(mData.temperature) <= 32) {
			tempratureFragment.setTemprature(Integer.parseInt(mData.temperature));
			tempratureFragment.changeIv(33 - Integer.parseInt(mData.temperature));
			first = false;
		}
	}

	private void initModeData() {
		if(mData != null) {
			// Mode codes "0" to "4" map to auto, cool, wet, wind and hot. Any other value leaves
			// the page's current mode unchanged.
			if ("0".equalsIgnoreCase(mData.mode)) {
				mFiveFragment.setMode(FiveModeFragment.MODE_AUTO);
			} else if ("1".equalsIgnoreCase(mData.mode)) {
				mFiveFragment.setMode(FiveModeFragment.MODE_COOL);
			} else if ("2".equalsIgnoreCase(mData.mode)) {
				mFiveFragment.setMode(FiveModeFragment.MODE_WET);
			} else if ("3".equalsIgnoreCase(mData.mode)) {
				mFiveFragment.setMode(FiveModeFragment.MODE_WIND);
			} else if ("4".equalsIgnoreCase(mData.mode)) {
				mFiveFragment.setMode(FiveModeFragment.MODE_HOT);
			}
		}	
	}
	
	private void initHumidityData() {
		if(mData != null) {
			// The condition string is parsed as a float and then truncated, so "55.6" gives 55. A
			// current_status of "4" turns the humidity switch on.
			humidityFragment.setHumidity((int) Float.parseFloat(mData.SetHumidity.condition));
			humidityFragment.setSwitchStatus(mData.current_status.equalsIgnoreCase("4"));
		}
	}
	
	/**
	 * 初始化睡眠温度曲线数据
	 */
	private void initTempCurveData() {
		try {
			// Clearing the listener means that, until a load_userdata reply sets a new one,
			// opening the sleep page shows the weak-network tip and requests the curves again. Any
			// curves already loaded are dropped.
			mSleepCurveListener = null;
			userDatas.clear();
			JSONObject jsonO = new JSONObject();
			// Asks the server for up to 10 "sleep_curve" records for this device, starting at
			// offset 0.
			jsonO.put("cmd", "load_userdata");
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

	@Override
	protected void onResume() {
		super.onResume();
		// Records this device as the application's current one before requesting its data.
		ATApplication.currentDeviceUserName = mData.device_name;
		initTempCurveData();
		// The same request is sent once immediately and once more 150 ms later through mHandler.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				initTempCurveData();	
			}
		}, 150);
	}

	private void initView() {
		// The mode listener turns the selected mode int into its decimal string as the value of an
		// "at_mode" command.
		mFiveFragment = new FiveModeFragment(this, FiveModeFragment.MODE_COOL, new FiveModeFragment.ModeChangeListener() {
			
			@Override
			public void modeChange(int mode) {
				try {
					JSONObject jsonO = new JSONObject();
					jsonO.put("cmd", "send_msg");
					jsonO.put("to_username", mData.device_name);
					jsonO.put("subject", "command");
					jsonO.put("msg", new ArcControlAT("at_mode", mode+"").toString());
					DataSendToServer.sendToServer(jsonO);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, mData);

		// Applies the same code-to-mode mapping as initModeData. An unknown code keeps MODE_COOL,
		// which was passed to the constructor.
		if ("0".equalsIgnoreCase(mData.mode)) {
			mFiveFragment.setInitMode(FiveModeFragment.MODE_AUTO);
		} else if ("1".equalsIgnoreCase(mData.mode)) {
			mFiveFragment.setInitMode(FiveModeFragment.MODE_COOL);
		} else if ("2".equalsIgnoreCase(mData.mode)) {
			mFiveFragment.setInitMode(FiveModeFragment.MODE_WET);
		} else if ("3".equalsIgnoreCase(mData.mode)) {
			mFiveFragment.setInitMode(FiveModeFragment.MODE_WIND);
		} else if ("4".equalsIgnoreCase(mData.mode)) {
			mFiveFragment.setInitMode(FiveModeFragment.MODE_HOT);
		}

		mFragments.add(mFiveFragment);
		tempratureFragment = new TempretureFragment(null);
		// Sends the chosen temperature as the decimal string value of an "at_temperature" command.
		TempretureFragment.TempratureChangedListener tempratureChangedListener = new TempretureFragment.TempratureChangedListener() {
			
			@Override
			public void temperatureChange(int temprature) {
				try {
					JSONObject jsonO = new JSONObject();
					jsonO.put("cmd", "send_msg");
					jsonO.put("to_username", mData.device_name);
					jsonO.put("subject", "command");
					jsonO.put("msg", new ArcControlAT("at_temperature", temprature+"").toString());
					DataSendToServer.sendToServer(jsonO);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		tempratureFragment.setmTempratureChangedListener(tempratureChangedListener );
		mFragments.add(tempratureFragment);
		// One callback handles both speed and direction. The speeds auto, slow, middle and fast
		// send "at_fanlev" 0 to 3. The directions vertical, horizontal and none send "at_fandir"
		// 1, 2 and 3.
		windFragment = new WindFragment(new WindFragment.WindStatusChangeListener() {
			
			@Override
			public void windStatusChange(int status) {
				ArcControlAT at = null;
				switch (status) {
				case WindFragment.STATUS_AUTO:
					at = new ArcControlAT("at_fanlev", "0");
					break;
				case WindFragment.STATUS_SLOW:
					at = new ArcControlAT("at_fanlev", "1");
					break;
				case WindFragment.STATUS_MIDDLE:
					at = new ArcControlAT("at_fanlev", "2");
					break;	
				case WindFragment.STATUS_FAST:
					at = new ArcControlAT("at_fanlev", "3");
					break;	
				case WindFragment.DIRECTION_VERTICAL:
					at = new ArcControlAT("at_fandir", "1");
					break;	
				case WindFragment.DIRECTION_HORIZONTAL:
					at = new ArcControlAT("at_fandir", "2");
					break;	
				case WindFragment.DIRECTION_NONE:
					at = new ArcControlAT("at_fandir", "3");
					break;
				default:
					break;
				}
				try {
					JSONObject jsonO = new JSONObject();
					jsonO.put("cmd", "send_msg");
					jsonO.put("to_username", mData.device_name);
					jsonO.put("subject", "command");
					jsonO.put("msg", at.toString());
					DataSendToServer.sendToServer(jsonO);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		mFragments.add(windFragment);
		
		// Sends a HumiditySet that carries the chosen index as its condition. It keeps the close
		// mode and time from mData.SetHumidity.
		humidityFragment = new HumidityFragment(new HumidityFragment.HumidityChangeListener() {
			
			@Override
			public void humidityChange(int index) {
				try {
					if(mData != null) {
						JSONObject jsonO = new JSONObject();
						jsonO.put("cmd", "send_msg");
						jsonO.put("to_username", mData.device_name);
						jsonO.put("subject", "command");
						HumiditySet hs = new HumiditySet();
						hs.setHumidity_close_mode(mData.SetHumidity.mode);
						hs.setHumidity_condition(index+"");
						hs.setHumidity_time(mData.SetHumidity.time);
						jsonO.put("msg", hs.toString());
						DataSendToServer.sendToServer(jsonO);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// The switch sends "at_sethumidity" with the stored condition when the switch is on, and
		// "0" when it is off.
		humidityFragment.setmSwitchListener(new HumidityFragment.onHumiditySwithchClickListener() {
			
			@Override
			public void humiditySwitchClick() {
				try {
					if(mData != null) {
						JSONObject jsonO = new JSONObject();
						jsonO.put("cmd", "send_msg");
						jsonO.put("to_username", mData.device_name);
						jsonO.put("subject", "command");
						// Reads the switch state after the click, so the value sent matches what
						// the page now shows.
						ArcControlAT at = new ArcControlAT("at_sethumidity", humidityFragment.isSwitchStatus()?mData.SetHumidity.condition:"0");
						jsonO.put("msg", at.toString());
						DataSendToServer.sendToServer(jsonO);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		mFragments.add(humidityFragment);
		sleepFragment = new SleepFragment();
		// Sends "at_sleep" as "1" or "0" from the sleep switch's current state. Any exception is
		// caught and printed.
		sleepFragment.setmSwitchListener(new SleepFragment.SleepSwitchListenter() {
			
			@Override
			public void switchButtonClick() {
				try {
					JSONObject jsonO = new JSONObject();
					jsonO.put("cmd", "send_msg");
					jsonO.put("to_username", mData.device_name);
					jsonO.put("subject", "command");
					
					ArcControlAT at = new ArcControlAT("at_sleep", sleepFragment.isSwitchStatus()?"1":"0");
					jsonO.put("msg", at.toString());
					DataSendToServer.sendToServer(jsonO);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		mFragments.add(sleepFragment);
		// The order of mFragments fixes the page indices: 0 mode, 1 temperature, 2 wind, 3
		// humidity, 4 sleep. Both onPageSelected and onCheckedChanged depend on these indices.
		mPagerAdapter = new AirControllPagerAdapter(getSupportFragmentManager(), mFragments);
		airControllVp = (CustomInterceptEventViewPager) findViewById(R.id.vp_air_controll);
		airControllVp.setAdapter(mPagerAdapter);
		// A limit of 4 keeps the other four pages alive on each side. All five fragments therefore
		// stay created while the user swipes.
		airControllVp.setOffscreenPageLimit(4);
		// The pager is told to intercept events whenever the device is off.
		airControllVp.setInterceptEvent(!powerStatus);
		airControllVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Each selection reapplies mData to the page shown and checks the matching radio
				// button. That check calls onCheckedChanged, which asks for the index the pager is
				// already on.
				int checkId = -1;
				switch (position) {
				case 0:
					checkId = R.id.rb_air_controll_mode;
					initModeData();
					break;
				case 1:
					checkId = R.id.rb_air_controll_temprature;
					initTempratureData();
					break;
				case 2:
					checkId = R.id.rb_air_controll_wind;
					initWindData();
					break;
				case 3:
					checkId = R.id.rb_air_controll_wet;
					initHumidityData();
					break;
				case 4:
					checkId = R.id.rb_air_controll_sleep;
					if(mData != null) {
						sleepFragment.setSwitchStatus("1".equalsIgnoreCase(mData.current_status));
					}
					// A null listener means no load_userdata reply has been handled since the last
					// request. The page then shows the weak-network tip and asks again.
					if(sleepFragment.getmSleepCurveViewClickListener() == null) {
						showToast(getResources().getString(R.string.text_net_weak_tip));
						initTempCurveData();
					}
					break;	
				default:
					break;
				}
				airControllRg.check(checkId);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		powerStatusIv = (ImageView) findViewById(R.id.iv_power_status);
		powerStatusIv.setOnClickListener(this);
		powerStatusTv = (TextView) findViewById(R.id.tv_power_status);
		
		backIv = (ImageView) findViewById(R.id.iv_air_controll_back);
		brandTv = (TextView) findViewById(R.id.tv_air_controll_brand);
		tempratureTv = (TextView) findViewById(R.id.tv_air_controll_temprature);
		// The header shows the live temperature and humidity from mData. refreshUiFromDevReport
		// rewrites them after each report.
		tempratureTv.setText(getResources().getString(R.string.text_tempreture_today) + mData.temperature_real + "℃");
		wetTv = (TextView) findViewById(R.id.tv_air_controll_moisture);
		wetTv.setText(getResources().getString(R.string.text_tempreture_moisture) + mData.humidity + "%");
		settingIv = (ImageView) findViewById(R.id.iv_air_controll_setting);
		airCoolIv = (ImageView) findViewById(R.id.iv_air_controll_device);
		airControllRg = (RadioGroup) findViewById(R.id.rg_air_controll_type);

		backIv.setOnClickListener(this);
		settingIv.setOnClickListener(this);
		airCoolIv.setOnClickListener(this);
		
		// The button image and label follow the power state read in onCreate.
		powerStatusIv.setImageResource(powerStatus?R.drawable.button_power_on:R.drawable.button_power_off);
		powerStatusTv.setText(powerStatus?R.string.text_air_controll_state_success:R.string.text_air_controll_state_close);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_air_controll_back:
			finish();
			break;
		case R.id.iv_air_controll_setting:
			Intent intent = new Intent(this, SmartSettingActivity.class);
			intent.putExtra("devBean", mData);
			startActivity(intent);
			break;
		case R.id.iv_power_status:
			// Fades the button out over 500 ms and passes the same 500 ms to
			// UIUtils.setClickDelay, which limits repeated power commands.
			AlphaAnimation aa =new AlphaAnimation(1,0);
			aa.setDuration(500);
			aa.setFillAfter(false);
			powerStatusIv.startAnimation(aa);
			UIUtils.setClickDelay(powerStatusIv, 500);
			// Uses the current powerStatus, which this click does not change. The field only
			// updates when the next dev_report reaches refreshUiFromDevReport.
			airControllVp.setInterceptEvent(!powerStatus?true:false);
			try {
				JSONObject jsonO = new JSONObject();
				jsonO.put("cmd", "send_msg");
				jsonO.put("to_username", mData.device_name);
				jsonO.put("subject", "command");
				
				// Sends the opposite of the current state: "0" when the device is on and "1" when
				// it is off.
				ArcControlAT at = new ArcControlAT("at_power", powerStatus?"0":"1");
				jsonO.put("msg", at.toString());
				DataSendToServer.sendToServer(jsonO);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			break;	
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps each radio button id to its page index, in the same order as mFragments.
		switch (checkedId) {
		case R.id.rb_air_controll_mode:
			airControllVp.setCurrentItem(0);
			break;
		case R.id.rb_air_controll_temprature:
			airControllVp.setCurrentItem(1);
			break;
		case R.id.rb_air_controll_wind:
			airControllVp.setCurrentItem(2);
			break;
		case R.id.rb_air_controll_wet:
			airControllVp.setCurrentItem(3);
			break;
		case R.id.rb_air_controll_sleep:
			airControllVp.setCurrentItem(4);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Sleep curves parsed from the last load_userdata array. This list is what
	 * SwitchSleepLineActivity receives. Every new request and every object-shaped reply clears it.
	 */
	private ArrayList<UserDataBean> userDatas = new ArrayList<UserDataBean>();
	/** 切换睡眠点集合监听 */
	private SleepFragment.SleepCurveViewClickListener mSleepCurveListener;
	/** 刷新界面数据 */
	private void refreshUiFromDevReport() {
		//刷新湿度滑块数据  和 睡眠滑块数据
		int itemPager = airControllVp.getCurrentItem();
		// The switches are refreshed only when their own page is showing. Other pages get these
		// values from onPageSelected when the user reaches them.
		if(humidityFragment != null && itemPager == 3) {
			humidityFragment.setSwitchStatus("4".equalsIgnoreCase(mData.current_status));
		}
		if(sleepFragment != null && itemPager == 4) {
			sleepFragment.setSwitchStatus("1".equalsIgnoreCase(mData.current_status));
		}
		
		//刷新开关按钮 图片和提示语
		powerStatus = "1".equalsIgnoreCase(mData.power);
		powerStatusIv.setImageResource(powerStatus?R.drawable.button_power_on:R.drawable.button_power_off);
		powerStatusTv.setText(powerStatus?R.string.text_air_controll_state_success:R.string.text_air_controll_state_close);
		airControllVp.setInterceptEvent(!powerStatus);
		
		// 显示当前温湿度
				tempratureTv.setText(getResources().getString(R.string.text_tempreture_today) + mData.temperature_real+ "℃");
				wetTv.setText(getResources().getString(R.string.text_tempreture_moisture) + mData.humidity+ "%");
		
		//刷新当前各个页面数据
		initModeData();
		initTempratureData();
		initWindData();
		initHumidityData();
	}
	
	@Override
	public void onDataCallback(JSONObject jsonObject) {
		super.onDataCallback(jsonObject);
		
		try {
			// 状态返回数据
			if("dev_report".equalsIgnoreCase(jsonObject.getString("cmd")) && mData != null && mData.device_name.equalsIgnoreCase(jsonObject.getString("from_username"))) {
				Gson gson = new Gson();
				// 第一次数据command赋值
				if(lastDevReportData == null) {
					lastDevReportData = gson.fromJson(jsonObject.toString(), AirControllDevReprtBean.class);
					BeanUtils.refreshData(lastDevReportData, mData);
					refreshUiFromDevReport();
				} else {
					AirControllDevReprtBean newReportData = gson.fromJson(jsonObject.toString(), AirControllDevReprtBean.class);
						lastDevReportData = newReportData;
						BeanUtils.refreshData(lastDevReportData, mData);
						refreshUiFromDevReport();
				}
				
				// Sent after every handled report, so local receivers registered for
				// ACTION_AIRCONTROLL get the updated bean.
				Intent dataChangeIntent = new Intent();
				dataChangeIntent.setAction(ACTION_AIRCONTROLL);
				dataChangeIntent.putExtra("devbean", mData);
				LocalBroadcastManager.getInstance(this).sendBroadcast(dataChangeIntent);
			}
			
			// Only successful "load_userdata" replies whose token is not "atsmartlife" change the
			// curve list. Array-shaped and object-shaped userdata take separate branches.
			if ("load_userdata".equalsIgnoreCase(jsonObject.getString("cmd"))
					&& "success".equalsIgnoreCase(jsonObject
							.getString("result"))) {
				if (jsonObject.get("userdata") instanceof JSONArray
						&& !"atsmartlife".equalsIgnoreCase(jsonObject
								.getString("token"))) {
					LogUitl.d(jsonObject.get("userdata") instanceof JSONArray
							+ "jsonObject.get(userdata) instanceof JSONArray");
					try {
						JSONArray jsonArray = jsonObject
								.getJSONArray("userdata");
						if (userDatas != null) {
							userDatas.clear();
						}
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject userDataJson = jsonArray
									.getJSONObject(i);
							UserDataBean userDataBean = new UserDataBean();
							// These six fields are copied only when present. The fields read
							// further down use getString, which throws JSONException when a key is
							// missing. The inner catch then logs it, the list keeps only the
							// records already parsed, and the listener keeps whatever value it had
							// before.
							if (userDataJson.has("dataid")) {
								userDataBean.dataid = userDataJson
										.getString("dataid");
							}
							if (userDataJson.has("isused")) {
								userDataBean.isused = userDataJson
										.getString("isused");
							}
							if (userDataJson.has("name")) {
								userDataBean.name = userDataJson
										.getString("name");
							}
							if (userDataJson.has("pid")) {
								userDataBean.pid = userDataJson
										.getString("pid");
							}if (userDataJson.has("vid")) {
								userDataBean.vid = userDataJson
										.getString("vid");
							}
							if (userDataJson.has("type")) {
								userDataBean.type = userDataJson
										.getString("type");
							}
							
							userDataBean.to_username = userDataJson
									.getString("to_username");
							userDataBean.p0 = userDataJson.getString("p0");
							userDataBean.p1 = userDataJson.getString("p1");
							userDataBean.p2 = userDataJson.getString("p2");
							userDataBean.p3 = userDataJson.getString("p3");
							userDataBean.p4 = userDataJson.getString("p4");
							userDataBean.p5 = userDataJson.getString("p5");
							userDataBean.p6 = userDataJson.getString("p6");
							userDataBean.p7 = userDataJson.getString("p7");
							userDataBean.p8 = userDataJson.getString("p8");
							userDataBean.p9 = userDataJson.getString("p9");
							userDataBean.p10 = userDataJson.getString("p10");
							userDataBean.p11 = userDataJson.getString("p11");
							userDataBean.p12 = userDataJson.getString("p12");
							userDataBean.p13 = userDataJson.getString("p13");
							userDataBean.p14 = userDataJson.getString("p14");
							userDataBean.p15 = userDataJson.getString("p15");
							userDataBean.p16 = userDataJson.getString("p16");
							userDataBean.p17 = userDataJson.getString("p17");
							userDataBean.p18 = userDataJson.getString("p18");
							userDataBean.p19 = userDataJson.getString("p19");
							userDataBean.p20 = userDataJson.getString("p20");
							userDataBean.p21 = userDataJson.getString("p21");
							userDataBean.p22 = userDataJson.getString("p22");
							userDataBean.p23 = userDataJson.getString("p23");
							// SleepMode arrives as a JSON string and is parsed a second time with
							// Gson into a SleepModeClass.
							userDataBean.SleepMode = new Gson().fromJson(
									userDataJson.getString("SleepMode"),
									SleepModeClass.class);
							
							userDatas.add(userDataBean);
							//没有睡眠曲线点时，点击提示用户增加睡眠曲线点
							if(userDataBean.SleepMode != null && userDataBean.p0 == null) {
								userDatas.clear();
								mSleepCurveListener = new SleepFragment.SleepCurveViewClickListener() {
									
									@Override
									public void sleepCurveViewClick() {
										showToast(getResources().getString(R.string.text_need_add_sleep_point));
									}
								};
								LogUitl.d("返回数据为空");
								sleepFragment.setmSleepCurveViewClickListener(mSleepCurveListener);
								return;
							}
						}
						LogUitl.d("数据解析完毕" + userDatas.size());
						// Once every record is parsed, a curve tap opens SwitchSleepLineActivity
						// with the list and the device, but only while the list is non-empty.
						mSleepCurveListener = new SleepFragment.SleepCurveViewClickListener() {
							
							@Override
							public void sleepCurveViewClick() {
								if(userDatas != null && userDatas.size() != 0) {
									Intent intent = new Intent(AirControllActivity.this ,SwitchSleepLineActivity.class);
									intent.putExtra("userDatas", userDatas);
									intent.putExtra("devBean", mData);
									startActivity(intent);
								}
								
							}
						};
						sleepFragment.setmSleepCurveViewClickListener(mSleepCurveListener);
					} catch (Exception e) {
						LogUitl.d(e.getMessage());
						e.printStackTrace();
					}
				} else if (jsonObject.get("userdata") instanceof JSONObject
						&& !"atsmartlife".equalsIgnoreCase(jsonObject
								.getString("token"))) {
					// Object-shaped userdata leaves no curves. A curve tap then offers the dialog
					// for setting a default sleep curve.
					userDatas.clear();
					LogUitl.d(jsonObject.get("userdata") instanceof JSONObject
							+ "-->"
							+ !"atsmartlife".equalsIgnoreCase(jsonObject
									.getString("token")));
					//设置切换睡眠点的监听，点击提示设置一条默认睡眠曲线
					mSleepCurveListener = new SleepFragment.SleepCurveViewClickListener() {
						
						@Override
						public void sleepCurveViewClick() {
							setDefaultCurveDialog.show();
						}
					};
					sleepFragment.setmSleepCurveViewClickListener(mSleepCurveListener);
				}
			}
			
		} catch (Exception e) {
			// Logs any failure in either branch, including a JSONException from a missing "cmd",
			// "result" or "token".
			LogUitl.d(e.getMessage());
			e.printStackTrace();
		}
	}
}
