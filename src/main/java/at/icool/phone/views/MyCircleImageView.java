/*
 * Adds no behaviour; both constructors pass straight through to CircleImageView.
 */
package at.icool.phone.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round image, drawn as CircleImageView draws it.
 */
public class MyCircleImageView extends CircleImageView {

	public MyCircleImageView(Context context) {
		super(context);
	}

	public MyCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
