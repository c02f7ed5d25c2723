package com.melraro.base.widgets;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melraro.base.R;

/**
 * The header (pull down) or footer (load more) of a PullToRefreshBase: the state as a line of
 * text, and under the header's the time of the last update.
 */
public class LoadingLayout extends LinearLayout implements ILoadingLayout {

	private final boolean isHeader;
	private final TextView stateText;
	private final TextView updatedText;
	private State state = State.NONE;

	public LoadingLayout(Context context, boolean isHeader) {
		super(context);
		this.isHeader = isHeader;
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		stateText = new TextView(context);
		updatedText = new TextView(context);
		updatedText.setVisibility(GONE);
		addView(stateText);
		addView(updatedText);
		setState(State.RESET);
	}

	public void setLastUpdatedLabel(CharSequence label) {
		updatedText.setText(label);
		updatedText.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
	}

	@Override
	public void setState(State state) {
		this.state = state;
		switch (state) {
		case RELEASE_TO_REFRESH:
			stateText.setText(R.string.release_to_refresh);
			break;
		case REFRESHING:
		case LOADING:
			stateText.setText(isHeader ? R.string.refreshing : R.string.msg_loading);
			break;
		case NO_MORE_DATA:
			stateText.setText(R.string.pull_to_refresh_no_more_data);
			break;
		default:
			stateText.setText(isHeader ? R.string.pull_to_refresh : R.string.load_more);
			break;
		}
	}

	/**
	 * Past one content height the header asks to be let go.
	 */
	@Override
	public void onPull(float scaleOfLayout) {
		if (state != State.REFRESHING) {
			setState(scaleOfLayout > 1 ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
		}
	}

	@Override
	public int getContentSize() {
		return Math.max(stateText.getLineHeight() * 3, 1);
	}

	@Override
	public State getState() {
		return state;
	}
}
