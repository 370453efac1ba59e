/*
 * Converts sizes given in design pixels to screen pixels by multiplying by the screen size and
 * dividing by the design size. Widths and horizontal margins and padding use width; heights and
 * vertical ones use height. The design size is read from the manifest meta-data on first use and
 * cached in static fields. The screen size comes from the application context's display metrics on
 * every call, so ATApplication must already be created. A weak set of scaled views keeps any view
 * from being scaled twice.
 */
package at.icool.phone.autolayout.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import at.icool.phone.ATApplication;

/**
 * Scales sizes given in pixels of the design size (the manifest's design_width and design_height
 * meta-data) to the screen.
 */
public class AutoUtils {

	/**
	 * Zero until loadDesignSize succeeds; both must be positive before any division below runs.
	 */
	private static int designWidth;
	private static int designHeight;
	// Views already scaled, so a recycled list row is not scaled twice.
	private static final Set<View> sized = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

	/**
	 * Scales the view's layout size, margins and padding.
	 */
	public static void auto(View view) {
		// add returns false for a view already handled by auto or autoSize, so each view is scaled
		// at most once by either.
		if (!sized.add(view)) {
			return;
		}
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
			mlp.leftMargin = getPercentWidthSize(mlp.leftMargin);
			mlp.topMargin = getPercentHeightSize(mlp.topMargin);
			mlp.rightMargin = getPercentWidthSize(mlp.rightMargin);
			mlp.bottomMargin = getPercentHeightSize(mlp.bottomMargin);
		}
		scaleSize(view);
		view.setPadding(getPercentWidthSize(view.getPaddingLeft()), getPercentHeightSize(view.getPaddingTop()),
				getPercentWidthSize(view.getPaddingRight()), getPercentHeightSize(view.getPaddingBottom()));
	}

	/**
	 * Scales a fixed layout width by the screen width and a fixed height by the screen height;
	 * match_parent and wrap_content stay. A view with no layout params yet is left for a later call.
	 */
	public static void autoSize(View view) {
		if (view.getLayoutParams() != null && sized.add(view)) {
			scaleSize(view);
		}
	}

	private static void scaleSize(View view) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null) {
			return;
		}
		// Only positive sizes scale; match_parent (-1) and wrap_content (-2) are negative and 0
		// stays 0.
		if (lp.width > 0) {
			lp.width = getPercentWidthSize(lp.width);
		}
		if (lp.height > 0) {
			lp.height = getPercentHeightSize(lp.height);
		}
		// Setting the params again makes the view request a layout with the new size.
		view.setLayoutParams(lp);
	}

	public static int getPercentWidthSize(int val) {
		loadDesignSize();
		// The value is widened to long before multiplying so it does not overflow int. For
		// example, 100 on a 750-wide design and a 1080-px screen gives 100*1080/750 = 144.
		return (int) ((long) val * screen().widthPixels / designWidth);
	}

	public static int getPercentHeightSize(int val) {
		loadDesignSize();
		// Same rule by height; integer division truncates, so small values can become 0.
		return (int) ((long) val * screen().heightPixels / designHeight);
	}

	private static DisplayMetrics screen() {
		return ATApplication.getContext().getResources().getDisplayMetrics();
	}

	private static void loadDesignSize() {
		// Cached after the first successful read, so the meta-data is read only once.
		if (designWidth > 0 && designHeight > 0) {
			return;
		}
		Context context = ATApplication.getContext();
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (metaData != null) {
				// getInt returns 0 for a missing key, which the check below rejects.
				designWidth = metaData.getInt("design_width");
				designHeight = metaData.getInt("design_height");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (designWidth <= 0 || designHeight <= 0) {
			// Throws on every call while the meta-data is missing, because the fields stay zero
			// and the cache check never passes.
			throw new IllegalStateException("design_width and design_height meta-data missing from the manifest");
		}
	}
}
