/*
 * Lets the user reshape an hourly temperature curve that arrives by intent, shows it on a
 * TrendView chart, and hands the edited list back as the activity result. onCreate calls findView,
 * initData and initEvent in that order, because initData already writes to the title view and the
 * chart. Every redraw passes a copied prefix of listPoint to initCurveView: two points when
 * durationSleep is 1, otherwise durationSleep points. Dragging a grabbed point writes a 16..32
 * value into listPoint, and the preset buttons refill listPoint with 24 points from
 * commonCurveBean. The complete action returns all of listPoint, not only the shown prefix.
 */
package at.icool.phone.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import at.icool.phone.R;
import at.icool.phone.bean.CommonCurveDataBean;
import at.icool.phone.bean.Point;
import at.icool.phone.frame.ATActivityBase;
import at.icool.phone.views.MyListener;
import at.icool.phone.views.TrendView;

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

public class TempratureCurveActivity extends ATActivityBase implements View.OnClickListener {
	private ArrayList<Point> listPoint;
	private TrendView curveTrendView;
	private LineChartData lineData;
	/**
	 * Index of the point grabbed in the open callback, or -1 when none; drags are ignored while it
	 * is negative and ACTION_UP resets it.
	 */
	private int selected = -1;
	private TextView lineNameTv, completeTv;
	private ImageView backIv;
	/**
	 * Gates both the complete action and the preset buttons in onClick.
	 */
	private boolean isEditing = true;
	private String sleepLineName;
	/**
	 * Number of points drawn; the value 1 is special-cased to two points, and it also changes how
	 * the x labels are numbered.
	 */
	private int durationSleep = 10;
	private Button adultBtn, childBtn, oldBtn, babyBtn;
	/**
	 * initEvent and onClick pass these to changeCurve, which maps each one to a row of
	 * commonCurveBean.userdata.
	 */
	private final int STATUS_ADULT = 0, STATUS_CHILD = 1, STATUS_OLD = 2,
			STATUS_BABY = 3, STATUS_PERSONAL = 4;
	private int currentStatus = 0;// adult-->0 child-->1 old-->2 baby-->3
	private CommonCurveDataBean commonCurveBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temprature_curve);
		findView();
		initData();
		initEvent();

	}

	private void initEvent() {
		curveTrendView.setOnMyListener(new MyListener() {
			@Override
			public void open(SelectedValue selectedValue, MotionEvent event) {
				// The second index is the point's position within the single line, and it is used
				// directly as an index into listPoint. That works because the chart always shows a
				// prefix starting at index 0.
				selected = selectedValue.getSecondIndex();
			}

			@Override
			public void close(SelectedValue selectedValue, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					if (selected >= 0) {
						// map the touch height onto the 16..32 degree range
						int value = 32 - (int) (16.0F
								* event.getY() / curveTrendView.getHeight());
						// A drag outside the view can give a value above 32 or below 16, and such
						// moves are dropped.
						if (value >= 16
								&& value <= 32) {
							listPoint.get(selected).setTemp(value);

							// Each accepted move rebuilds the whole chart from a fresh copy, so
							// the drawn line follows the finger.
							if (durationSleep == 1) {
								initCurveView(subListPointDatas(listPoint, 0, 2));
							} else {
								initCurveView(subListPointDatas(listPoint, 0,
										durationSleep));
							}
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					selected = -1;
					break;
				default:
					break;
				}
			}
		});
	}

	private void initData() {
		Intent intent = getIntent();
		listPoint = (ArrayList<Point>) intent.getSerializableExtra("listPointData");
		Log.e("abc", listPoint.size()+"listpointsize");
		commonCurveBean = (CommonCurveDataBean) intent.getSerializableExtra("commonCurveData");
		sleepLineName = intent.getStringExtra("lineName");
		// Integer.parseInt throws NumberFormatException if this extra is absent or not numeric.
		durationSleep = Integer.parseInt(intent.getStringExtra("durationSleep"));
		Log.e("aaa", "durationSleep-->" + durationSleep);
		if (sleepLineName != null && !TextUtils.isEmpty(sleepLineName)) {
			lineNameTv.setText(sleepLineName);
		}
		// Same prefix rule as the redraws: duration 1 draws points 0 and 1, and duration 10 draws
		// points 0 to 9.
		if (durationSleep == 1) {
			initCurveView(subListPointDatas(listPoint, 0, 2));
		} else {
			initCurveView(subListPointDatas(listPoint, 0, durationSleep));
		}
	}

	private void initCurveView(ArrayList<Point> listPoint) {
		List<AxisValue> axisBottomValues = new ArrayList<AxisValue>();
		List<PointValue> pointValues = new ArrayList<PointValue>();
		for (int j = 0; j < listPoint.size(); j++) {
			// The y value is shifted by -16, so 16℃ sits at y 0 and 32℃ at y 16, matching the 17
			// left-axis labels.
			pointValues.add(j, new PointValue(j, listPoint.get(j).getTemp()
					- 16));
			// With duration 1 a label shows the raw time (time "0" gives "0h"); otherwise it shows
			// time+1 (time "0" gives "1h").
			if (durationSleep == 1) {
				axisBottomValues.add(j,
						new AxisValue(j).setLabel(Integer.parseInt(listPoint
								.get(j).getTime()) + "h"));
			} else {
				axisBottomValues.add(j,
						new AxisValue(j).setLabel((Integer.parseInt(listPoint
								.get(j).getTime()) + 1) + "h"));
			}

		}

		List<AxisValue> axisLeftValues = new ArrayList<AxisValue>();
		for (int i = 0; i < 17; i++) {
			axisLeftValues.add(
					i,
					new AxisValue(i).setLabel(16 + i
							+ "℃"));
		}
		// 构造一条线
		Line mLine = new Line(pointValues);
		mLine.setCubic(true);
		mLine.setHasLabels(true);
		mLine.setColor(Color.parseColor("#99ffffff"));

		List<Line> lines = new ArrayList<Line>();
		lines.add(mLine);
		lineData = new LineChartData();
		lineData.setLines(lines);
		// Size 0 hides the value labels even though the line has labels enabled.
		lineData.setValueLabelTextSize(0);

		lineData.setAxisXBottom(new Axis(axisBottomValues).setHasLines(true)
				.setMaxLabelChars(4).setTextColor(Color.parseColor("#ffffff")));
		lineData.setAxisYLeft(new Axis(axisLeftValues).setHasLines(true)
				.setMaxLabelChars(4).setTextColor(Color.parseColor("#ffffff")));
		curveTrendView.setLineChartData(lineData);
		// With automatic calculation off, the fixed viewport below sets the ranges: x from 0 to
		// size-1, and y from 17 at the top down to 0. For 10 points that is x 0..9. Zooming is
		// allowed only horizontally.
		curveTrendView.setViewportCalculationEnabled(false);
		curveTrendView.setZoomType(ZoomType.HORIZONTAL);
		Viewport v = new Viewport(0, 17.0F,
				listPoint.size() - 1, 0);
		curveTrendView.setMaximumViewport(v);
		curveTrendView.setCurrentViewport(v);
	}

	private void findView() {
		lineNameTv = (TextView) findViewById(R.id.tv_temprature_curve_title);
		backIv = (ImageView) findViewById(R.id.iv_temprature_curve_back);
		completeTv = (TextView) findViewById(R.id.tv_temprature_curve_complete);
		curveTrendView = (TrendView) findViewById(R.id.trend_view_curve);
		adultBtn = (Button) findViewById(R.id.btn_curve_adult);
		childBtn = (Button) findViewById(R.id.btn_curve_child);
		oldBtn = (Button) findViewById(R.id.btn_curve_old);
		babyBtn = (Button) findViewById(R.id.btn_curve_baby);

		backIv.setOnClickListener(this);
		completeTv.setOnClickListener(this);
		adultBtn.setOnClickListener(this);
		childBtn.setOnClickListener(this);
		oldBtn.setOnClickListener(this);
		babyBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Sends back the full listPoint under the same key it was received with, including the
		// points outside the drawn prefix.
		case R.id.tv_temprature_curve_complete:
			if (isEditing) {
				Intent intent = new Intent();
				intent.putExtra("listPointData", listPoint);
				this.setResult(Activity.RESULT_OK, intent);
				this.finish();
			}
			break;
		case R.id.iv_temprature_curve_back:
			this.finish();
			break;
		} 
		// This runs after the first switch as well; the back and complete ids match none of these
		// cases, so only the preset buttons act here.
		if (isEditing) {
			switch (v.getId()) {
			case R.id.btn_curve_adult:
				changeCurve(STATUS_ADULT);
				currentStatus = STATUS_ADULT;
				break;
			case R.id.btn_curve_child:
				changeCurve(STATUS_CHILD);
				currentStatus = STATUS_CHILD;
				break;
			case R.id.btn_curve_old:
				changeCurve(STATUS_OLD);
				currentStatus = STATUS_OLD;
				break;
			case R.id.btn_curve_baby:
				changeCurve(STATUS_BABY);
				currentStatus = STATUS_BABY;
				break;
			}
		}
	}

	/**
	 * Maps a status to a row of userdata: adult 3, child 1, old 0, baby 2. Any other value falls
	 * back to row 0.
	 */
	private void changeCurve(int type) {
		int position = 0;
		switch (type) {
		case STATUS_ADULT: // 成人曲线
			position = 3;
			break;
		case STATUS_CHILD:
			position = 1;
			break;
		case STATUS_OLD:
			position = 0;
			break;
		case STATUS_BABY: // 婴幼儿
			position = 2;
			break;
		default:
			break;
		}
		getListPoint(commonCurveBean, position);

		if (durationSleep == 1) {
			initCurveView(subListPointDatas(listPoint, 0, 2));
		} else {
			initCurveView(subListPointDatas(listPoint, 0, durationSleep));
		}
	}

	private void getListPoint(CommonCurveDataBean curveBean,
			int position) {
		Point point = null;
		// Clears listPoint in place, so the list received from the intent now holds the preset.
		// That same list is returned on complete.
		listPoint.clear();
		// Builds 24 points, with time "0".."23" taken from fields p0..p23. Each field goes through
		// Integer.parseInt, which throws on non-numeric text.
		for (int i = 0; i < 24; i++) {
			switch (i) {
			case 0:
				point = new Point(i + "", Integer.parseInt(curveBean.userdata
						.get(position).p0));
				break;
			case 1:
				point = new Point(i + "", Integer.parseInt(curveBean.userdata
						.get(position).p1));
				break;
			case 2:
				point = new Point(i + "", Integer.parseInt(curveBean.userdata
						.get(position).p2));
				break;
			case 3:
				point = new Point(i + "", Integer.parseInt(curveBean.userdata
						.get(position).p3));
				break;
			case 4:
				point = new Point(i + "", Integer.parseInt(curveBean.userdata
						.get(position).p4));
				break;
			case 5:
				point = new Point(i + "", Integer.parseInt(curveBean.userdata
						.get(position).p5));
				break;
			case 6:
				point = new Point(i + "", Integer.parseInt(curveBean.userdata
						.get(position).p6));
				break;
			case 7:
				point = new Point(i + "", Integer.parseInt(curveBean.userdata
						.get(position).p7));
				break;
			case 8:
				point = new Point(i + "", Integer.parseInt(curveBean.userdata
						.get(position).p8));
				break;
			case 9:
				point = new Point(i + "", Integer.parseInt(curveBean.userdata
						.get(position).p9));
				break;
			case 10:
				point = new Point(i + "", Integer.parseInt(curveBean.userdata
						.get(position).p10));
				break;
			case 11:
				point = new Point(i + "", Integer.parseInt(curveBean.userdata
						.get(position).p11));
				break;
			case 12:
				point = new Point(i + "", Integer.parseInt(curveBean.userdata
						.get(position).p12));
				break;
			case 13:
				point = new Point(i + "", Integer.parseInt(curveBean.userdata
						.get(position).p13));
				break;
			case 14:
				point = new Point(i + "", Integer.parseInt(curveBean.userdata
						.get(position).p14));
				break;
			case 15:
				point = new Point(i + "", Integer.parseInt(curveBean.userdata
						.get(position).p15));
				break;
			case 16:
				point = new Point(i + "", Integer.parseInt(curveBean.userdata
						.get(position).p16));
				break;
			case 17:
				point = new Point(i + "", Integer.parseInt(curveBean.userdata
						.get(position).p17));
				break;
			case 18:
				point = new Point(i + "", Integer.parseInt(curveBean.userdata
						.get(position).p18));
				break;
			case 19:
				point = new Point(i + "", Integer.parseInt(curveBean.userdata
						.get(position).p19));
				break;
			case 20:
				point = new Point(i + "", Integer.parseInt(curveBean.userdata
						.get(position).p20));
				break;
			case 21:
				point = new Point(i + "", Integer.parseInt(curveBean.userdata
						.get(position).p21));
				break;
			case 22:
				point = new Point(i + "", Integer.parseInt(curveBean.userdata
						.get(position).p22));
				break;
			case 23:
				point = new Point(i + "", Integer.parseInt(curveBean.userdata
						.get(position).p23));
				break;
			}
			// point is assigned on every pass, because the switch covers each i from 0 to 23.
			listPoint.add(point);
		}

	}

	/**
	 * Returns null when toIndex is not greater than fromIndex. Otherwise it copies indices
	 * fromIndex to toIndex-1, and it throws IndexOutOfBoundsException if toIndex exceeds the list
	 * size.
	 */
	public ArrayList<Point> subListPointDatas(
			ArrayList<Point> listPointDatas, int fromIndex, int toIndex) {

		ArrayList<Point> tempPoints = new ArrayList<Point>();
		tempPoints.clear();
		Point copyPoint = null;
		if (toIndex <= fromIndex) {
			return null;
		} else {
			/**
			 * 深度复制一份集合，直接用ArrayList<Point>
			 * tempPoints=(ArrayList)listPointDatas
			 * .subList(fromIndex, toIndex);的话，对集合内数据的修改，依旧会反映到原集合。
			 */
			for (int i = fromIndex; i < toIndex; i++) {
				copyPoint = new Point(listPointDatas.get(i).time,
						listPointDatas.get(i).temp);
				tempPoints.add(copyPoint);
			}

		}

		return tempPoints;
	}
}
