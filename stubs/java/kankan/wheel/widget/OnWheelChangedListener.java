/*
 * Stand-in for the android-wheel picker (package kankan.wheel.widget), which no registry serves:
 * a small working replacement, written from the app's calls.
 */
package kankan.wheel.widget;

/**
 * Told each time the wheel's current item changes.
 */
public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
