/*
 * Stand-in for the android-wheel picker (package kankan.wheel.widget), which no registry serves:
 * a small working replacement, written from the app's calls.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * One wheel row per array element, showing the element's text.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context, NO_RESOURCE, NO_RESOURCE);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return String.valueOf(items[index]);
	}
}
