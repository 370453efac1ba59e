/*
 * Shows and edits a 24-point hourly temperature curve for the device passed in the "devBean"
 * extra. Preset curves come from the "common_data" preferences cache when present; otherwise a
 * "load_userdata" request goes to the server, and onDataCallback caches the reply and re-runs
 * loadCommonData so the cached path builds the chart. listPoint holds the curve; the chart always
 * shows a copy of its first 10 entries, and drags or preset buttons change listPoint and redraw.
 * "Complete" passes the full listPoint to EditSleepActivity.
 */
package at.icool.phone.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import at.icool.phone.R;
import at.icool.phone.bean.CommonCurveDataBean;
import at.icool.phone.bean.DevBean;
import at.icool.phone.bean.Point;
import at.icool.phone.communication.DataSendToServer;
import at.icool.phone.frame.ATActivityBase;
import at.icool.phone.views.MyListener;
import at.icool.phone.views.TrendView;

import com.google.gson.Gson;
import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SelectedValue;
import lecho.lib.hellocharts.model.Viewport;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTempCurveActivity extends ATActivityBase implements View.OnClickListener {

	private ImageView backIv;
	private TextView completeTv;
	private TrendView curveTrendView;
	private Button adultBtn;
	private Button childBtn;
	private Button oldBtn;
	private Button babyBtn;
	private CommonCurveDataBean commonCurveBean;
	private LineChartData lineData;
	private DevBean mData;
	/**
	 * Working curve of 24 points, one per hour index, with time as the index string ("0".."23");
	 * only indices 0..9 are drawn, but all 24 are handed on.
	 */
	private ArrayList<Point> listPoint = new ArrayList<Point>();
	private int selected = -1; // 滑动中触摸到的点
	/**
	 * Set once preset data is parsed, from cache or server reply; until then every button except
	 * back shows a loading toast and asks for the data again.
	 */
	private boolean dataReceived = false;
	/**
	 * Set just before leaving for EditSleepActivity, so any later initCurveView call does nothing.
	 */
	private boolean finishActivity = false;

	/**
	 * Preset choices; changeCurve maps them to userdata entries (adult 3, child 1, old 0, baby 2).
	 */
	private final int STATUS_ADULT = 0;
	private final int STATUS_CHILD = 1;
	private final int STATUS_OLD = 2;
	private final int STATUS_BABY = 3;
	private int currentStatus = STATUS_ADULT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_temprature_curve);
		findViews();
		initData();
	}

	private void initData() {
		mData = (DevBean) getIntent().getSerializableExtra("devBean");
		loadCommonData();
	}

	/**
	 * With cached JSON, builds listPoint, draws it and wires the drag handler at once; without it,
	 * only sends the request, and the chart appears later when onDataCallback stores the reply and
	 * calls back here.
	 */
	private void loadCommonData() {
		SharedPreferences sp = getSharedPreferences("common_data",
				Context.MODE_PRIVATE);
		String commonCurveJson = sp.getString("load_userdata", null);
		LogUitl.d("sp中的数据是否为空-------------》" + (commonCurveJson == null));
		if (!TextUtils.isEmpty(commonCurveJson)) {
			dataReceived = true;
			LogUitl.d("从sp中获取到的数据" + commonCurveJson);
			commonCurveBean = new Gson().fromJson(commonCurveJson,
					CommonCurveDataBean.class);
			// Must run before initCurveView, because subListPointDatas reads indices 0..9 of
			// listPoint.
			changePoints();
			initCurveView(subListPointDatas(listPoint, 0, 10));
			initEvent();
		} else {
			// Requests the "sleep_curve" presets for the device name from the intent; mData must
			// be non-null here.
			try {
				JSONObject jsonO = new JSONObject();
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

	/**
	 * Returns new Point copies for indices start (inclusive) to end (exclusive), so the chart data
	 * is separate from listPoint; null when end <= start. end must not exceed listPoint.size(),
	 * e.g. (0, 10) needs at least 10 points.
	 */
	public ArrayList<Point> subListPointDatas(ArrayList<Point> listPoint,
			int start, int end) {
		ArrayList<Point> tmpList = new ArrayList<Point>();
		tmpList.clear();
		if (end <= start) {
			tmpList = null;
		} else {
			for (int i = start; i < end; i++) {
				Point point = new Point(listPoint.get(i).time,
						listPoint.get(i).temp);
				tmpList.add(point);
			}
		}
		return tmpList;
	}

	private void initEvent() {

		// open records which point was touched; close handles the following move and release
		// events for that point.
		curveTrendView.setOnMyListener(new MyListener() {
			@Override
			public void open(SelectedValue selectedValue, MotionEvent event) {
				// The second index is the point's position in the line; since the chart starts at
				// listPoint index 0, it is also the listPoint index.
				selected = selectedValue.getSecondIndex();
			}

			@Override
			public void close(SelectedValue selectedValue, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					// Releasing the finger ends the drag, so later moves change nothing until a
					// new point is touched.
					selected = -1;
					break;
				case MotionEvent.ACTION_MOVE:
					if (selected >= 0) {
						// Maps the touch height linearly onto 32..16: the top edge gives 32 and
						// the bottom edge 16; e.g. height 800, y 200 gives 32 - 4 = 28.
						int value = 32 - (int) (16 * event.getY() / curveTrendView
										.getHeight());
						// Touches above or below the view give values outside 16..32 and are
						// ignored.
						if (value >= 16 && value <= 32) {
							listPoint.get(selected).setTemp(value);
							LogUitl.d("改变了sm中的值listPoint.temp"
									+ listPoint.get(selected).temp);
							// Rebuilds the whole chart from listPoint so the new temperature shows
							// at once.
							initCurveView(subListPointDatas(listPoint, 0, 10));
						}
					}
					break;
				}
			}
		});

	}

	/**
	 * Builds the chart from scratch on each call: each temperature is drawn as temp - 16, so
	 * 16..32 fills y 0..16, and each x label shows the hour plus one.
	 */
	private void initCurveView(ArrayList<Point> points) {
		if (finishActivity) {
			return;
		} else {
			LogUitl.d("-------------\n--\n\n改变点");
			List<AxisValue> bottomaxisValues = new ArrayList<AxisValue>();
			List<PointValue> values = new ArrayList<PointValue>();
			for (int i = 0; i < points.size(); i++) {
				// Subtracting 16 lines the point up with the left axis, where value i carries the
				// label i + 16 ℃.
				values.add(new PointValue(i, points.get(i).getTemp() - 16));
				bottomaxisValues.add(new AxisValue(i).setLabel(Integer
						.parseInt(points.get(i).getTime()) + 1 + ""));
			}
			List<AxisValue> leftaxisValues = new ArrayList<AxisValue>();
			for (int i = 0; i <= 16; i++) {
				leftaxisValues.add(new AxisValue(i).setLabel((i + 16) + "℃"));
			}
			Line line = new Line(values);
			line.setCubic(true);
			line.setHasLabels(true);
			line.setColor(Color.parseColor("#ffffff"));
			List<Line> lines = new ArrayList<Line>();
			lines.add(line);
			lineData = new LineChartData();
			// A value label size of 0 keeps per-point labels out of sight even though the line has
			// labels on.
			lineData.setValueLabelTextSize(0);
			lineData.setValueLabelsTextColor(Color.parseColor("#ffffff"));
			lineData.setLines(lines);
			lineData.setAxisXBottom(new Axis(bottomaxisValues).setHasLines(true)
					.setMaxLabelChars(4).setTextColor(Color.parseColor("#ffffff")));
			lineData.setAxisYLeft(new Axis(leftaxisValues).setHasLines(true)
					.setMaxLabelChars(4).setTextColor(Color.parseColor("#ffffff")));

			curveTrendView.setLineChartData(lineData);
			// Automatic viewport fitting is turned off so the fixed viewport below applies and the
			// y range stays 0..17 while points move.
			curveTrendView.setViewportCalculationEnabled(false);
			curveTrendView.setZoomType(ZoomType.HORIZONTAL);

			// Left 0, top 17, right last index, bottom 0: for 10 points x runs 0..9, and the extra
			// unit above 16 keeps a 32 ℃ point from sitting on the top edge.
			final Viewport v = new Viewport(0, 17, points.size() - 1, 0);

			curveTrendView.setMaximumViewport(v);
			curveTrendView.setCurrentViewport(v);
		}
	}

	/**
	 * Appends 24 points (time "0".."23") and then overwrites each temperature with p0..p23 of
	 * userdata entry 1; each pN must be a numeric string or parseInt throws.
	 */
	private void changePoints() {
		if (commonCurveBean != null) {
			for (int i = 0; i < 24; i++) {
				Point point = new Point(i + "", i);
				listPoint.add(point);
			}
			listPoint.get(0).temp = Integer
					.parseInt(commonCurveBean.userdata.get(1).p0);
			listPoint.get(1).temp = Integer
					.parseInt(commonCurveBean.userdata.get(1).p1);
			listPoint.get(2).temp = Integer
					.parseInt(commonCurveBean.userdata.get(1).p2);
			listPoint.get(3).temp = Integer
					.parseInt(commonCurveBean.userdata.get(1).p3);
			listPoint.get(4).temp = Integer
					.parseInt(commonCurveBean.userdata.get(1).p4);
			listPoint.get(5).temp = Integer
					.parseInt(commonCurveBean.userdata.get(1).p5);
			listPoint.get(6).temp = Integer
					.parseInt(commonCurveBean.userdata.get(1).p6);
			listPoint.get(7).temp = Integer
					.parseInt(commonCurveBean.userdata.get(1).p7);
			listPoint.get(8).temp = Integer
					.parseInt(commonCurveBean.userdata.get(1).p8);
			listPoint.get(9).temp = Integer
					.parseInt(commonCurveBean.userdata.get(1).p9);
			listPoint.get(10).temp = Integer
					.parseInt(commonCurveBean.userdata.get(1).p10);
			listPoint.get(11).temp = Integer
					.parseInt(commonCurveBean.userdata.get(1).p11);
			listPoint.get(12).temp = Integer
					.parseInt(commonCurveBean.userdata.get(1).p12);
			listPoint.get(13).temp = Integer
					.parseInt(commonCurveBean.userdata.get(1).p13);
			listPoint.get(14).temp = Integer
					.parseInt(commonCurveBean.userdata.get(1).p14);
			listPoint.get(15).temp = Integer
					.parseInt(commonCurveBean.userdata.get(1).p15);
			listPoint.get(16).temp = Integer
					.parseInt(commonCurveBean.userdata.get(1).p16);
			listPoint.get(17).temp = Integer
					.parseInt(commonCurveBean.userdata.get(1).p17);
			listPoint.get(18).temp = Integer
					.parseInt(commonCurveBean.userdata.get(1).p18);
			listPoint.get(19).temp = Integer
					.parseInt(commonCurveBean.userdata.get(1).p19);
			listPoint.get(20).temp = Integer
					.parseInt(commonCurveBean.userdata.get(1).p20);
			listPoint.get(21).temp = Integer
					.parseInt(commonCurveBean.userdata.get(1).p21);
			listPoint.get(22).temp = Integer
					.parseInt(commonCurveBean.userdata.get(1).p22);
			listPoint.get(23).temp = Integer
					.parseInt(commonCurveBean.userdata.get(1).p23);
		}

	}

	/**
	 * Looks up the views and routes the back, complete and four preset clicks to onClick.
	 */
	private void findViews() {
		backIv = (ImageView) findViewById(R.id.iv_add_temprature_curve_back);
		backIv.setOnClickListener(this);
		completeTv = (TextView) findViewById(R.id.tv_add_temprature_curve_complete);
		completeTv.setOnClickListener(this);
		curveTrendView = (TrendView) findViewById(R.id.trend_view_add_curve);
		adultBtn = (Button) findViewById(R.id.btn_curve_adult);
		childBtn = (Button) findViewById(R.id.btn_curve_child);
		oldBtn = (Button) findViewById(R.id.btn_curve_old);
		babyBtn = (Button) findViewById(R.id.btn_curve_baby);
		adultBtn.setOnClickListener(this);
		childBtn.setOnClickListener(this);
		oldBtn.setOnClickListener(this);
		babyBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_add_temprature_curve_back:
			finish();
			break;
		// Hands the full 24-point listPoint, not just the 10 shown, to EditSleepActivity in "add"
		// mode, then closes this screen.
		case R.id.tv_add_temprature_curve_complete: { // 完成
			if (!dataReceived) {
				showToast(getResources().getString(R.string.text_loading_net_data));
				loadCommonData();
				break;
			}
			// Set before startActivity so this screen no longer redraws once it is left.
			finishActivity = true;
			Intent intent = new Intent(this, EditSleepActivity.class);
			intent.putExtra("type", "add");
			intent.putExtra("devBean", mData);
			intent.putExtra("listPointData", listPoint);
			startActivity(intent);
			finish();
			break;
		}
		case R.id.btn_curve_adult: // 成人
			if (!dataReceived) {
				showToast(getResources().getString(R.string.text_loading_net_data));
				loadCommonData();
			} else {
				changeCurve(STATUS_ADULT);
				currentStatus = STATUS_ADULT;
			}
			break;
		case R.id.btn_curve_child: // 儿童
			if (!dataReceived) {
				showToast(getResources().getString(R.string.text_loading_net_data));
				loadCommonData();
				break;
			}
			changeCurve(STATUS_CHILD);
			currentStatus = STATUS_CHILD;
			break;
		case R.id.btn_curve_old: // 老人
			if (!dataReceived) {
				showToast(getResources().getString(R.string.text_loading_net_data));
				loadCommonData();
				break;
			}
			changeCurve(STATUS_OLD);
			currentStatus = STATUS_OLD;
			break;
		case R.id.btn_curve_baby: // 婴儿
			if (!dataReceived) {
				showToast(getResources().getString(R.string.text_loading_net_data));
				loadCommonData();
				break;
			}
			changeCurve(STATUS_BABY);
			currentStatus = STATUS_BABY;
			break;

		}
	}

	/**
	 * Replaces listPoint with the chosen preset and redraws its first 10 points; edits made by
	 * dragging are lost.
	 */
	private void changeCurve(int status) {
		int position = 0;
		switch (status) {
		case STATUS_ADULT:
			position = 3;
			break;
		case STATUS_CHILD:
			position = 1;
			break;
		case STATUS_OLD:
			position = 0;
			break;
		case STATUS_BABY:
			position = 2;
			break;
		}
		getListPoint(commonCurveBean, position);
		initCurveView(subListPointDatas(listPoint, 0, 10));
	}

	/**
	 * Clears listPoint and rebuilds all 24 points from p0..p23 of userdata[position]; userdata
	 * must hold that index and each value must parse as an int.
	 */
	private void getListPoint(CommonCurveDataBean data, int position) {
		listPoint.clear();
		for (int i = 0; i < 24; i++) {
			Point point = null;
			switch (i) {
			case 0:
				point = new Point(i + "",
						Integer.parseInt(data.userdata.get(position).p0));
				break;
			case 1:
				point = new Point(i + "",
						Integer.parseInt(data.userdata.get(position).p1));
				break;
			case 2:
				point = new Point(i + "",
						Integer.parseInt(data.userdata.get(position).p2));
				break;
			case 3:
				point = new Point(i + "",
						Integer.parseInt(data.userdata.get(position).p3));
				break;
			case 4:
				point = new Point(i + "",
						Integer.parseInt(data.userdata.get(position).p4));
				break;
			case 5:
				point = new Point(i + "",
						Integer.parseInt(data.userdata.get(position).p5));
				break;
			case 6:
				point = new Point(i + "",
						Integer.parseInt(data.userdata.get(position).p6));
				break;
			case 7:
				point = new Point(i + "",
						Integer.parseInt(data.userdata.get(position).p7));
				break;
			case 8:
				point = new Point(i + "",
						Integer.parseInt(data.userdata.get(position).p8));
				break;
			case 9:
				point = new Point(i + "",
						Integer.parseInt(data.userdata.get(position).p9));
				break;
			case 10:
				point = new Point(i + "",
						Integer.parseInt(data.userdata.get(position).p10));
				break;
			case 11:
				point = new Point(i + "",
						Integer.parseInt(data.userdata.get(position).p11));
				break;
			case 12:
				point = new Point(i + "",
						Integer.parseInt(data.userdata.get(position).p12));
				break;
			case 13:
				point = new Point(i + "",
						Integer.parseInt(data.userdata.get(position).p13));
				break;
			case 14:
				point = new Point(i + "",
						Integer.parseInt(data.userdata.get(position).p14));
				break;
			case 15:
				point = new Point(i + "",
						Integer.parseInt(data.userdata.get(position).p15));
				break;
			case 16:
				point = new Point(i + "",
						Integer.parseInt(data.userdata.get(position).p16));
				break;
			case 17:
				point = new Point(i + "",
						Integer.parseInt(data.userdata.get(position).p17));
				break;
			case 18:
				point = new Point(i + "",
						Integer.parseInt(data.userdata.get(position).p18));
				break;
			case 19:
				point = new Point(i + "",
						Integer.parseInt(data.userdata.get(position).p19));
				break;
			case 20:
				point = new Point(i + "",
						Integer.parseInt(data.userdata.get(position).p20));
				break;
			case 21:
				point = new Point(i + "",
						Integer.parseInt(data.userdata.get(position).p21));
				break;
			case 22:
				point = new Point(i + "",
						Integer.parseInt(data.userdata.get(position).p22));
				break;
			case 23:
				point = new Point(i + "",
						Integer.parseInt(data.userdata.get(position).p23));
				break;
			}
			listPoint.add(point);
		}
	}

	/**
	 * Accepts only a successful "load_userdata" reply with the expected token, and only while no
	 * parsed data is held, so repeated replies are ignored.
	 */
	@Override
	public void onDataCallback(JSONObject jsonObject) {
		super.onDataCallback(jsonObject);
		try {
			if ("success".equalsIgnoreCase(jsonObject.getString("result"))
					&& "load_userdata".equalsIgnoreCase(jsonObject
							.getString("cmd"))
					&& "atsmartlife"
							.equalsIgnoreCase(jsonObject.getString("token"))
					&& !(dataReceived && commonCurveBean != null)) {
				dataReceived = true;
				// The parsed reply is also saved to preferences, so later visits take the cached
				// path without a request.
				commonCurveBean = new Gson().fromJson(jsonObject.toString(),
						CommonCurveDataBean.class);
				SharedPreferences sp = getSharedPreferences("common_data",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("load_userdata", jsonObject.toString());
				// commit writes synchronously, so the following loadCommonData reads the saved
				// JSON and builds the chart.
				editor.commit();
				loadCommonData();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
