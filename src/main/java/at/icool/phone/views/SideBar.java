/*
 * setAdapter and setListView must both be called; until then touches are consumed but do nothing.
 * onDraw spreads LETTERS evenly over the height, and onTouchEvent maps the touch y onto those same
 * equal rows.
 */
package at.icool.phone.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A-Z index strip beside a list. Touching a letter moves the list to the first row the adapter
 * gives for that letter (SectionIndexer.getPositionForSection(letter), -1 for none), past any
 * header rows of the list.
 */
public class SideBar extends View {

	/**
	 * 27 rows, with '#' as the last one.
	 */
	private static final char[] LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".toCharArray();

	private SectionIndexer sectionIndexer;
	private ListView listView;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(SectionIndexer sectionIndexer) {
		this.sectionIndexer = sectionIndexer;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			// Height 540 gives 20 px per letter; y = 65 gives 65 / 540 × 27 = 3.25, so index 3,
			// 'D'.
			int index = (int) (event.getY() / getHeight() * LETTERS.length);
			// A finger dragged above or below the view gives a negative index or one of 27 or
			// more, so it is clamped to the ends.
			index = Math.max(0, Math.min(index, LETTERS.length - 1));
			if (sectionIndexer != null && listView != null) {
				// The char is passed as its int code, so the adapter receives 'A' as 65 and must
				// read the argument as a character code.
				int position = sectionIndexer.getPositionForSection(LETTERS[index]);
				if (position != -1) {
					// Header rows come before adapter rows in the ListView, so their count is
					// added.
					listView.setSelection(position + listView.getHeaderViewsCount());
				}
			}
		}
		// Returning true for every event keeps the following moves of the gesture coming to this
		// view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float rowHeight = (float) getHeight() / LETTERS.length;
		// Text takes 80% of the smaller of row height and width so each letter fits its cell.
		paint.setTextSize(Math.min(rowHeight * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			// The baseline sits 0.8 of the way down each row: with 20 px rows, 'A' is drawn at y =
			// 16.
			canvas.drawText(String.valueOf(LETTERS[i]), getWidth() / 2f, rowHeight * (i + 0.8f), paint);
		}
	}
}
