/*
 * Replacement for the unserved pull-to-refresh library (com.handmark.pulltorefresh.library),
 * written from this app's calls: the row that shows the pull/refresh state and the last update.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoadingLayout extends LinearLayout {

	private TextView stateTv;
	private TextView lastUpdatedTv;

	public LoadingLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		stateTv = new TextView(context);
		lastUpdatedTv = new TextView(context);
		lastUpdatedTv.setVisibility(GONE);
		addView(stateTv);
		addView(lastUpdatedTv);
	}

	public void setLastUpdatedLabel(CharSequence label) {
		lastUpdatedTv.setText(label);
		lastUpdatedTv.setVisibility(label == null ? GONE : VISIBLE);
	}

	void setStateText(CharSequence text) {
		stateTv.setText(text);
	}
}
