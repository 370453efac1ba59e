/*
 * Adds no behaviour; both constructors pass straight through so the class can be inflated from
 * layouts.
 */
package at.icool.phone.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round image, drawn as CircleImageView draws it.
 */
public class CircularImage extends CircleImageView {

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
