/*
 * Gives every screen empty defaults for both callback interfaces, so a subclass overrides only
 * what it uses.
 */
package at.icool.phone.frame;

import android.support.v4.app.FragmentActivity;

/**
 * The base of every screen: a support-v4 FragmentActivity that takes the loading dialog's result
 * (CallResultBack) and owns the bitmaps it registers (ResourceUserInterface).
 */
public class BBActivity extends FragmentActivity implements CallResultBack,
		ResourceUserInterface {

	/**
	 * Does nothing by default; a screen that waits on the loading dialog overrides this to act on
	 * its result.
	 */
	@Override
	public void onResultCallBack(int data) {
	}
}
