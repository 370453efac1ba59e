/*
 * Holds one vertical LinearLayout of TextView rows: offset blank rows, one row per item, then
 * offset blank rows. onMeasure makes the view exactly 2 × offset + 1 rows tall, using the first
 * row's height, so a scroll of k × itemHeight puts item k in the middle. Lifting the finger starts
 * settleTask, which polls until scrolling stops; settle then snaps to the nearest item and reports
 * it. Every setter that changes the rows rebuilds all of them.
 */
package at.icool.phone.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker: shows offset rows above and below the selected item. setSeletion(position)
 * moves to a list position without reporting; a scroll by the user settles on the nearest item and
 * reports it as onSelected(position + offset, item), so with the default offset of 1 the first
 * item is index 1.
 */
public class WheelView extends ScrollView {

	public static class OnWheelViewListener {
		public void onSelected(int selectedIndex, String item) {
		}
	}

	/**
	 * Polling interval used to detect that a fling has stopped.
	 */
	private static final long SETTLE_CHECK_MS = 50;

	private LinearLayout container;
	private List<String> items = new ArrayList<String>();
	/**
	 * Padding rows above and below; with offset 1 the window shows 3 rows.
	 */
	private int offset = 1;
	/** Position in items of the row shown in the middle. */
	private int position;
	/**
	 * Stays 0 until the first measure, so earlier scrolls land at 0; onLayout repeats the scroll
	 * once sizes are known.
	 */
	private int itemHeight;
	private int textColor = Color.BLACK;
	private float textSize = 20;
	private OnWheelViewListener onWheelViewListener;
	/**
	 * Scroll position at the previous poll.
	 */
	private int lastScrollY;

	private Runnable settleTask = new Runnable() {
		@Override
		public void run() {
			// Still moving between two polls (for example 300 then 320), so check again; two equal
			// readings 50 ms apart mean the fling has stopped.
			if (getScrollY() != lastScrollY) {
				lastScrollY = getScrollY();
				postDelayed(this, SETTLE_CHECK_MS);
				return;
			}
			settle();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		addView(container);
	}

	public void setItems(List<String> list) {
		// Copied, so later changes to the caller's list do not touch the rows.
		items = new ArrayList<String>(list);
		position = 0;
		fillRows();
		// Back to the top without reporting anything.
		scrollTo(0, 0);
	}

	public void setOffset(int offset) {
		this.offset = offset;
		// The offset also changes the measured height, which requestLayout in fillRows applies.
		fillRows();
	}

	public void setTextColor(int color) {
		textColor = color;
		// Color and size apply only to rows created afterwards, so the setters rebuild every row.
		fillRows();
	}

	public void setTextSize(float size) {
		textSize = size;
		fillRows();
	}

	/** Shows the item at this list position (clamped to the list) without reporting it. */
	public void setSeletion(int position) {
		// With an empty list, size − 1 is −1 and the max turns it into 0.
		this.position = Math.max(0, Math.min(position, items.size() - 1));
		scrollTo(0, this.position * itemHeight);
		refreshRows();
	}

	public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
		this.onWheelViewListener = onWheelViewListener;
	}

	private void fillRows() {
		container.removeAllViews();
		for (int i = 0; i < offset; i++) {
			container.addView(createRow(""));
		}
		for (String item : items) {
			container.addView(createRow(item));
		}
		for (int i = 0; i < offset; i++) {
			container.addView(createRow(""));
		}
		refreshRows();
		requestLayout();
	}

	private TextView createRow(String text) {
		TextView tv = new TextView(getContext());
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		tv.setSingleLine(true);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		tv.setTextColor(textColor);
		// Half the text size, scaled by density: size 20 at density 2 gives 20 px of padding at
		// top and bottom.
		int padding = (int) (textSize / 2 * getResources().getDisplayMetrics().density);
		tv.setPadding(0, padding, 0, padding);
		tv.setText(text);
		return tv;
	}

	/** The middle row is drawn opaque, the others faded. */
	private void refreshRows() {
		for (int i = 0; i < container.getChildCount(); i++) {
			// Child index is position + offset because of the leading blank rows.
			container.getChildAt(i).setAlpha(i == position + offset ? 1f : 0.4f);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (container.getChildCount() > 0) {
			// All rows share the same settings, so the first row (a blank one when offset > 0)
			// gives the height of every row.
			TextView row = (TextView) container.getChildAt(0);
			row.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemHeight = row.getMeasuredHeight();
		}
		// itemHeight 60 with offset 1 gives exactly 180 px, whatever the parent's height spec
		// asks.
		int height = itemHeight * (offset * 2 + 1);
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			// After a size change, the selected item is scrolled back to the middle.
			scrollTo(0, position * itemHeight);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		// Polling starts only when the finger leaves; a fling may keep scrolling after that.
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			lastScrollY = getScrollY();
			// Cancels any pending check, so only one polling chain runs at a time.
			removeCallbacks(settleTask);
			postDelayed(settleTask, SETTLE_CHECK_MS);
		}
		return handled;
	}

	private void settle() {
		// Before the first measure, or with no items, there is nothing to snap to.
		if (itemHeight == 0 || items.isEmpty()) {
			return;
		}
		// Rounds to the nearest row: itemHeight 60 and scrollY 95 give (95 + 30) / 60 = 2, and the
		// view scrolls to 120.
		position = Math.max(0, Math.min((getScrollY() + itemHeight / 2) / itemHeight, items.size() - 1));
		smoothScrollTo(0, position * itemHeight);
		refreshRows();
		if (onWheelViewListener != null) {
			// With offset 1, list position 2 is reported as 3.
			onWheelViewListener.onSelected(position + offset, items.get(position));
		}
	}
}
