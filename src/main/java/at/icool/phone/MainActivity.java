/*
 * Runs the main screen, which shows the user's device list and local weather and sends clicks to
 * the user center or to Wi-Fi setup. The device list is filled by sending a get_dev_status request
 * through DataSendToServer, from onResume, pull-to-refresh or a local broadcast. Replies reach
 * onDataCallback, which rebuilds mData, caches the raw JSON in ATApplication.get_all_devices and
 * notifies the adapter; dev_report messages patch one matching device in place. Weather comes from
 * SPUtils if it was fetched within the last hour. Otherwise a Baidu location fix leads to
 * getweather, which looks up the city code in a SQLite copy of an asset, downloads the forecast on
 * a worker thread and passes it to generateWeatherBean, which updates the views on the UI thread
 * and stores the values.
 */
package at.icool.phone;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import at.icool.phone.adapter.IcoolDeviceAdapter;
import at.icool.phone.bean.AirControllDevReprtBean;
import at.icool.phone.bean.BeanUtils;
import at.icool.phone.bean.DevBean;
import at.icool.phone.communication.DataSendToServer;
import at.icool.phone.communication.SocketServer;
import at.icool.phone.dialog.DialogUtils;
import at.icool.phone.frame.ATActivityBase;
import at.icool.phone.ui.InternetSettingActivity;
import at.icool.phone.ui.UserCenterActivity;
import at.icool.phone.utils.SPUtils;
import at.icool.phone.utils.UIUtils;
import at.icool.phone.utils.WeatherInfo;
import at.icool.phone.utils.WeatherUtil;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ATActivityBase implements View.OnClickListener {
	/**
	 * Static handle to the live activity: set in onCreate and reset to null in onDestroy, so any
	 * reader must check for null.
	 */
	public static MainActivity instance = null;

	/**
	 * When this local broadcast arrives, the receiver clears the list and requests it again.
	 */
	public static final String ACTION_REFRESH_DATA = "refresh_data";

	/**
	 * Created in initView and shown through showLoadingDialog. onDataCallback dismisses it on any
	 * del_friend reply, but on a del_share reply only when the result is success.
	 */
	private Dialog unBindLoadingDialog;

	private ImageView addDeviceIv, addDeviceEmptyIv, weatherIv;

	private PullToRefreshListView contentLv;

	private TextView locateTv;

	private TextView tempratureTv;

	private TextView sunTimeTv;


	private IcoolDeviceAdapter mDevicesAdapter;

	/**
	 * Device list shared by reference with mDevicesAdapter. It is cleared and refilled in place,
	 * then notifyDataSetChanged is called, so the adapter keeps the same list. It stays null until
	 * the first devlist is parsed.
	 */
	private ArrayList<DevBean> mData;

	private View emptyView;

	private ImageView userIconIv;

	/**
	 * Taken from the inherited handler in onCreate and returned by getmHandler.
	 */
	private Handler mHandler;

	private LocalBroadCastReceiver localReceiver;

	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();

	/**
	 * Forecast days parsed by generateWeatherBean; only index 0, today, is shown or stored.
	 */
	private List<WeatherInfo> result;

	private Context mContext = this;

	/**
	 * Works only after onCreate has run initView, which creates the dialog.
	 */
	public void showLoadingDialog(){
		unBindLoadingDialog.show();

	}

	public Handler getmHandler() {
		return mHandler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// The layout must be set before initView looks up its views, and initView must run before
		// initData and updateWeatherInfo, which both use those views.
		setContentView(R.layout.activity_main);
		mHandler = handler;

		startService(new Intent(MainActivity.this, SocketServer.class));

		localReceiver = new LocalBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_air_controll");
		intentFilter.addAction(MainActivity.ACTION_REFRESH_DATA);
		// Registered here and unregistered in onDestroy, so broadcasts reach the receiver only
		// while the activity exists.
		LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, intentFilter);

		initView();
		initData();
		updateWeatherInfo();
	}

    @Override
    protected void onPause() {
        super.onPause();
        // Marks any pending status request as settled while paused; onResume and refreshData set
        // it back to false.
        responseReceived = true;
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
		// The client exists only if updateWeatherInfo found the weather stale, and the listener
		// may already have stopped it, hence both checks.
		if(mLocationClient != null && mLocationClient.isStarted()){
			mLocationClient.stop();
			mLocationClient.unRegisterLocationListener(myListener);//注销掉监听
		}
		LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
	}

	/**
	 * Runs on a new thread because copying the database, querying it and the HTTP request all
	 * block. The suffixes 市 and 省 are removed so the names match the city table, e.g. a city name
	 * ending in 市 is looked up without that character.
	 */
	public void getweather(final String cityName, final String provinceName) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Must come first: otherwise openOrCreateDatabase would create an empty file with
				// no city table and the query would fail.
				isDbExist();
				SQLiteDatabase database = mContext.openOrCreateDatabase(mContext.getFilesDir().getParent() + "/database.sqlite", Context.MODE_PRIVATE, null);
				String name = cityName.replace("市", "");
				String province = provinceName.replace("省", "");
				String sql = "select postID from city where name = ? and province = ?";
				Cursor query = database.rawQuery(sql, new String[]{name, province});
				// With no matching city the thread ends quietly and the weather views keep their
				// earlier text.
				if (query.getCount() <= 0) {
					query.close();
					database.close();
					return;
				} else {
					query.moveToFirst();
					String cityCode = query.getString(0);
					query.close();
					database.close();
					// The postID from the table is the city code used to build the forecast URL.
					String weatherUrl = WeatherUtil.createUrl(cityCode, "forecast_v");
					URL url;
					StringBuffer sbf = new StringBuffer();
					try {
						url = new URL(weatherUrl);
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setRequestMethod("GET");
						conn.connect();
						InputStream is = conn.getInputStream();
						BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
						String strRead = null;
						// Lines are joined with CRLF; JSON parsing ignores the extra whitespace.
						while ((strRead = reader.readLine()) != null) {
							sbf.append(strRead);
							sbf.append("\r\n");
						}
						reader.close();
						generateWeatherBean(sbf.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Called on getweather's worker thread. Each entry of the f.f1 array becomes one WeatherInfo
	 * carrying the shared city id and name from c and the publish value f0. View updates are then
	 * posted to the UI thread, because views may not be touched from the worker.
	 */
	protected void generateWeatherBean(String strInfo) {
		result = new ArrayList<WeatherInfo>();
		JSONObject objInfo = null;
		try {
			objInfo = new JSONObject(strInfo);
			JSONObject cObj = objInfo.getJSONObject("c");
			String cityId = cObj.getString("c1");
			String cityName = cObj.getString("c3");
			JSONObject fObj = objInfo.getJSONObject("f");
			String pubDate = fObj.getString("f0");
			JSONArray arr = fObj.getJSONArray("f1");
			for (int i = 0; i < arr.length(); i++) {
				WeatherInfo info = new WeatherInfo();
				JSONObject today = arr.getJSONObject(i);

				info.cityId = cityId;
				info.cityName = cityName;
				info.pubDate = pubDate;

				info.dayWeather = today.getString("fa");
				info.nightWeather = today.getString("fb");
				info.dayTemp = today.getString("fc");
				info.nightTemp = today.getString("fd");
				info.dayWindOri = today.getString("fe");
				info.nightWindOri = today.getString("ff");
				info.dayWindLevel = today.getString("fg");
				info.nightWindLevel = today.getString("fh");
				info.sunTime = today.getString("fi");
				result.add(info);
			}

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Day values are used, with night values when the day field is empty. For
					// example, a day code "01" gives the drawable name icon_weather_01;
					// getIdentifier returns 0 when no such drawable exists.
					String weatherIcon = "icon_weather_" + (TextUtils.isEmpty(result.get(0).dayWeather) ? result.get(0).nightWeather : result.get(0).dayWeather);
					int iconId = mContext.getResources().getIdentifier(weatherIcon, "drawable", mContext.getPackageName());
					// These keys are read back by updateWeatherInfo on its cached path, so the
					// names must stay in sync.
					SPUtils.put(MainActivity.this, "today_weather", (TextUtils.isEmpty(result.get(0).dayTemp) ? result.get(0).nightTemp : result.get(0).dayTemp));
					LogUitl.d("sun_tim" + result.get(0).sunTime);
					SPUtils.put(MainActivity.this, "sun_time", result.get(0).sunTime);
					SPUtils.put(MainActivity.this, "weather_icon_id", iconId);
					tempratureTv.setText(getResources().getString(R.string.text_tempreture) + (TextUtils.isEmpty(result.get(0).dayTemp) ? result.get(0).nightTemp : result.get(0).dayTemp) + "℃");
					sunTimeTv.setText(mContext.getResources().getString(R.string.text_sun) + " " + ((result.get(0).sunTime)));
					weatherIv.setImageResource(iconId);
					// Written last: this timestamp starts the one-hour window in
					// updateWeatherInfo.
					SPUtils.put(mContext, "last_update_weather_time", System.currentTimeMillis());
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the city.db asset in 1 KB chunks to database.sqlite in the app data directory when
	 * that file is missing or 200000 bytes or smaller; such a file is treated as an incomplete
	 * copy and deleted first.
	 */
	public void isDbExist() {
		File file = new File(mContext.getFilesDir().getParent() + "/database" + ".sqlite");
		// 数据库不存在或不完整时从assets重新复制
		if (!file.exists() || file.length() <= 200000) {
			if (file.exists())
				file.delete();
			File file1 = new File(mContext.getFilesDir().getParent() + "/database" + ".sqlite");
			InputStream myInput;
			try {
				myInput = mContext.getAssets().open("city.db");
				FileOutputStream myOutput = new FileOutputStream(file1);
				byte[] buffer = new byte[1024];
				int count;
				while ((count = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, count);
				}
				myOutput.flush();
				myOutput.close();
				myInput.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void updateWeatherInfo() {
		// Defaults to 0, so a first run always counts as stale. 3600000 ms is one hour; a fetch 30
		// minutes ago gives 1800000, so the stored values are shown instead.
		long lastUpdateWeatherTime = (long) SPUtils.get(this, "last_update_weather_time", (long) 0);
		long currentTimeMillis = System.currentTimeMillis();
		if ((currentTimeMillis - lastUpdateWeatherTime) > 3600000) {
			// The listener is registered and options are applied before start, so the first fix is
			// not missed.
			mLocationClient = new LocationClient(getApplicationContext());
			//声明LocationClient类
			mLocationClient.registerLocationListener(myListener);
			//注册监听函数

			initLocation();

			mLocationClient.start();
		} else {
			// Fallback texts come from resources when a key has never been stored.
			String city = (String) SPUtils.get(mContext, "current_city", getResources().getString(R.string.text_shenzhen));
			String district = (String) SPUtils.get(mContext, "current_district", "");
			locateTv.setText(city + " " + district);
			String sunTime = (String) SPUtils.get(mContext, "sun_time", getResources().getString(R.string.text_sun));
			sunTimeTv.setText(mContext.getResources().getString(R.string.text_sun) + " " + sunTime);
			tempratureTv.setText(getResources().getString(R.string.text_tempreture) + ((String) SPUtils.get(mContext, "today_weather", getResources().getString(R.string.text_sun))) + "℃");
			weatherIv.setImageResource((Integer) SPUtils.get(mContext, "weather_icon_id", R.drawable.icon_weather_00));
		}
	}

	/**
	 * The 1000 ms scan span repeats fixes every second until MyLocationListener stops the client
	 * after the first fix that has a city.
	 */
	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		//设置定位模式为高精度
		option.setCoorType("bd09ll");
		//设置返回的定位结果坐标系
		int span = 1000;
		option.setScanSpan(span);
		//设置发起定位请求的间隔
		option.setIsNeedAddress(true);
		//需要地址信息
		option.setOpenGps(true);
		//使用gps
		option.setLocationNotify(true);
		//gps有效时按照1S/1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true);
		//需要位置语义化结果
		option.setIsNeedLocationPoiList(true);
		//需要POI结果
		option.setIgnoreKillProcess(false);
		//stop的时候不忽略杀死定位进程
		option.SetIgnoreCacheException(false);
		//收集CRASH信息
		option.setEnableSimulateGps(false);
		//过滤gps仿真结果
		mLocationClient.setLocOption(option);
	}

	class LocalBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("action_air_controll")) {
				DevBean intentData = (DevBean) intent.getSerializableExtra("devbean");
				for (DevBean devBean : mData) {
					if (intentData.device_name.equalsIgnoreCase(devBean.device_name)) {
						break;
					}
				}
			}
			// The list is cleared and the adapter notified at once, so old rows vanish before the
			// new reply arrives. This is skipped when the views do not exist yet.
			if (intent.getAction().equalsIgnoreCase(MainActivity.ACTION_REFRESH_DATA)) {
				if (null != contentLv) {
					if (null != mData) {
						mData.clear();
					}
					if (null != mDevicesAdapter) {
						mDevicesAdapter.notifyDataSetChanged();
					}
					refreshData();
				}
			}
		}

	}

	private void initData() {
		// 列表无数据时显示空视图
		emptyView = findViewById(R.id.ll_emptyview_main);
		// The list shows this view whenever the adapter has no rows, including before any adapter
		// is set.
		contentLv.setEmptyView(emptyView);

	}

	@Override
	protected void onResume() {
		super.onResume();
		ATApplication.currentDeviceUserName = null;
		// The status request goes out first. The cached JSON below only fills the list on the
		// first resume, while mData is still null, so rows appear before the reply.
		refreshData();
		responseReceived = false;

		if (mData == null) {
			if(ATApplication.get_all_devices != null){
				try {
					JSONObject jsonObject = new JSONObject(ATApplication.get_all_devices);

					if (mData == null) {
						mData = new ArrayList<DevBean>();
					} else {
						mData.clear();
					}
					// When devlist is not an array the list stays empty; a missing devlist throws
					// and is caught below.
					if (jsonObject.get("devlist") instanceof JSONArray) {
						JSONArray devArray = jsonObject.getJSONArray("devlist");
						Gson gson = new Gson();
						for (int i = 0; i < devArray.length(); i++) {
							DevBean bean = gson.fromJson(devArray.getJSONObject(i).toString(), DevBean.class);
							mData.add(bean);
						}
					}
					// The adapter is built once around mData; later fills only notify it.
					if (mDevicesAdapter == null) {
						mDevicesAdapter = new IcoolDeviceAdapter(this, mData);
						contentLv.setAdapter(mDevicesAdapter);
					} else {
						mDevicesAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}else {
				refreshData();
			}
		} else {
			refreshData();
		}

	}

	private void initView() {
		locateTv = (TextView) findViewById(R.id.main_tv_locate);
		tempratureTv = (TextView) findViewById(R.id.main_tv_tempreture);
		sunTimeTv = (TextView) findViewById(R.id.main_tv_time_sun);
		weatherIv = (ImageView) findViewById(R.id.iv_weather);
		userIconIv = (ImageView) findViewById(R.id.iv_main_user);
		userIconIv.setOnClickListener(this);
		addDeviceEmptyIv = (ImageView) findViewById(R.id.iv_device_add_empty_view);
		addDeviceEmptyIv.setOnClickListener(this);
		addDeviceIv = (ImageView) findViewById(R.id.iv_main_add_device);
		addDeviceIv.setOnClickListener(this);
		contentLv = (PullToRefreshListView) findViewById(R.id.pull_refresh_main);
		int navigationBarHight = UIUtils.getNavigationBarHight(this);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentLv.getLayoutParams();
		// The bottom margin equals the navigation bar height, so the bar does not cover the last
		// rows.
		layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, navigationBarHight);
		contentLv.setLayoutParams(layoutParams);

		unBindLoadingDialog = DialogUtils.createLoadingDialog(mContext, getResources().getString(R.string.text_unbinding));

		contentLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				// 更新lastUpdatedTextView的label,显示更新日期和时间
				String label = DateUtils.formatDateTime(MainActivity.this.getApplicationContext(), System
						.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The pull spinner stops only when onDataCallback receives the get_dev_status
				// reply.
				MainActivity.this.refreshData();

			}
		});
	}

	/**
	 * Requests device status starting at offset 0 with total 20, all as strings. The result comes
	 * back asynchronously through onDataCallback.
	 */
	private void refreshData() {
		responseReceived = false;
		try {
			JSONObject jsonO = new JSONObject();
			jsonO.put("cmd", "get_dev_status");
			jsonO.put("pid", "0001");
			jsonO.put("vid", "0000");
			jsonO.put("offset", "0");
			jsonO.put("total", "20");
			DataSendToServer.sendToServer(jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set to false on each request and on resume, and to true on a status reply or on pause.
	 */
	private boolean responseReceived;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_main_user:
				// 跳到用户中心界面
				Intent intent = new Intent(this, UserCenterActivity.class);
				intent.putExtra("devicesList", mData);
				startActivity(intent);
				break;
			case R.id.iv_main_add_device:
				// 已连接wifi时跳到配网添加设备界面，否则打开wifi设置
				String wifiName = getWifiName();
				if (null != wifiName) {
					Intent jumbToWifiIntent = new Intent(this, InternetSettingActivity.class);
					if (null != mData) {
						// main_no_data is true only for an empty list; if mData is still null, no
						// extra is added.
						jumbToWifiIntent.putExtra("main_no_data", mData.size() == 0 ? true : false);
					}
					startActivity(jumbToWifiIntent);
				} else {
					// The toast differs depending on whether the Wi-Fi radio is off or just not
					// connected; either way the system Wi-Fi settings are opened.
					WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
					if (wm.isWifiEnabled()) {
						showToast(getResources().getString(R.string.text_wifi_choice_tip));
					} else {
						showToast(getResources().getString(R.string.text_wifi_tip));
					}
					Intent intentWifi = new Intent(Settings.ACTION_WIFI_SETTINGS);
					startActivity(intentWifi);
				}
				break;
			case R.id.iv_device_add_empty_view:
				if (null != getWifiName()) {
					Intent emptyAddIntent = new Intent(this, InternetSettingActivity.class);
					if (null != mData) {
						emptyAddIntent.putExtra("main_no_data", mData.size() == 0 ? true : false);
					}
					startActivity(emptyAddIntent);
				} else {
					// Unlike the header button, this path only shows a toast and does not open the
					// settings.
					showToast(getResources().getString(R.string.text_wifi_tip));
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onDataCallback(JSONObject jsonObject) {
		super.onDataCallback(jsonObject);
		try {
			if (jsonObject.getString("cmd").equalsIgnoreCase("del_friend")) {
				if (unBindLoadingDialog.isShowing()) {
					unBindLoadingDialog.dismiss();
				}
				if (jsonObject.getString("result").equalsIgnoreCase("success")) {
					try {
						JSONObject jsonO = new JSONObject();
						jsonO.put("cmd", "get_dev_status");
						jsonO.put("pid", "0001");
						jsonO.put("vid", "0000");
						jsonO.put("offset", "0");
						jsonO.put("total", "20");
						DataSendToServer.sendToServer(jsonO);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			if (jsonObject.getString("cmd").equalsIgnoreCase("get_dev_status")){
				responseReceived = true;
				if(contentLv.isRefreshing()){
					contentLv.onRefreshComplete();
				}
				if (jsonObject.getString("result").equalsIgnoreCase("success")) {
					ATApplication.get_all_devices = jsonObject.toString();

					if (mData == null) {
						mData = new ArrayList<DevBean>();
					} else {
						mData.clear();
					}
					if (jsonObject.get("devlist") instanceof JSONArray) {
						JSONArray devArray = jsonObject.getJSONArray("devlist");
						Gson gson = new Gson();
						for (int i = 0; i < devArray.length(); i++) {
							DevBean bean = gson.fromJson(devArray.getJSONObject(i).toString(), DevBean.class);
							mData.add(bean);
						}
					}
					if (mDevicesAdapter == null) {
						mDevicesAdapter = new IcoolDeviceAdapter(this, mData);
						contentLv.setAdapter(mDevicesAdapter);
					} else {
						mDevicesAdapter.notifyDataSetChanged();
					}
				}
			}
			if (jsonObject.getString("cmd").equalsIgnoreCase("del_share") && jsonObject.getString("result").equalsIgnoreCase("success")) {
				if (unBindLoadingDialog.isShowing()) {
					unBindLoadingDialog.dismiss();
				}
				if (jsonObject.getString("result").equalsIgnoreCase("success")) {
					try {
						JSONObject jsonO = new JSONObject();
						jsonO.put("cmd", "get_dev_status");
						jsonO.put("pid", "0001");
						jsonO.put("vid", "0000");
						jsonO.put("offset", "0");
						jsonO.put("total", "20");
						DataSendToServer.sendToServer(jsonO);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			// The report's from_username is matched case-insensitively against device_name. Only
			// the first match is updated in place through BeanUtils.refreshData; a report for an
			// unknown device is ignored.
			if ("dev_report".equalsIgnoreCase(jsonObject.getString("cmd"))) {
				String fromUserName = jsonObject.getString("from_username");
				boolean contains = false;
				DevBean updateBean = null;
				if (null == mData) {
					return;
				}
				for (DevBean bean : mData) {
					if (fromUserName.equalsIgnoreCase(bean.device_name)) {
						contains = true;
						updateBean = bean;
						break;
					}
				}
				if (contains && updateBean != null) {
					Gson gson = new Gson();
					AirControllDevReprtBean reportData = gson.fromJson(jsonObject.toString(), AirControllDevReprtBean.class);
					BeanUtils.refreshData(reportData, updateBean);
					if (mDevicesAdapter != null) {
						mDevicesAdapter.notifyDataSetChanged();
					}
				}
			}
			// 收到在线状态列表时刷新设备列表
			if(jsonObject.has("cmd") && "onlinestate".equalsIgnoreCase(jsonObject.getString("cmd"))){
				if(jsonObject.has("onlinelist")){
					refreshData();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Counts as connected when either the supplicant state maps to CONNECTED or the Wi-Fi
	 * NetworkInfo reports it; returns null otherwise.
	 */
	private String getWifiName() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if (WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState()) == NetworkInfo.DetailedState.CONNECTED
				|| mWifi.isConnected()) {
			// 当前使用的是wifi
			String wifiSSIDKey = wifiInfo.getSSID();
			// Android returns a readable SSID wrapped in double quotes, so the first and last
			// characters are removed: "Home" with quotes becomes Home.
			String wifiSSID = wifiSSIDKey.substring(1, wifiSSIDKey.length() - 1);
			return wifiSSID;
		}
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown is never called for any key; Back goes only to the double-press exit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click(); // 调用双击退出函数

		}
		return false;
	}

	/**
	 * Static flag: the first Back press sets it and a timer resets it 500 ms later. For example,
	 * presses at 0 and 300 ms exit, while presses at 0 and 700 ms only show the toast twice.
	 */
	private static Boolean isExit = false;

	private void exitBy2Click() {
		if (!isExit) {
			isExit = true; // 准备退出
			Toast.makeText(this, getResources().getString(R.string.text_exit_tip),  Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 500); // 500毫秒后取消退出状态

		} else {
			finish();
			// System.exit ends the whole process, not just this activity.
			System.exit(0);
		}
	}

	/**
	 * 实现定位回调
	 */
	public class MyLocationListener implements BDLocationListener {

		/**
		 * A missing location or city asks for another fix. The first fix with a city stores city
		 * and district, shows them and stops and unregisters the client, so only one weather fetch
		 * starts; then getweather runs with the city and province.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || location.getCity() == null) {
				mLocationClient.requestLocation();
				return;
			}

			String currentCity = location.getCity();
			String cityCode = location.getCityCode();
			String province = location.getProvince();
			String district = location.getDistrict();
			if (currentCity != null) {
				// 存储当前地址
				SPUtils.put(MainActivity.this, "current_city", currentCity);
				SPUtils.put(MainActivity.this, "current_district", location.getDistrict());
				locateTv.setText(currentCity + "  " + location.getDistrict());
				mLocationClient.stop();
				mLocationClient.unRegisterLocationListener(myListener);//注销掉监听
				getweather(currentCity,province);
			}
		}

	}

}
