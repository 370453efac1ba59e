/*
 * Adds a touch layer to a hellocharts LineChartView. A press asks the chart renderer whether it
 * hit a value, copies that value into pressedValue and calls open; the rest of that gesture calls
 * close with the same object. The chart's own touch handling runs after the listener for every
 * event.
 */
package at.icool.phone.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import lecho.lib.hellocharts.model.SelectedValue;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * Line chart whose points can be dragged: a press on a point is reported through
 * MyListener.open, the moves and the release after it through MyListener.close.
 */
public class TrendView extends LineChartView {

	private MyListener myListener;
	/**
	 * One object is reused across gestures and cleared at each press, so isSet() tells whether the
	 * current gesture began on a point.
	 */
	private SelectedValue pressedValue = new SelectedValue();

	public TrendView(Context context) {
		super(context);
	}

	public TrendView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnMyListener(MyListener myListener) {
		this.myListener = myListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (myListener != null) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				pressedValue.clear();
				// checkTouch reports whether the press hit a value and records it in the renderer,
				// from which it is copied.
				if (chartRenderer.checkTouch(event.getX(), event.getY())) {
					pressedValue.set(chartRenderer.getSelectedValue());
					myListener.open(pressedValue, event);
				}
			} else if (pressedValue.isSet()) {
				myListener.close(pressedValue, event);
			}
		}
		super.onTouchEvent(event);
		// Always returns true so the rest of the gesture keeps coming here.
		return true;
	}
}
