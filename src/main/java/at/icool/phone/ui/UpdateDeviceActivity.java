/*
 * Lists the user's devices with their firmware version and online state, and marks those older
 * than the latest firmware so the user can go to the update screen. Each time the screen resumes
 * it sends a get_dev_status request through DataSendToServer. The reply arrives in onDataCallback,
 * which fills deviceDatas and builds or refreshes the list adapter. Separately, checkVersion reads
 * the latest firmware JSON cached on ATApplication, polling every three seconds until it exists,
 * and stores a numeric version that getView compares each row against. A row click opens a confirm
 * dialog only when the row's update tip is shown, the device is online and Wi-Fi is connected.
 */
package at.icool.phone.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import at.icool.phone.ATApplication;
import at.icool.phone.R;
import at.icool.phone.autolayout.util.AutoUtils;
import at.icool.phone.bean.DeviceUpdateBean;
import at.icool.phone.communication.DataSendToServer;
import at.icool.phone.dialog.DialogUtils;
import at.icool.phone.frame.ATActivityBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查升级界面
 * 
 */
public class UpdateDeviceActivity extends ATActivityBase implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView backIv;
	// 设备结果集
	private List<DeviceUpdateBean> deviceDatas = new ArrayList<DeviceUpdateBean>();
	// 设备列表适配器
	private DeviceUpdateAdapter deviceUpdateAdapter;

	private ListView deviceUpdateLv;
	// 是否显示
	private boolean activityIsVisible = false;
	// 最新版本固件json
	private JSONObject lastestDeviceJson;
	// 设备升级对话框
	private Dialog deviceUpdateDialog;
	// 最新版本code
	private int lastestVersionCode;
	// 列表为空文本
	private TextView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_device);
		backIv = (ImageView) findViewById(R.id.iv_update_device_back);
		backIv.setOnClickListener(this);
		deviceUpdateLv = (ListView) findViewById(R.id.lv_devices_update);
		emptyView = (TextView) findViewById(R.id.tv_empty_view);
		deviceUpdateLv.setEmptyView(emptyView);
		deviceUpdateLv.setOnItemClickListener(this);
		// The firmware check starts once per creation, while the device list request is sent from
		// onResume instead.
		checkVersion();
	}

	/**
	 * 检查最新固件版本
	 */
	private void checkVersion() {
		// The application-level JSON may not be there yet, so this branch asks ATApplication to
		// load it and checks again after 3000 ms; the loop ends once the JSON exists or the screen
		// is paused.
		if (ATApplication.lastestDeviceJson == null) {
			ATApplication.loadLastestDeviceData();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (activityIsVisible) {
						checkVersion();
					}

				}
			}, 3000);
		} else {
			try {
				lastestDeviceJson = new JSONObject(
						ATApplication.lastestDeviceJson);
				// Strips every "v" and "." before parsing, e.g. "v2.0.1" becomes "201" and then
				// 201.
				lastestVersionCode = Integer.parseInt(lastestDeviceJson
						.getString("version").replace("v", "").replace(".", ""));
				Log.e("aaa", ATApplication.lastestDeviceJson
						+ "-------------" + lastestVersionCode);
				// Rows may already have been drawn while lastestVersionCode was 0, which hides
				// every tip, so they are redrawn once the real value is known.
				if (deviceUpdateAdapter != null) {
					deviceUpdateAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		JSONObject getFriendsList;
		try {
			getFriendsList = new JSONObject();
			// The reply is matched on this same cmd value in onDataCallback.
			getFriendsList.put("cmd", "get_dev_status");
			getFriendsList.put("pid", "0001");
			getFriendsList.put("vid", "0000"); // the vender id of ssb
												// device
			getFriendsList.put("offset", "0"); // the offset of
												// devices in
												// request pack
			getFriendsList.put("total", "20"); // max
																// number of
																// devices in
																// on
																// request
			DataSendToServer.sendToServer(getFriendsList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_update_device_back:
			finish();

			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// Whether an update exists is read back from the tip visibility that getView set, so this
		// check follows the version comparison made there.
		if (view.findViewById(R.id.tv_device_update_tip).getVisibility() == View.GONE) {
			showToast(getString(R.string.no_update));
		} else if (deviceDatas.get(position).onlinestate == false) {
			showToast(getString(R.string.device_not_online));
		} else {
			// 获取wifi连接状态
			ConnectivityManager connManager = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
			NetworkInfo mWifi = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mWifi.isConnected()) {
				// The dialog is built once and reused, but its button listeners are set again on
				// every click so the confirm button uses the current position.
				if (deviceUpdateDialog == null) {
					deviceUpdateDialog = DialogUtils
							.createDeviceUpdateDialog(this);
				}
				deviceUpdateDialog.findViewById(R.id.btn_cancle)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								deviceUpdateDialog.dismiss();

							}
						});
				deviceUpdateDialog.findViewById(R.id.btn_sure)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent startUpdateIntent = new Intent(
										UpdateDeviceActivity.this,
										UpdateActivity.class);
								// The bean travels to UpdateActivity as an intent extra, so
								// DeviceUpdateBean has to be Serializable or Parcelable.
								startUpdateIntent.putExtra("deviceBean",
										deviceDatas
												.get(position));
								startActivity(startUpdateIntent);
								deviceUpdateDialog.dismiss();

							}
						});
				if (!deviceUpdateDialog.isShowing()) {
					deviceUpdateDialog.show();
				}
			} else {
				showToast(getString(R.string.please_ensure_wifi_is_same));
			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		activityIsVisible = true;
		// The status request is resent on every resume, but onDataCallback fills the list only
		// while it is empty, so later replies leave the rows already shown unchanged.
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		activityIsVisible = false;
	}

	@Override
	public void onDataCallback(JSONObject jsonObject) {
		super.onDataCallback(jsonObject);
		try {
			// Only a successful get_dev_status reply is handled here; any other message is left to
			// the base class call above.
			if (jsonObject.has("cmd")
					&& "get_dev_status".equalsIgnoreCase(jsonObject
							.getString("cmd")) && jsonObject.has("result")
					&& "success".equalsIgnoreCase(jsonObject
							.getString("result"))) {
				Log.e("aaa", jsonObject.toString());
				// Because of the size check, only the first successful reply with a devlist array
				// fills the list.
				if (jsonObject.get("devlist") instanceof JSONArray
						&& deviceDatas.size() <= 0) {
					JSONArray devicesArrayJson = (JSONArray) jsonObject
							.get("devlist");
					deviceDatas.clear();
					for (int i = 0; i < devicesArrayJson.length(); i++) {
						JSONObject deviceJson = devicesArrayJson
								.getJSONObject(i);
						// Entries without a version field are skipped, since they cannot be
						// compared with the latest firmware.
						if (deviceJson.has("version")) {
							DeviceUpdateBean deviceBean = new DeviceUpdateBean();
							deviceBean.deviceName = deviceJson
									.getString("device_name");
							deviceBean.deviceNickName = deviceJson
									.getString("ssb_name");
							deviceBean.deviceVersionCode = deviceJson
									.getString("version");
							// onlinestate is set to true only for a case-insensitive "online"
							// value; when the value is missing or different, the bean's field is
							// left untouched.
							if (deviceJson.has("onlinestate")
									&& "online"
											.equalsIgnoreCase(deviceJson
													.getString("onlinestate")))
								deviceBean.onlinestate = true;
							deviceDatas.add(deviceBean);
						}
					}
					// If the screen is paused, the rows are still stored but the adapter is
					// neither created nor refreshed here.
					if (activityIsVisible) {
						if (deviceUpdateAdapter == null) {
							deviceUpdateAdapter = new DeviceUpdateAdapter();
							deviceUpdateLv.setAdapter(deviceUpdateAdapter);
						} else {
							deviceUpdateAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads deviceDatas directly, so any change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	class DeviceUpdateAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return deviceDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return deviceDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DeviceHolder holder;
			// Rows are recycled: child views are looked up once per inflated row and cached in a
			// DeviceHolder stored as the view's tag.
			if (convertView == null) {
				holder = new DeviceHolder();
				convertView = LayoutInflater.from(UpdateDeviceActivity.this)
						.inflate(R.layout.item_device_update, parent, false);
				holder.nickNameTv = (TextView) convertView
						.findViewById(R.id.tv_device_name);
				holder.updateTipTv = (TextView) convertView
						.findViewById(R.id.tv_device_update_tip);
				holder.currentVersionTv = (TextView) convertView
						.findViewById(R.id.tv_device_version);
				holder.onlineStatus = (TextView) convertView
						.findViewById(R.id.tv_device_onlinestate);
				holder.icoolIcon = (ImageView) convertView
						.findViewById(R.id.iv_devices);
				convertView.setTag(holder);
			} else {
				holder = (DeviceHolder) convertView.getTag();
			}
			holder.nickNameTv.setText(deviceDatas.get(position).deviceNickName);
			holder.currentVersionTv.setText(getString(
					R.string.update_current_version,
					deviceDatas.get(position).deviceVersionCode));
			if (deviceDatas.get(position).onlinestate) {
				holder.onlineStatus.setText(R.string.device_online);
				holder.icoolIcon.setImageResource(R.drawable.device_icool);
			} else {
				holder.onlineStatus.setText(R.string.device_offline);
				holder.icoolIcon
						.setImageResource(R.drawable.device_icool_offline);

			}
			try {
				Log.e("bbb", deviceDatas.get(position).deviceVersionCode
						+ "----" + lastestVersionCode);
				// The tip shows only when the stripped device version is below the latest one,
				// e.g. "v1.0.2" gives 102, which is less than 201; while lastestVersionCode is
				// still 0, no positive version qualifies.
				if (Integer.parseInt(deviceDatas.get(position).deviceVersionCode
						.replace("v", "").replace(".", "")) < lastestVersionCode) {
					holder.updateTipTv.setVisibility(View.VISIBLE);
				} else {
					holder.updateTipTv.setVisibility(View.GONE);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			AutoUtils.auto(convertView);
			return convertView;
		}

		class DeviceHolder {
			TextView nickNameTv;
			TextView currentVersionTv;
			TextView updateTipTv;
			ImageView icoolIcon;
			TextView onlineStatus;
		}

	}

}
