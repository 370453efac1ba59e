/*
 * Small view helpers: click throttling is passed on to ATHelp, and the navigation bar height is
 * looked up in the platform's own dimension resources.
 */
package at.icool.phone.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import at.smarthome.ATHelp;

public class UIUtils {

	/**
	 * Disables the view for delay milliseconds, so repeated taps send one command.
	 */
	public static void setClickDelay(View view, long delay) {
		ATHelp.setClickDelay(view, delay);
	}

	/**
	 * Height of the system navigation bar in pixels, 0 where the system names none.
	 */
	public static int getNavigationBarHight(Context context) {
		Resources resources = context.getResources();
		// getIdentifier returns 0 when no such resource exists, so the check falls back to 0
		// instead of asking for a missing resource.
		int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
	}
}
