package at.icool.phone.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that is as tall as all its rows, for use inside another scrolling list.
 */
public class MearsureHeightListView extends ListView {

	public MearsureHeightListView(Context context) {
		super(context);
	}

	public MearsureHeightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a MeasureSpec can hold (the top two bits carry the mode)
		// lets ListView measure every row and report their total height, ignoring the parent's
		// limit.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
