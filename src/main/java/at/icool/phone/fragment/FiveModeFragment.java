/*
 * Shows one of five modes as a picture with a caption and lets the user pick a mode by tapping
 * around the picture. onCreateView draws the stored mode, records the picture's size after its
 * first layout and installs the tap handler. The handler turns a tap into a clockwise angle from
 * straight up around the center. It maps that angle to one of five 72-degree sectors, in the order
 * WET, COOL, AUTO, HOT, WIND. The chosen mode is drawn and then passed to the ModeChangeListener.
 */
package at.icool.phone.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import at.icool.phone.R;
import at.icool.phone.bean.DevBean;

public class FiveModeFragment extends Fragment {
	private ModeChangeListener modeChangeListener;
	/**
	 * The constructors that take initMode overwrite this with it.
	 */
	private int mode = MODE_COOL;
	// 自动模式
	public static final int MODE_AUTO = 0;
	// 制冷模式
	public static final int MODE_COOL = 1;
	// 除湿模式
	public static final int MODE_WET = 2;
	// 通风模式
	public static final int MODE_WIND = 3;
	// 制热模式
	public static final int MODE_HOT = 4;

	private Context mContext;
	private View mModeView;
	private ImageView modeIv;
	private TextView modeTv;
	private DevBean mData;

	/**
	 * The framework recreates fragments through this empty constructor, so such an instance starts
	 * at MODE_COOL with no listener until setInitMode is called.
	 */
	public FiveModeFragment() {
	}

	public FiveModeFragment(Context context, int initMode, ModeChangeListener modeChangeListener) {
		mContext = context;
		this.mode = initMode;
		this.modeChangeListener = modeChangeListener;
	}

	public FiveModeFragment(Context context, int initMode, ModeChangeListener modeChangeListener, DevBean data) {
		mContext = context;
		this.mode = initMode;
		this.modeChangeListener = modeChangeListener;
		this.mData = data;
	}

	/**
	 * Only stores the value, so it can be called before the view exists; onCreateView draws
	 * whatever value is stored when it runs.
	 */
	public void setInitMode(int initMode) {
		this.mode = initMode;
	}

	/**
	 * Redraws at once, so onCreateView must have run first, because modeIv and modeTv are null
	 * before then. It does not notify the listener, and a value outside the five constants changes
	 * neither the picture nor the caption.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		switch (mode){
			case MODE_AUTO:
				modeIv.setImageResource(R.drawable.pic_auto);
				modeTv.setText(getResources().getString(R.string.text_auto));
				break;
			case MODE_COOL:
				modeIv.setImageResource(R.drawable.pic_clod);
				modeTv.setText(getResources().getString(R.string.text_cold));
				break;
			case MODE_HOT:
				modeIv.setImageResource(R.drawable.pic_hot);
				modeTv.setText(getResources().getString(R.string.text_hot));
				break;
			case MODE_WET:
				modeIv.setImageResource(R.drawable.pic_wet);
				modeTv.setText(getResources().getString(R.string.text_wet));
				break;
			case MODE_WIND:
				modeIv.setImageResource(R.drawable.pic_wind);
				modeTv.setText(getResources().getString(R.string.text_wind));
				break;
		}
	}

	public int getMode() {
		return mode;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mModeView = inflater.inflate(R.layout.fragment_five_mode, null);
		modeIv = (ImageView) mModeView.findViewById(R.id.iv_mode_air_controll);
		modeTv = (TextView) mModeView.findViewById(R.id.tv_mode);

		switch (mode){
			case MODE_AUTO:
				modeIv.setImageResource(R.drawable.pic_auto);
				modeTv.setText(getResources().getString(R.string.text_auto));
				break;
			case MODE_COOL:
				modeIv.setImageResource(R.drawable.pic_clod);
				modeTv.setText(getResources().getString(R.string.text_cold));
				break;
			case MODE_HOT:
				modeIv.setImageResource(R.drawable.pic_hot);
				modeTv.setText(getResources().getString(R.string.text_hot));
				break;
			case MODE_WET:
				modeIv.setImageResource(R.drawable.pic_wet);
				modeTv.setText(getResources().getString(R.string.text_wet));
				break;
			case MODE_WIND:
				modeIv.setImageResource(R.drawable.pic_wind);
				modeTv.setText(getResources().getString(R.string.text_wind));
				break;
		}

		// The measured size is zero until the first layout pass, so it is read here once. The
		// listener then removes itself so that later layouts do not run it again.
		modeIv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				measuredWidth = modeIv.getMeasuredWidth();
				measuredHeight = modeIv.getMeasuredHeight();
				modeIv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

		modeIv.setOnTouchListener(myOnTouchListener);

		return mModeView;
	}

	private View.OnTouchListener myOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			int smallRadius;
			if (action==MotionEvent.ACTION_DOWN) {
				float x = event.getX();
				float y = event.getY();

				// There is no size yet, so the tap is left unconsumed and the mode stays as it
				// was.
				if (measuredWidth<=0||measuredHeight<=0) {
					return false;
				}

				// smallRadius is min(width, height)/2, in integer pixels.
				if (measuredWidth/2>=measuredHeight/2) {
					smallRadius = measuredHeight/2;
				}else {
					smallRadius = measuredWidth/2;
				}

				double distance = getDistance(x, measuredWidth/2, y, measuredHeight/2);
				
				// For a 400x300 image, smallRadius is 150, so taps within 75 px of (200,150) are
				// consumed without a change.
				if (distance<smallRadius/2) {//中心区域(半径为min(宽，高)/4)不响应模式切换
					return true;
				}
				
				// Upper-right quarter, with screen y growing downward. The horizontal leg over the
				// radius gives, through asin, the angle from straight up, 0 to π/2; an angle below
				// 0.4π (72 degrees) is WET. Example, 400x300 picture, tap (300,50): legs 100 and
				// 100, radius 141.4, angle π/4 (45 degrees), so WET.
				if (x>=measuredWidth/2.0F&&y<measuredHeight/2.0F) {//除湿模式,直边为x轴方向的边
					//求x轴方向的直角边
					distance = getDistance(measuredWidth/2, x, y, y);
					double radius = getDistance(measuredWidth/2, x, measuredHeight/2, y);
					double angle = Math.asin(distance/radius);
					
					if (angle<(Math.PI/2.5)/*圆弧对应的角度是(Math.PI/2.5)*/) {
						modeIv.setImageResource(R.drawable.pic_wet);
						modeTv.setText(getResources().getString(R.string.text_wet));
						if (modeChangeListener!=null) {
							mode = MODE_WET;
							modeChangeListener.modeChange(MODE_WET);
						}
					}else {
						modeIv.setImageResource(R.drawable.pic_clod);
						modeTv.setText(getResources().getString(R.string.text_cold));
						if (modeChangeListener!=null) {
							mode = MODE_COOL;
							modeChangeListener.modeChange(MODE_COOL);
						}
					}
					
					return true;
					
				}else if (x>measuredWidth/2.0F&&y>=measuredHeight/2.0F) {//制冷模式,直边为y轴方向的边
					//求y轴方向的直角边
					distance = getDistance(x, x, y, measuredHeight/2);
					// Lower-right: the vertical leg gives the angle below the horizontal, and
					// adding π/2 makes it clockwise from up; below 0.8π (144 degrees) is COOL.
					// Example, tap (350,250): legs 150 and 100, radius 180.3, 0.588 + π/2 = 2.159
					// rad (about 124 degrees), so COOL.
					double radius = getDistance(measuredWidth/2, x, measuredHeight/2, y);
					double angle = Math.asin(distance/radius);//该弧度数范围在（0～π/2）
					//得到点击点在圆上的弧线与x轴的夹角的弧度数(根据点击点对应的象限,进行相关相加找到合适的角)
					angle = Math.PI/2+angle;//制冷模式
					
					if (angle<(Math.PI/1.25)/*圆弧对应的角度是(Math.PI/1.25)*/) {
						modeIv.setImageResource(R.drawable.pic_clod);
						modeTv.setText(getResources().getString(R.string.text_cold));
						if (modeChangeListener!=null) {
							mode = MODE_COOL;
							modeChangeListener.modeChange(MODE_COOL);
						}
					}else {
						modeIv.setImageResource(R.drawable.pic_auto);
						modeTv.setText(getResources().getString(R.string.text_auto));
						if (modeChangeListener!=null) {
							mode = MODE_AUTO;
							modeChangeListener.modeChange(MODE_AUTO);
						}
					}
					
					return true;
					
				}else if (x<=measuredWidth/2.0F&&y>measuredHeight/2.0F) {//自动模式,直边为x轴方向的边
					//求x轴方向的直角边
					distance = getDistance(measuredWidth/2, x, y, y);
					// Lower-left: π is added to the angle from straight down; below 1.2π (216
					// degrees) is AUTO, otherwise HOT. Example, tap (150,290): legs 50 and 140,
					// radius 148.7, 0.343 + π = 3.485 rad (about 200 degrees), so AUTO.
					double radius = getDistance(measuredWidth/2, x, measuredHeight/2, y);
					double angle = Math.asin(distance/radius);//该弧度数范围在（0～π/2）
					//得到点击点在圆上的弧线与x轴的夹角的弧度数(根据点击点对应的象限,进行相关相加找到合适的角)
					angle = Math.PI+angle;
					
					if (angle<(1.2*Math.PI)/*圆弧对应的角度是(1.2*Math.PI)*/) {
						modeIv.setImageResource(R.drawable.pic_auto);
						modeTv.setText(getResources().getString(R.string.text_auto));
						if (modeChangeListener!=null) {
							mode = MODE_AUTO;
							modeChangeListener.modeChange(MODE_AUTO);
						}
					}else {
						modeIv.setImageResource(R.drawable.pic_hot);
						modeTv.setText(getResources().getString(R.string.text_hot));
						if (modeChangeListener!=null) {
							mode = MODE_HOT;
							modeChangeListener.modeChange(MODE_HOT);
						}
					}
					
					return true;
					
				}else if (x<measuredWidth/2.0F&&y<=measuredHeight/2.0F) {//制热模式,直边为y轴方向的边
					//求y轴方向的直角边
					distance = getDistance(x, x, y, measuredHeight/2);
					// Upper-left: 1.5π is added to the angle above the horizontal; below 1.6π (288
					// degrees) is HOT, otherwise WIND, which meets WET at straight up. Example,
					// tap (150,20): legs 50 and 130, radius 139.3, 1.204 + 1.5π = 5.916 rad (about
					// 339 degrees), so WIND.
					double radius = getDistance(measuredWidth/2, x, measuredHeight/2, y);
					double angle = Math.asin(distance/radius);//该弧度数范围在（0～π/2）
					//得到点击点在圆上的弧线与x轴的夹角的弧度数(根据点击点对应的象限,进行相关相加找到合适的角)
					angle = Math.PI*1.5+angle;
					
					if (angle<(1.6*Math.PI)/*圆弧对应的角度是(1.6*Math.PI)*/) {
						modeIv.setImageResource(R.drawable.pic_hot);
						modeTv.setText(getResources().getString(R.string.text_hot));
						if (modeChangeListener!=null) {
							mode = MODE_HOT;
							modeChangeListener.modeChange(MODE_HOT);
						}
					}else {
						modeIv.setImageResource(R.drawable.pic_wind);
						modeTv.setText(getResources().getString(R.string.text_wind));
						if (modeChangeListener!=null) {
							mode = MODE_WIND;
							modeChangeListener.modeChange(MODE_WIND);
						}
					}
					
					return true;
					
				}
			}
			
			return false;
		}
		
	};
	
	/**
	 * Pixel size of modeIv, written once by the layout listener in onCreateView and zero before
	 * that.
	 */
	private int measuredWidth;
	private int measuredHeight;
	
	private double getDistance(float x1,float x2,float y1,float y2){
		return Math.sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2));
	}
	
	/**
	 * Receives one of the five MODE_ constants for each tap that picks a sector; setMode does not
	 * call it.
	 */
	public interface ModeChangeListener{
		void modeChange(int mode);
	}

}
