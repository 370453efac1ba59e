/*
 * Shows one stored sleep temperature curve as a draggable line chart, lets the user switch between
 * curves or adjust hourly points, then uploads the result. initData reads the device and curve
 * list from the Intent and picks the starting curve. initCurve or changeCurve parse the curve's
 * hour count, then rebuild listPoint and redraw through initCurveView. Dragging edits listPoint,
 * the shared 24-point list. The complete button sends update_userdata with a 5 second timeout, and
 * onDataCallback answers a success reply by forwarding a send_msg command to the device and
 * closing the screen.
 */
package at.icool.phone.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import at.icool.phone.R;
import at.icool.phone.bean.ArcTempListBean;
import at.icool.phone.bean.DevBean;
import at.icool.phone.bean.Point;
import at.icool.phone.bean.SleepModeClass;
import at.icool.phone.bean.UserDataBean;
import at.icool.phone.communication.DataSendToServer;
import at.icool.phone.frame.ATActivityBase;
import at.icool.phone.views.MyListener;
import at.icool.phone.views.TrendView;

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

public class SwitchSleepLineActivity extends ATActivityBase implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView backIv;

	private TextView titleTv;

	private TextView completeTv;

	private TrendView curveTrendView;

	private LineChartData lineData;

	private TextView changeSettingTv;

	private PopupWindow mTitlePopupWindow;

	private ListView titlesLv;

	private TitleAdapter titleAdapter;

	private ArrayList<UserDataBean> userDatas;

	private SleepModeClass sleepMode;
	
	/** 存放点的list */
	private ArrayList<Point> listPoint = new ArrayList<Point>();

	/**
	 * Index of the point being dragged, from the chart's second index; -1 means no drag is in
	 * progress.
	 */
	private int selected = -1;

	/**
	 * Index of the curve whose isused flag is "1", or -1 if none is marked.
	 */
	private int isUsedPosition = -1;
	
	private int currentCurve = -1; //当前显示的是哪条曲线
	
	private DevBean mData;
	
	private int hourTime;
	
	private ProgressDialog mProgressDialog;
	
	private Handler mHandler = handler;
	
	/**
	 * Set by onDataCallback when the update reply arrives, so the 5 second timeout runnable knows
	 * not to report a timeout.
	 */
	private boolean dataReceived = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_switch_sleep_line);
		// Views must be bound first, because initData writes to titleTv and initCurveView draws
		// into curveTrendView.
		findViews();
		initData();
	}

	/**
	 * Picks the starting curve, builds the title popup and draws the first chart.
	 */
	private void initData() {
		Intent intent = getIntent();
		mData = (DevBean) intent.getSerializableExtra("devBean");
		userDatas = (ArrayList<UserDataBean>) intent.getSerializableExtra("userDatas");
		
		if(userDatas != null){
			// The loop has no break, so if several entries are marked "1" the last one wins.
			for (int i = 0; i < userDatas.size(); i++) {
				if ("1".equalsIgnoreCase(userDatas.get(i).isused)) {
					isUsedPosition = i;
					currentCurve = i;
					sleepMode = userDatas.get(currentCurve).SleepMode;
				}
			}
		}
		// No entry marked as used: fall back to the first curve, and leave the title text as it is
		// because isUsedPosition stays -1.
		if(currentCurve == -1){
			currentCurve = 0;
			sleepMode = userDatas.get(currentCurve).SleepMode;
		}

		if (isUsedPosition != -1) {
			titleTv.setText(userDatas.get(isUsedPosition).name);
		}

		View contentView = View.inflate(this, R.layout.popupwindow_list_sleep_line, null);
		mTitlePopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		titlesLv = (ListView) contentView.findViewById(R.id.lv_list_line_title);
		titleAdapter = new TitleAdapter();
		titlesLv.setAdapter(titleAdapter);
		titlesLv.setOnItemClickListener(this);

		Log.e("aaa", "currentCurve-->"+currentCurve+"----isUsedPosition-->"+isUsedPosition);
		initCurve();
	}

	/**
	 * Parses the curve's hour count and draws that many leading points of the full 24-point list.
	 */
	private void initCurve() {
		/**
		 * sleepMode 的 time 字段表示睡眠时长（小时），据此决定显示多少个点；
		 * 无效或大于23时使用默认的10小时
		 */
		hourTime = 10; 
		// A time outside 1 to 23 or one that cannot be parsed keeps the 10 hour default.
		if(userDatas.get(currentCurve).SleepMode.getTime() != null){
			try{
				int hours=Integer.parseInt(userDatas.get(currentCurve).SleepMode.getTime());
				if(hours >= 1 && hours <= 23){
					hourTime = hours;
				}
			}catch(Exception e){
				
			}
		}
		
		LogUitl.d("睡眠时长"+hourTime+"=============="+sleepMode.getTime());
		// A one hour curve still draws two points (p0 and p1) so the chart has a line segment;
		// initCurveView labels them 0h and 1h instead of 1h and 2h.
		if (hourTime == 1) {
			getListPointFromSleepMode(userDatas.get(currentCurve), 24);
			initCurveView(subListPointDatas(listPoint, 0, 2));
		}else {
			// Every call in this class passes 24, so listPoint holds p0..p23.
			getListPointFromSleepMode(userDatas.get(currentCurve), 24);
			// For example, hourTime 8 copies p0..p7, which initCurveView labels 1h..8h.
			initCurveView(subListPointDatas(listPoint, 0, hourTime));
		}
	}

	/**
	 * Rebuilds the whole chart from points; every redraw, including each drag step, goes through
	 * here and registers a fresh listener.
	 */
	private void initCurveView(ArrayList<Point> points) {
		List<AxisValue> bottomaxisValues = new ArrayList<AxisValue>();
		List<PointValue> values = new ArrayList<PointValue>();
		for (int i = 0; i < points.size(); i++) {
			// Temperatures are shifted down by 16, so 16℃ plots at 0 and 32℃ at 16, matching the
			// 17 left-axis labels built below.
			values.add(new PointValue(i, points.get(i).getTemp() - 16));
			if(hourTime == 1){
				// Point times are the index strings written by getListPointFromSleepMode, so
				// parseInt succeeds here.
				bottomaxisValues.add(new AxisValue(i).setLabel(Integer.parseInt(points.get(i).getTime()) + "h"));
			}else{
				bottomaxisValues.add(new AxisValue(i).setLabel((Integer.parseInt(points.get(i).getTime()) + 1) + "h"));
			}
		}

		List<AxisValue> leftaxisValues = new ArrayList<AxisValue>();
		for (int i = 0; i < 17; i++) {
			leftaxisValues.add(new AxisValue(i).setLabel((i + 16) + "℃"));
		}

		Line line = new Line(values);
		line.setCubic(true);
		line.setHasLabels(true);
		line.setColor(Color.parseColor("#ffffff"));
		List<Line> lines = new ArrayList<Line>();
		lines.add(line);

		lineData = new LineChartData();
		lineData.setLines(lines);
		lineData.setValueLabelTextSize(1);

		// bottom
		lineData.setAxisXBottom(new Axis(bottomaxisValues).setHasLines(true).setMaxLabelChars(4).setTextColor(Color.parseColor("#ffffff")));
		// left
		lineData.setAxisYLeft(new Axis(leftaxisValues).setHasLines(true).setMaxLabelChars(4).setTextColor(Color.parseColor("#ffffff")));

		lineData.setValueLabelBackgroundColor(Color.parseColor("#ffffff"));
		lineData.setValueLabelsTextColor(Color.parseColor("#ffffff"));

		curveTrendView.setLineChartData(lineData);
		curveTrendView.setViewportCalculationEnabled(false);
		curveTrendView.setZoomType(ZoomType.HORIZONTAL);
		// Fixes the window to x from 0 to the last point and y from 0 to 17, with automatic
		// viewport calculation off so edits do not rescale the axes.
		Viewport v = new Viewport(0, 17, points.size() - 1, 0);
		curveTrendView.setMaximumViewport(v);
		curveTrendView.setCurrentViewport(v);

		curveTrendView.setOnMyListener(new MyListener() {

			@Override
			public void open(SelectedValue selectedValue, MotionEvent event) {
				// The line's point index equals the listPoint index, because every chart list is
				// copied from index 0.
				selected = selectedValue.getSecondIndex();
			}

			@Override
			public void close(SelectedValue selectedValue, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					selected = -1;
					break;
				case MotionEvent.ACTION_MOVE:
					if (selected >= 0) {
						// Maps the touch's y to a temperature: the top edge gives 32, the bottom
						// edge 16. For example, y at half the view height gives 32 - 8 = 24.
						int height = 32 - (int) (16 * event.getY() / curveTrendView.getHeight());
						if (height >= 16 && height <= 32) {
							// Writes into listPoint, not the copy on screen, so the value survives
							// the redraw and is what gets uploaded.
							listPoint.get(selected).setTemp(height);
							LogUitl.d("改变了sm中的值");
							if(hourTime == 1){
								initCurveView(subListPointDatas(listPoint, 0, 2));
							}else{
								initCurveView(subListPointDatas(listPoint, 0, hourTime));
							}
						}
					}
					break;
				}
			}
		});

	}
	
	/**
	 * 根据 userDataBean 中的 p0~p23 生成点列表
	 * @param userDataBean
	 * @param hourCount
	 */
	private void getListPointFromSleepMode(UserDataBean userDataBean, int hourCount){
		// Rebuilds listPoint from the p0..p23 string fields, one point per hour index 0 to
		// hourCount-1, with the index as its time string. A field that is not a number throws
		// NumberFormatException.
		listPoint.clear();
		for(int i = 0; i< hourCount; i++){
			Point point = null;
			switch(i){
			case 0:
				point = new Point(i+"", Integer.parseInt(userDataBean.p0));
				break;
			case 1:
				point = new Point(i+"", Integer.parseInt(userDataBean.p1));
				break;
			case 2:
				point = new Point(i+"", Integer.parseInt(userDataBean.p2));
				break;
			case 3:
				point = new Point(i+"", Integer.parseInt(userDataBean.p3));
				break;
			case 4:
				point = new Point(i+"", Integer.parseInt(userDataBean.p4));
				break;
			case 5:
				point = new Point(i+"", Integer.parseInt(userDataBean.p5));
				break;
			case 6:
				point = new Point(i+"", Integer.parseInt(userDataBean.p6));
				break;
			case 7:
				point = new Point(i+"", Integer.parseInt(userDataBean.p7));
				break;
			case 8:
				point = new Point(i+"", Integer.parseInt(userDataBean.p8));
				break;
			case 9:
				point = new Point(i+"", Integer.parseInt(userDataBean.p9));
				break;
			case 10:
				point = new Point(i+"", Integer.parseInt(userDataBean.p10));
				break;
			case 11:
				point = new Point(i+"", Integer.parseInt(userDataBean.p11));
				break;
			case 12:
				point = new Point(i+"", Integer.parseInt(userDataBean.p12));
				break;
			case 13:
				point = new Point(i+"", Integer.parseInt(userDataBean.p13));
				break;
			case 14:
				point = new Point(i+"", Integer.parseInt(userDataBean.p14));
				break;
			case 15:
				point = new Point(i+"", Integer.parseInt(userDataBean.p15));
				break;
			case 16:
				point = new Point(i+"", Integer.parseInt(userDataBean.p16));
				break;
			case 17:
				point = new Point(i+"", Integer.parseInt(userDataBean.p17));
				break;
			case 18:
				point = new Point(i+"", Integer.parseInt(userDataBean.p18));
				break;
			case 19:
				point = new Point(i+"", Integer.parseInt(userDataBean.p19));
				break;
			case 20:
				point = new Point(i+"", Integer.parseInt(userDataBean.p20));
				break;
			case 21:
				point = new Point(i+"", Integer.parseInt(userDataBean.p21));
				break;
			case 22:
				point = new Point(i+"", Integer.parseInt(userDataBean.p22));
				break;
			case 23:
				point = new Point(i+"", Integer.parseInt(userDataBean.p23));
				break;
			}
			listPoint.add(point);
		}
	}

	private void findViews() {
		backIv = (ImageView) findViewById(R.id.iv_switch_curve_back);
		titleTv = (TextView) findViewById(R.id.tv_switch_curve_title);
		completeTv = (TextView) findViewById(R.id.tv_switch_curve_complete);
		curveTrendView = (TrendView) findViewById(R.id.trend_view_switch_curve);
		changeSettingTv = (TextView) findViewById(R.id.tv_change_sleep_setting);
		// Underlines the link-style text; anti-aliasing smooths the drawn text.
		changeSettingTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		changeSettingTv.getPaint().setAntiAlias(true);

		backIv.setOnClickListener(this);
		titleTv.setOnClickListener(this);
		completeTv.setOnClickListener(this);
		backIv.setOnClickListener(this);
		changeSettingTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_switch_curve_back:
			finish();
			break;
		case R.id.tv_switch_curve_title:
			// The curve picker opens only when there is more than one curve to choose from.
			if (userDatas.size() <= 1) {
				showToast(getResources().getString(R.string.text_only_one_sleep_line));
			}else {
				if (mTitlePopupWindow != null && !mTitlePopupWindow.isShowing()) {
					mTitlePopupWindow.setFocusable(true);
					mTitlePopupWindow.showAsDropDown(titleTv);
				}
			}
			break;
		case R.id.tv_switch_curve_complete:
			uploadChangedSleepLine();
			break;
		case R.id.tv_change_sleep_setting:
			jumbToEditSleepSetting();
			break;
		}

	}

	/**
	 * Opens the sleep settings editor for the curve now shown, passing the whole list together
	 * with its index.
	 */
	private void jumbToEditSleepSetting() {
		Intent mIntent = new Intent(SwitchSleepLineActivity.this, EditSleepActivity.class);
		mIntent.putExtra("type","editSleepLine");
		mIntent.putExtra("userData", userDatas);
		mIntent.putExtra("devBean", mData);
		mIntent.putExtra("position",currentCurve);
		SwitchSleepLineActivity.this.startActivity(mIntent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Popup positions match userDatas indexes, since TitleAdapter lists userDatas in order.
		if (position == currentCurve) {
			showToast(getResources().getString(R.string.text_toast_change_line));
		}else {
			changeCurve(position);
		}
	}

	/**
	 * Switches the chart to another curve; listPoint is rebuilt, so drag edits to the previous
	 * curve are discarded.
	 */
	private void changeCurve(int position) {
		currentCurve = position;
		sleepMode = userDatas.get(position).SleepMode;
		
		// When the new curve's time is missing, cannot be parsed or is outside 1 to 23, hourTime
		// takes the 10 hour default, as in initCurve.
		hourTime = 10;
		if(sleepMode.getTime() != null){
			try{
				int hours=Integer.parseInt(sleepMode.getTime());
				if(hours >= 1 && hours <= 23){
					hourTime = hours;
				}
			}catch(Exception e){
				
			}
		}

		getListPointFromSleepMode(userDatas.get(currentCurve), 24);
		if(hourTime == 1){
			initCurveView(subListPointDatas(listPoint, 0, 2));
		}else{
			initCurveView(subListPointDatas(listPoint, 0, hourTime));
		}
		
		titleTv.setText(userDatas.get(currentCurve).name);
		if (mTitlePopupWindow.isShowing()) {
			mTitlePopupWindow.dismiss();
		}
	}

	/** 向服务器发送 修改了曲线的指令 */
	private void uploadChangedSleepLine() {
		// Sends all 24 points of listPoint, including those past hourTime that the chart does not
		// show, and marks this curve as the used one.
		try {
			JSONObject jsonO = new JSONObject();
			jsonO.put("cmd", "update_userdata");
			jsonO.put("to_username", mData.device_name);
			jsonO.put("pid", "0001");
			jsonO.put("vid", "0000");
			jsonO.put("isused", "1");
			jsonO.put("type", "sleep_curve");
			jsonO.put("dataid", userDatas.get(currentCurve).dataid);
			jsonO.put("name", userDatas.get(currentCurve).name);
			jsonO.put("p0", listPoint.get(0).temp + "");
			jsonO.put("p1", listPoint.get(1).temp + "");
			jsonO.put("p2", listPoint.get(2).temp + "");
			jsonO.put("p3", listPoint.get(3).temp + "");
			jsonO.put("p4", listPoint.get(4).temp + "");
			jsonO.put("p5", listPoint.get(5).temp + "");
			jsonO.put("p6", listPoint.get(6).temp + "");
			jsonO.put("p7", listPoint.get(7).temp + "");
			jsonO.put("p8", listPoint.get(8).temp + "");
			jsonO.put("p9", listPoint.get(9).temp + "");
			jsonO.put("p10", listPoint.get(10).temp + "");
			jsonO.put("p11", listPoint.get(11).temp + "");
			jsonO.put("p12", listPoint.get(12).temp + "");
			jsonO.put("p13", listPoint.get(13).temp + "");
			jsonO.put("p14", listPoint.get(14).temp + "");
			jsonO.put("p15", listPoint.get(15).temp + "");
			jsonO.put("p16", listPoint.get(16).temp + "");
			jsonO.put("p17", listPoint.get(17).temp + "");
			jsonO.put("p18", listPoint.get(18).temp + "");
			jsonO.put("p19", listPoint.get(19).temp + "");
			jsonO.put("p20", listPoint.get(20).temp + "");
			jsonO.put("p21", listPoint.get(21).temp + "");
			jsonO.put("p22", listPoint.get(22).temp + "");
			if(listPoint.size() == 24){
				jsonO.put("p23", listPoint.get(23).temp + "");
			}
			// The sleep settings go as one string made by sleepMode.toString().
			jsonO.put("SleepMode", sleepMode.toString());
			
			DataSendToServer.sendToServer(jsonO);
			// The dialog also serves as the gate in onDataCallback, which handles a reply only
			// while it is showing.
			mProgressDialog = ProgressDialog.show(SwitchSleepLineActivity.this, null, getResources().getString(R.string.text_loading_smarthome));
			dataReceived = false;
			// After 5 seconds, if no reply has set dataReceived, the dialog is closed and a
			// network timeout toast is shown.
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (dataReceived == false) {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
							Toast.makeText(SwitchSleepLineActivity.this,"网络访问超时，请检查网络",Toast.LENGTH_LONG).show();
						}
					}
				}
			}, 5*1000);

		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("aaa", e.getMessage());
		}
	}

	@Override
	public void onDataCallback(JSONObject jsonObject) {
		// Every reply reaches this screen; exceptions from missing keys or JSON errors are caught
		// and only printed.
		super.onDataCallback(jsonObject);
		try {
			// Only the reply to this screen's own update_userdata, while its dialog is up, is
			// handled. Any other reply falls through untouched.
			if ("update_userdata".equalsIgnoreCase(jsonObject.getString("cmd"))
					&& mProgressDialog != null && mProgressDialog.isShowing()) {
				dataReceived = true;
				mProgressDialog.dismiss();
				
				// On success the new curve is pushed to the device as a send_msg command; on
				// failure only a toast is shown.
				if ("success".equalsIgnoreCase(jsonObject.getString("result"))) {
					JSONObject jsonO = new JSONObject();
					jsonO.put("cmd", "send_msg");
					jsonO.put("to_username", jsonObject.getString("to_username"));
					jsonO.put("subject", "command");
					ArcTempListBean arcTempBean = new ArcTempListBean();
					arcTempBean.dataid = jsonObject.getString("dataid");//dataid
					arcTempBean.time = sleepMode.getTime();//time
					arcTempBean.open_time = sleepMode.getOpen_time();//open_time
					arcTempBean.open_mode = sleepMode.getOpen_mode();//open_mode
					arcTempBean.close_mode = sleepMode.getClose_mode();//close_mode
					// A missing continue temperature is sent as 26.
					if (sleepMode.getContinue_temp() == null) {
						arcTempBean.continue_temp = 26 + "";//continue_temp
					}else {
						arcTempBean.continue_temp = sleepMode.getContinue_temp();//continue_temp
					}
					
					ArrayList<String> tempList = new ArrayList<String>();
					tempList.add(listPoint.get(0).temp + "");
					tempList.add(listPoint.get(1).temp + "");
					tempList.add(listPoint.get(2).temp + "");
					tempList.add(listPoint.get(3).temp + "");
					tempList.add(listPoint.get(4).temp + "");
					tempList.add(listPoint.get(5).temp + "");
					tempList.add(listPoint.get(6).temp + "");
					tempList.add(listPoint.get(7).temp + "");
					tempList.add(listPoint.get(8).temp + "");
					tempList.add(listPoint.get(9).temp + "");
					tempList.add(listPoint.get(10).temp + "");
					tempList.add(listPoint.get(11).temp + "");
					tempList.add(listPoint.get(12).temp + "");
					tempList.add(listPoint.get(13).temp + "");
					tempList.add(listPoint.get(14).temp + "");
					tempList.add(listPoint.get(15).temp + "");
					tempList.add(listPoint.get(16).temp + "");
					tempList.add(listPoint.get(17).temp + "");
					tempList.add(listPoint.get(18).temp + "");
					tempList.add(listPoint.get(19).temp + "");
					tempList.add(listPoint.get(20).temp + "");
					tempList.add(listPoint.get(21).temp + "");
					tempList.add(listPoint.get(22).temp + "");
					
					// Keeps tempList at 24 entries: a 23-point list is padded with 26 as the last
					// hour.
					if(listPoint.size() == 23){
						/** 只有23个点时补上最后一个点 **/
						tempList.add(26 + "");
					}else{
						tempList.add(listPoint.get(23).temp + "");
					}
					
					arcTempBean.templist = tempList; 
					LogUitl.d("--------tempList.size-----/n/n"+tempList.size());
					
					showToast(getResources().getString(R.string.text_toast_update_line_success));
					// finish only schedules the close, so the command below is still built and
					// sent.
					finish();
					
					jsonO.put("msg", arcTempBean.toString());
					DataSendToServer.sendToServer(jsonO);
	 				LogUitl.d("更改睡眠曲线发送到下位机的指令"+jsonO.toString());
				}else {
					LogUitl.d("------网络访问失败-------");
					showToast(getResources().getString(R.string.text_toast_update_line_failed));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 截取数据集 */
	public ArrayList<Point> subListPointDatas(ArrayList<Point> listPoint,int start,int end) {
		// Returns copies of points start to end-1 as new Point objects, so the chart never holds
		// listPoint's own points; returns null when end is not greater than start.
		ArrayList<Point> tmpList = new ArrayList<Point>();
		
		tmpList.clear();
		if (end <= start ) {
			tmpList = null;
		}
		else {
			for(int i=start;i<end;i++){
				Point point = new Point(listPoint.get(i).time,listPoint.get(i).temp);
				tmpList.add(point);
			}
		}
		return tmpList;
	}

	/**
	 * Fills the title popup with one row per curve name, in userDatas order.
	 */
	class TitleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return userDatas != null ? userDatas.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return userDatas != null ? userDatas.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return userDatas != null ? position : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Reuses the recycled row and its Holder, so findViewById runs only when a row is
			// first inflated.
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(SwitchSleepLineActivity.this, R.layout.item_pop_list_line_title, null);
				holder.itemTitleTv = (TextView) convertView.findViewById(R.id.tv_item_title);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.itemTitleTv.setText(userDatas.get(position).name);
			return convertView;
		}

		final class Holder {
			TextView itemTitleTv;
		}
	}

}
