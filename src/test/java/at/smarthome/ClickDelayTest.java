/*
 * Checks that ATHelp.setClickDelay (int milliseconds) and UIUtils.setClickDelay (long
 * milliseconds) disable a view at once and enable it again after the delay. Robolectric's paused
 * main looper is advanced with idleFor, so the re-enabling runs only when the clock passes each
 * delay.
 */
package at.smarthome;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import at.icool.phone.utils.UIUtils;

@RunWith(RobolectricTestRunner.class)
public class ClickDelayTest {

	@Test
	public void viewIsDisabledForTheDelay() {
		View atHelp = new View(RuntimeEnvironment.getApplication());
		View ui = new View(RuntimeEnvironment.getApplication());
		ATHelp.setClickDelay(atHelp, 1500);
		UIUtils.setClickDelay(ui, 500L);
		assertFalse(atHelp.isEnabled());
		assertFalse(ui.isEnabled());
		// At 500 ms the 500 ms delay has ended but the 1500 ms one has not.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(ui.isEnabled());
		assertFalse(atHelp.isEnabled());
		// 500 + 1000 ms reaches the 1500 ms delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(atHelp.isEnabled());
	}
}
