package at.smarthome;

import android.view.View;

public class ATHelp {

	/**
	 * Disables the view for delay milliseconds, so repeated taps send one command.
	 */
	public static void setClickDelay(final View view, long delay) {
		view.setEnabled(false);
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setEnabled(true);
			}
		}, delay);
	}
}
