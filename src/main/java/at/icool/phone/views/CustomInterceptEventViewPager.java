/*
 * One flag is checked by both touch methods. While it is false, both defer to ViewPager unchanged;
 * flipping it takes effect from the next event.
 */
package at.icool.phone.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that, while setInterceptEvent(true), takes every touch itself and does nothing with
 * it: neither the pages nor their controls react.
 */
public class CustomInterceptEventViewPager extends ViewPager {

	private boolean interceptEvent;

	public CustomInterceptEventViewPager(Context context) {
		super(context);
	}

	public CustomInterceptEventViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterceptEvent(boolean interceptEvent) {
		this.interceptEvent = interceptEvent;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The short-circuit skips super while the flag is set, so ViewPager's drag tracking never
		// sees the gesture.
		return interceptEvent || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return interceptEvent || super.onTouchEvent(ev);
	}
}
