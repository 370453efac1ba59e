/*
 * Lists the model numbers of one air conditioner brand and, when one is tapped, either sends that
 * model's code to a friend through the server or opens automatic matching. The brand comes in the
 * intent. For a real model a send_msg command goes out at once, a waiting dialog appears, and the
 * same command is resent every three seconds while no reply has arrived. Replies reach
 * onDataCallback, where a successful ARC_BRAND reply with the dialog showing closes it, sets
 * dataReceived to stop the resends and opens button matching. airTypeKeys and airTypeValues are
 * filled together, so one list position gives both a label and a code.
 */
package at.icool.phone.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import at.icool.phone.R;
import at.icool.phone.bean.AirBrand;
import at.icool.phone.bean.ArcBrand;
import at.icool.phone.communication.DataSendToServer;
import at.icool.phone.frame.ATActivityBase;
import at.icool.phone.views.CircularImage;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceAirTypeActivity extends ATActivityBase implements
		View.OnClickListener {

	// 所有空调的型号
	private List<String> airTypeKeys = new ArrayList<String>();
	/**
	 * The first code of each model, as text, at the same index as its label in airTypeKeys; the
	 * tap handler reads the code by list position.
	 */
	private List<String> airTypeValues = new ArrayList<String>();
	private ListView airTypeLv;
	private ImageView backIv;
	private String friendName = "";
	private ArcBrand brand;
	private AirBrand bean;
	/**
	 * Checked by each resend runnable before it sends. It is set only in onDataCallback and never
	 * cleared, so after one success a later tap sends once and does not repeat.
	 */
	private boolean dataReceived;
	/**
	 * Points at the handler held by the base class, and every resend runnable is posted to it.
	 */
	private Handler mHandler = handler;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice_air_type);
		findViews();
		// findViews must run first because initData sets the adapter and click listener on
		// airTypeLv.
		initData();

	}

	private void initData() {
		// Without the Air_brand extra, or with no model list, the list gets no adapter and no
		// click handler.
		bean = (AirBrand) getIntent().getSerializableExtra("Air_brand");
		friendName = getIntent().getStringExtra("friend");
		if (bean != null) {
			List<AirBrand.Model> models = bean.getModel_numbers();
			if (models != null) {
				for (int i = 0; i < models.size(); i++) {
					AirBrand.Model model = models.get(i);
					airTypeKeys.add(model.getModel_number());
					// Each model needs at least one code, since only index 0 is read; it is stored
					// as a string.
					airTypeValues.add(model.getCodes()[0] + "");
				}
				airTypeLv.setAdapter(new AirTypeAdpter());
				airTypeLv
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, final int position, long id) {
								// An entry labelled Other, in English (any case) or in Chinese,
								// goes to automatic matching; any other label is sent as a code.
								if (!"其他".equalsIgnoreCase(airTypeKeys
										.get(position))
										&& !"Other"
												.equalsIgnoreCase(airTypeKeys
														.get(position))) {
									try {
										// 每三秒重发一次，直到收到回复
										mHandler.postDelayed(new Runnable() {

											@Override
											public void run() {
												if (!dataReceived) {
													try {
														JSONObject jsonO = new JSONObject();
														jsonO.put(
																"cmd",
																"send_msg");
														jsonO.put(
																"to_username",
																friendName);
														brand = new ArcBrand(
																airTypeValues
																		.get(position),
																"success");
														jsonO.put("msg",
																brand.toString());
														jsonO.put(
																"subject",
																"command");
														DataSendToServer
																.sendToServer(jsonO);
													} catch (JSONException e) {
														e.printStackTrace();
													}
													mHandler.postDelayed(this,
															3000);
												}

											}
										}, 3000);
										// The first send happens here at once. The runnable above
										// first fires after 3000 ms, so sends go out at 0 s, 3 s,
										// 6 s and so on until dataReceived is set or the screen
										// is destroyed. Each click posts its own runnable, and all
										// of them share that one flag.
										JSONObject jsonO = new JSONObject();
										jsonO.put("cmd",
												"send_msg");
										jsonO.put("to_username", friendName);
										// The msg field is the string form of an ArcBrand holding
										// the tapped model's code and the status success.
										brand = new ArcBrand(airTypeValues
												.get(position), "success");
										jsonO.put("msg", brand.toString());
										jsonO.put("subject",
												"command");
										DataSendToServer.sendToServer(jsonO);

										// onDataCallback acts only while this dialog is showing,
										// so a reply that arrives with no dialog up is ignored.
										mProgressDialog = ProgressDialog
												.show(ChoiceAirTypeActivity.this,
														null,
														getResources()
																.getString(
																		R.string.text_loading_smarthome));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									Intent intent = new Intent(
											ChoiceAirTypeActivity.this,
											AirBrandAutoMatchActivity.class);
									// Passes only the tapped Model under the same Air_brand key
									// this screen reads, along with the friend name.
									intent.putExtra(
											"Air_brand",
											bean
													.getModel_numbers().get(
															position));
									LogUitl.d("======跳转到空调匹配时带过去的选择的品牌"
											+ bean.getBrand());
									intent.putExtra("friend", friendName);
									startActivity(intent);
								}
							}
						});
			}
		}
	}

	private void findViews() {
		backIv = (ImageView) findViewById(R.id.iv_back_choice_type);
		airTypeLv = (ListView) findViewById(R.id.lv_all_air_type);
		backIv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_choice_type:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A model tap still waiting for its reply resends no more once the screen is gone.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Acts only on a reply with result success and cmd send_msg whose msg is a JSON string with
	 * status success and cmd ARC_BRAND, while the waiting dialog of a model tap is up. A missing key
	 * throws JSONException, which is only logged.
	 */
	@Override
	public void onDataCallback(JSONObject jsonObject) {
		super.onDataCallback(jsonObject);
		try {
			String result = jsonObject.getString("result");
			LogUitl.d("result" + result);
			if ("success".equalsIgnoreCase(result)) {
				String cmd = jsonObject.getString("cmd");
				if ("send_msg".equalsIgnoreCase(cmd)) {
					// msg arrives as a string holding JSON and is parsed a second time here.
					JSONObject msgJson = new JSONObject(
							jsonObject.getString("msg"));
					LogUitl.d("jsonObject2" + msgJson.toString());
					String status = msgJson.getString("status");
					if ("success".equalsIgnoreCase(status)) {
						if ("ARC_BRAND"
								.equalsIgnoreCase(msgJson.getString("cmd"))) {
							if (mProgressDialog != null
									&& mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
								// Setting the flag stops every pending resend loop before the next
								// screen opens.
								dataReceived = true;
								Intent intent = new Intent(
										ChoiceAirTypeActivity.this,
										AirButtonMatchActivity.class);
								intent.putExtra("friend", friendName);
								startActivity(intent);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 所有空调的Adapter
	class AirTypeAdpter extends BaseAdapter {

		@Override
		public int getCount() {
			// getCount and getView both read airTypeKeys by position, so rows appear in the order
			// initData added them.
			return airTypeKeys != null ? airTypeKeys.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return airTypeKeys != null ? airTypeKeys.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Hodler hodler;
			// A row is inflated, and its views cached in a Hodler tag, only when there is no
			// recycled view to reuse.
			if (convertView == null) {
				hodler = new Hodler();
				convertView = LayoutInflater.from(ChoiceAirTypeActivity.this)
						.inflate(R.layout.item_brand_lv, null);
				hodler.airBrandName = (TextView) convertView
						.findViewById(R.id.tv_brand);
				hodler.airBrandIvIcon = (CircularImage) convertView
						.findViewById(R.id.iv_brand);
				convertView.setTag(hodler);
			} else {
				hodler = (Hodler) convertView.getTag();
			}
			hodler.airBrandName.setText(airTypeKeys.get(position));
			// Every row shows the brand logo, looked up by name as logo_ plus the lower-cased
			// brand pinyin; if no drawable has that name, getIdentifier returns 0 and the uri ends
			// in 0.
			String uri = "drawable://"
					+ getResources().getIdentifier(
							"logo_" + bean.getPinyin().toLowerCase(),
							"drawable", getPackageName());
			ImageLoader.getInstance().displayImage(uri, hodler.airBrandIvIcon);
			return convertView;
		}

		private final class Hodler {
			TextView airBrandName;
			CircularImage airBrandIvIcon;
		}

	}
}
