/*
 * Draws the image and then fills a wave-shaped path over it up to the level set by changeHigh. The
 * wave is static and is redrawn only when the view is invalidated.
 */
package at.icool.phone.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView with water drawn over it up to a level: changeHigh(percent) fills that share of the
 * height from the bottom, with a wavy surface.
 */
public class WaterWaveImageView extends ImageView {

	private int high;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path water = new Path();

	public WaterWaveImageView(Context context) {
		this(context, null);
	}

	public WaterWaveImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.argb(0x80, 0x3c, 0xa8, 0xf0));
	}

	public void changeHigh(int high) {
		// Clamped to 0–100, so out-of-range percentages show as empty or full.
		this.high = Math.max(0, Math.min(high, 100));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		// h = 200 with high = 30 puts the surface at y = 140.
		float surface = h - h * high / 100f;
		// The wave rises and falls by h / 40, for example 5 px at h = 200, over one full sine
		// period across the width.
		float amplitude = h / 40f;
		water.reset();
		water.moveTo(0, h);
		// Samples every 4 px; Math.max(w, 1) avoids dividing by zero before the view has a width.
		for (int x = 0; x <= w; x += 4) {
			water.lineTo(x, surface + amplitude * (float) Math.sin(2 * Math.PI * x / Math.max(w, 1)));
		}
		// Closes the path down to the bottom corners, so everything below the surface is filled.
		water.lineTo(w, h);
		water.close();
		canvas.drawPath(water, paint);
	}
}
