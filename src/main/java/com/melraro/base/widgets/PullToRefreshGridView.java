package com.melraro.base.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * A GridView that refreshes when pulled down and, with setScrollLoadEnabled, loads more when it
 * is scrolled to its last cell.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> implements AbsListView.OnScrollListener {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getRefreshableView().setOnScrollListener(this);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		return new GridView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		GridView grid = getRefreshableView();
		View first = grid.getChildAt(0);
		return grid.getCount() == 0 || grid.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		GridView grid = getRefreshableView();
		return grid.getCount() > 0 && grid.getLastVisiblePosition() == grid.getCount() - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (isScrollLoadEnabled() && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoading();
		}
	}
}
