/*
 * Builds a WheelView in code with an optional offset and a list of items. Its listener appends
 * "index:item" to reported. The view is hosted in an activity and the main looper idled so it is
 * measured, and row height is derived from the measured height. setSeletion moves the wheel
 * without reporting. release simulates a finger lifting and runs the looper so the wheel settles
 * and reports. The reported index is the row position plus the offset.
 */
package at.icool.phone.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	/**
	 * Every onSelected call in order, as "selectedIndex:item".
	 */
	private final List<String> reported = new ArrayList<String>();

	private WheelView wheel(int offset, String... items) {
		WheelView wv = new WheelView(RuntimeEnvironment.getApplication(), null);
		// A negative offset leaves the wheel's default offset in place.
		if (offset >= 0) {
			wv.setOffset(offset);
		}
		wv.setItems(Arrays.asList(items));
		wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				reported.add(selectedIndex + ":" + item);
			}
		});
		// Without attaching and idling, the view is never laid out and getMeasuredHeight would be
		// 0.
		Robolectric.setupActivity(Activity.class).setContentView(wv);
		shadowOf(Looper.getMainLooper()).idle();
		return wv;
	}

	/** A touch ends and the wheel settles on the row nearest its scroll position. */
	private void release(WheelView wv) {
		long now = SystemClock.uptimeMillis();
		wv.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		// 500 ms of looper time lets the settle scroll finish and the listener fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void selectionIsSilentAndAUserScrollReportsPositionPlusOffset() {
		// TriggerConditionActivity's noon wheel: default offset 1, setSeletion(hour - 11).
		WheelView wv = wheel(-1, "11", "12", "13", "14", "15", "16");
		// With offset 1 the wheel shows 1 + 1 + 1 = 3 rows, so one row is a third of its height.
		int itemHeight = wv.getMeasuredHeight() / 3;
		// Position 2 ("13") is scrolled to exactly 2 rows down.
		wv.setSeletion(13 - 11);
		assertEquals(2 * itemHeight, wv.getScrollY());
		assertEquals(0, reported.size());
		// Position 2 plus offset 1 is reported as index 3.
		release(wv);
		// selectedIndex + 10 gives the hour back, as the screen computes it.
		assertEquals(Arrays.asList("3:13"), reported);

		// 4 rows and a third is nearest row 4 ("15"), so settling gives 4 + 1 = 5.
		wv.scrollTo(0, 4 * itemHeight + itemHeight / 3);
		release(wv);
		assertEquals("5:15", reported.get(1));
	}

	@Test
	public void offsetWidensTheWheelAndShiftsTheIndex() {
		WheelView wv = wheel(2, "45", "46", "47", "48");
		// Offset 2 shows 2 + 1 + 2 = 5 rows.
		assertEquals(0, wv.getMeasuredHeight() % 5);
		// HumidityFragment's setSeletion(50) lies past the list: the last item is shown.
		wv.setSeletion(50);
		release(wv);
		assertEquals(Arrays.asList("5:48"), reported);
	}
}
