/*
 * Lists a device's sleep curves and opens them for editing. The DevBean from the intent supplies
 * the device name for every load_userdata request. That request is sent from onCreate, 500 ms
 * after each onResume, on pull-to-refresh and after the adapter reports a change. Replies arrive
 * in onDataCallback, which refills userDatas in place, notifies the adapter and stops the refresh
 * spinner. The add icon opens AddTempCurveActivity while fewer than ten curves are loaded, and
 * tapping a row passes the whole list, the row's index and the notify values from the intent to
 * EditSleepActivity.
 */
package at.icool.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import at.icool.phone.R;
import at.icool.phone.adapter.SleepLineListAdapter;
import at.icool.phone.bean.DevBean;
import at.icool.phone.bean.SleepModeClass;
import at.icool.phone.bean.UserDataBean;
import at.icool.phone.communication.DataSendToServer;
import at.icool.phone.frame.ATActivityBase;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SleepLineListActivity extends ATActivityBase implements View.OnClickListener, AdapterView.OnItemClickListener{
	private ImageView addIv,backIv;
	private PullToRefreshListView sleepLineListLv ;
	/**
	 * Uses the base class's handler, so the delayed reloads below are posted through it.
	 */
	private Handler mHandler = handler;
	private SleepLineListAdapter mAdapter;
	// 承接列表数据
	private List<UserDataBean> userDatas =  new ArrayList<UserDataBean>();
	/**
	 * Comes from the "devBean" extra; reloadUserData reads its device_name, so it is set in
	 * onCreate before initData runs.
	 */
	private DevBean mData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sleep_line_list);
		Intent intent = getIntent();
		sleepnotify = intent.getBooleanExtra("sleepnotify", false);
		notifyDataid = intent.getStringExtra("notifyDataid");
		mData = (DevBean) intent.getSerializableExtra("devBean");
		initView();
		// Cleared before the first load, so the adapter starts from an empty list.
		userDatas.clear();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also follows onCreate, so the first showing sends two load requests: one at
		// once from initData and one after this 500 ms delay. Coming back from the add or edit
		// screen reloads the list the same way.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
		reloadUserData();
			}
		}, 500);
	}
	// 初始化列表界面的数据
	private void initData() {
		// 网络请求数据
		reloadUserData();
		//界面刷新数据
		mAdapter = new SleepLineListAdapter(userDatas,this,new SleepLineListAdapter.ChangeLineListListener() {
			@Override
			public void changeLineList(int tag) {
				// Closes any open rows and shows the spinner before the delayed reload, so the
				// list looks busy while the request is pending.
				mAdapter.closeAllItems();
				sleepLineListLv.setRefreshing();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						reloadUserData();
					}
				}, 500);
			}
		});
		sleepLineListLv.setAdapter(mAdapter);
		sleepLineListLv.setOnItemClickListener(this);
	}

	private void reloadUserData() {
		try {
			JSONObject jsonO = new JSONObject();
			jsonO.put("cmd", "load_userdata");
			// Every load asks, from offset 0, for at most 10 sleep_curve entries for this device.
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
	/**
	 * Read from the intent in onCreate and only forwarded to EditSleepActivity on a row tap.
	 */
	private boolean sleepnotify = false;
	private String notifyDataid;
	private void initView() {
		addIv = (ImageView) findViewById(R.id.iv_sleep_line_list_add);
		backIv = (ImageView) findViewById(R.id.iv_sleep_line_list_back);
		sleepLineListLv = (PullToRefreshListView)findViewById(R.id.lv_sleep_line_list);
		sleepLineListLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stamps the pull header with the current date and time before requesting, so the
				// label shows when the last refresh began.
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				reloadUserData();
			}
		});
	
		addIv.setOnClickListener(this);
		backIv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_sleep_line_list_back:
			finish();
			break;
		case R.id.iv_sleep_line_list_add:
			// The list loads at most ten curves, so ten loaded blocks adding another.
			if(userDatas.size()>=10){
				showToast(getResources().getString(R.string.text_sleep_line_above_ten_tip));
				return ;
			}else{
				Intent intent = new Intent(this,AddTempCurveActivity.class);
				intent.putExtra("type", "add");
				// The add screen receives the same device bean, so a new curve is made for this
				// device.
				intent.putExtra("devBean", mData);
				startActivity(intent);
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
			LogUitl.d("获取用户数据曲线列表"+jsonObject.toString());
			// The first test compares two fixed strings and never matches, so the token in the
			// reply decides. A reply with that token is ignored, and a reply with no token key
			// throws and ends in the catch below.
			if("atsmartlife".equalsIgnoreCase("token")||"atsmartlife".equalsIgnoreCase(jsonObject.getString("token"))){
				
			} else {
				if ("success".equalsIgnoreCase(jsonObject.getString("result"))
						&& "load_userdata".equalsIgnoreCase(jsonObject.getString("cmd"))) {
					// Old entries are dropped and the spinner is stopped before parsing, so a
					// reply with no curves leaves an empty list.
					userDatas.clear();
					mAdapter.notifyDataSetChanged();
					sleepLineListLv.onRefreshComplete();
					// An object instead of an array under userdata counts as no curves, and the
					// list stays empty.
					if (jsonObject.get("userdata") instanceof JSONObject) {
						mAdapter.notifyDataSetChanged();
					} else {
						JSONArray jsonArray = jsonObject
								.getJSONArray("userdata");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject userDataJson = jsonArray.getJSONObject(i);
							UserDataBean userDataBean = new UserDataBean();
							userDataBean.dataid = userDataJson
									.getString("dataid");
							userDataBean.isused = userDataJson
									.getString("isused");
							userDataBean.name = userDataJson.getString("name");
							userDataBean.to_username = userDataJson
									.getString("to_username");
							// pid, type and vid are optional and keep the bean's defaults when
							// absent; every other key read in this loop is required.
							if(userDataJson.has("pid")){
								userDataBean.pid = userDataJson
										.getString("pid");
							}
							if(userDataJson.has("type")){
								userDataBean.type = userDataJson
										.getString("type");
							}
							if(userDataJson.has("vid")){
								userDataBean.vid = userDataJson.getString("vid");
							}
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
							// SleepMode is stored as a JSON string inside the entry and is parsed
							// separately with Gson.
							userDataBean.SleepMode = new Gson().fromJson(userDataJson.getString("SleepMode"), SleepModeClass.class);
							// A missing required key throws. Entries parsed so far stay in
							// userDatas, and the list has been told of each.
							userDatas.add(userDataBean);
							mAdapter.notifyDataSetChanged();
						}
					}
					mAdapter.notifyDataSetChanged();
				} else if ("load_userdata".equalsIgnoreCase(jsonObject.getString("cmd"))) {
					// A failed load still stops the spinner.
					sleepLineListLv.onRefreshComplete();
				}
			} 
		} catch (Exception e) {
			// The catch takes any exception, so a malformed reply is only logged and the list
			// keeps whatever was built up to that point.
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A tap while nothing is loaded opens nothing.
		if(userDatas==null || userDatas.size()==0)return ;
		Intent intent = new Intent(this,EditSleepActivity.class);
		intent.putExtra("type", "editSleepLine");
		// The whole list is passed along with the tapped index, not just one entry.
		intent.putExtra("userData", (Serializable)userDatas);
		intent.putExtra("devBean", mData);
		intent.putExtra("sleepnotify", sleepnotify);
		intent.putExtra("notifyDataid", notifyDataid);
		// Subtracting one maps list position 1 to index 0 of userDatas, since the list counts one
		// row ahead of the first curve.
		intent.putExtra("position", position-1);
		startActivity(intent);
	}
}
