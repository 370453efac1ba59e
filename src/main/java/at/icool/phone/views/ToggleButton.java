/*
 * All state is one boolean. performClick, which runs on a tap and on accessibility clicks, flips
 * it, redraws and notifies the listener; toggleOn and toggleOff set it without notifying. onDraw
 * draws from that state alone.
 */
package at.icool.phone.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn as a rounded track with a knob. A click flips it and reports the new state;
 * toggleOn and toggleOff only set it.
 */
public class ToggleButton extends View {

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	private boolean on;
	private OnToggleChanged onToggleChanged;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public ToggleButton(Context context) {
		this(context, null);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without this, taps would not reach performClick.
		setClickable(true);
	}

	public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
		this.onToggleChanged = onToggleChanged;
	}

	public void toggleOn() {
		on = true;
		invalidate();
	}

	public void toggleOff() {
		on = false;
		invalidate();
	}

	@Override
	public boolean performClick() {
		on = !on;
		invalidate();
		// The toggle listener runs before super.performClick, so it sees the new state before any
		// OnClickListener does.
		if (onToggleChanged != null) {
			onToggleChanged.onToggle(on);
		}
		return super.performClick();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		// Half the height makes the track ends round, and the knob is inset 2 px; at 100×40 the
		// knob centre is (20, 20) when off and (80, 20) when on, with radius 18.
		float r = h / 2;
		rect.set(0, 0, w, h);
		paint.setColor(on ? Color.parseColor("#4cd964") : Color.parseColor("#dadbda"));
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(on ? w - r : r, r, r - 2, paint);
	}
}
