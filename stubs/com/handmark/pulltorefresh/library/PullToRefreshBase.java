/*
 * Replacement for the unserved pull-to-refresh library (com.handmark.pulltorefresh.library),
 * written from this app's calls. Holds the refreshable view; pulling it down from its top past
 * the header's height and letting go starts a refresh and calls the OnRefreshListener, and
 * onRefreshComplete hides the header again. setRefreshing only shows the refreshing header.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final String PULL_TEXT = "下拉刷新";
	private static final String RELEASE_TEXT = "松开刷新";
	private static final String REFRESHING_TEXT = "正在刷新...";

	protected T refreshableView;
	protected LoadingLayout headerLayout;
	private OnRefreshListener<T> onRefreshListener;
	private boolean refreshing;
	private float downY = -1;
	private int pullHeight;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		headerLayout = new LoadingLayout(context);
		headerLayout.setStateText(PULL_TEXT);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setHeaderHeight(0);
	}

	/** Builds the inner view and places headerLayout in it. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the inner view shows its first row from the top, so a pull may start. */
	protected abstract boolean isReadyForPull();

	public T getRefreshableView() {
		return refreshableView;
	}

	public LoadingLayout getLoadingLayoutProxy() {
		return headerLayout;
	}

	public void setOnRefreshListener(OnRefreshListener<T> onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void setRefreshing() {
		refreshing = true;
		headerLayout.setStateText(REFRESHING_TEXT);
		setHeaderHeight(refreshHeight());
	}

	public void onRefreshComplete() {
		refreshing = false;
		headerLayout.setStateText(PULL_TEXT);
		setHeaderHeight(0);
	}

	private int refreshHeight() {
		headerLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return headerLayout.getMeasuredHeight();
	}

	private void setHeaderHeight(int height) {
		pullHeight = height;
		android.view.ViewGroup.LayoutParams lp = headerLayout.getLayoutParams();
		if (lp == null) {
			lp = new android.widget.AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, height);
		}
		lp.height = height;
		headerLayout.setLayoutParams(lp);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = isReadyForPull() && !refreshing ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			return downY >= 0 && ev.getY() - downY > 0 && isReadyForPull();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (downY < 0) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			setHeaderHeight(Math.max(0, (int) ((ev.getY() - downY) / 2)));
			headerLayout.setStateText(pullHeight >= refreshHeight() ? RELEASE_TEXT : PULL_TEXT);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			if (ev.getAction() == MotionEvent.ACTION_UP && pullHeight >= refreshHeight()) {
				setRefreshing();
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh(this);
				}
			} else {
				setHeaderHeight(0);
			}
			return true;
		}
		return true;
	}
}
