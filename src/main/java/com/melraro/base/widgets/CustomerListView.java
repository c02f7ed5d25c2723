package com.melraro.base.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melraro.base.R;

/**
 * A ListView with a pull-to-refresh header and a load-more footer. The header is list position 0,
 * so the adapter's rows start at position 1. Pulling the list down past the header and letting
 * go, or tapping the header, calls OnRefreshListener.onRefresh once until onRefreshComplete.
 * The footer shows only after setFooterVisibility(View.VISIBLE); tapping it, or the list coming
 * to rest with it in view, calls OnLoadListener.onLoad once until the footer is set again.
 */
public class CustomerListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	private final TextView header;
	private final TextView footer;
	private final int padding;
	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;
	private boolean refreshing;
	private boolean loading;
	private float downY;

	public CustomerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		padding = (int) (16 * getResources().getDisplayMetrics().density);
		header = addRow(true, R.string.pull_to_refresh);
		header.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		footer = addRow(false, R.string.load_more);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});
		setOnScrollListener(this);
	}

	/**
	 * The hidden text sits in a frame, so that a hidden header or footer takes no room.
	 */
	private TextView addRow(boolean isHeader, int text) {
		FrameLayout frame = new FrameLayout(getContext());
		TextView textView = new TextView(getContext());
		textView.setGravity(android.view.Gravity.CENTER);
		textView.setPadding(padding, padding, padding, padding);
		textView.setText(text);
		textView.setVisibility(GONE);
		frame.addView(textView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		if (isHeader) {
			addHeaderView(frame, null, false);
		} else {
			addFooterView(frame, null, false);
		}
		return textView;
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
		header.setVisibility(VISIBLE);
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		loading = false;
		header.setText(R.string.pull_to_refresh);
		footer.setText(R.string.load_more);
	}

	public void setFooterVisibility(int visibility) {
		loading = false;
		footer.setText(R.string.load_more);
		footer.setVisibility(visibility);
	}

	private void refresh() {
		if (refreshing || onRefreshListener == null) {
			return;
		}
		refreshing = true;
		header.setText(R.string.refreshing);
		onRefreshListener.onRefresh();
	}

	private void load() {
		if (loading || onLoadListener == null || footer.getVisibility() != VISIBLE) {
			return;
		}
		loading = true;
		footer.setText(R.string.msg_loading);
		onLoadListener.onLoad();
	}

	/**
	 * While the list is at its top, pulling down stretches the header; letting go after a pull
	 * of four header heights refreshes.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean pulling = onRefreshListener != null && !refreshing
				&& getFirstVisiblePosition() == 0;
		int pulled = (int) (ev.getY() - downY);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (pulling && pulled > 0) {
				header.setPadding(padding, padding + pulled / 2, padding, padding);
				header.setText(pulled > padding * 4 ? R.string.release_to_refresh
						: R.string.pull_to_refresh);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			header.setPadding(padding, padding, padding, padding);
			if (pulling) {
				header.setText(R.string.pull_to_refresh);
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulled > padding * 4) {
					refresh();
				}
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			load();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}
