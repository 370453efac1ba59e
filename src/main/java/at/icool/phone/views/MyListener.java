/*
 * Callback contract between TrendView and its owner. Both methods receive the same SelectedValue
 * object, which TrendView clears on the next press, so a caller must copy it to keep it.
 */
package at.icool.phone.views;

import android.view.MotionEvent;

import lecho.lib.hellocharts.model.SelectedValue;

/**
 * Touches on a TrendView: open when a press lands on a point, close for every following move and
 * the release, with the point picked by that press.
 */
public interface MyListener {

	void open(SelectedValue selectedValue, MotionEvent event);

	void close(SelectedValue selectedValue, MotionEvent event);
}
