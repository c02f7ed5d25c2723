/*
 * Stand-in for the android-wheel picker (package kankan.wheel.widget), which no registry serves:
 * a small working replacement, written from the app's calls.
 */
package kankan.wheel.widget;

/**
 * Told when a drag of the wheel starts and when it ends.
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
