/*
 * Replacement for the unserved multi-image-selector library, written from this app's calls:
 * create().showCamera(..).single().start(activity, requestCode) opens MultiImageSelectorActivity,
 * which returns the chosen file paths in the "select_result" string-list extra.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;

public class MultiImageSelector {

	public static final String EXTRA_RESULT = "select_result";

	private boolean showCamera;

	public static MultiImageSelector create() {
		return new MultiImageSelector();
	}

	public MultiImageSelector showCamera(boolean showCamera) {
		this.showCamera = showCamera;
		return this;
	}

	/** Picks one image; this replacement has no multiple mode. */
	public MultiImageSelector single() {
		return this;
	}

	public void start(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
		intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, showCamera);
		activity.startActivityForResult(intent, requestCode);
	}
}
