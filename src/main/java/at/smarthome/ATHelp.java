/*
 * Greys out a view to absorb repeated taps and re-enables it from the main looper once the delay
 * has passed.
 */
package at.smarthome;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class ATHelp {

	/**
	 * Disables the view for delay milliseconds, so repeated taps send one command.
	 */
	public static void setClickDelay(final View view, long delay) {
		// Each call posts its own enable, and the earliest pending one turns the view back on.
		view.setEnabled(false);
		// Posted on the main thread rather than the view, so it runs even while the view is detached.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setEnabled(true);
			}
		}, delay);
	}
}
