// Stand-in for the wheel picker library's array adapter.
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> {

	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	/**
	 * Casts items to CharSequence, so other types throw; the library uses toString.
	 */
	public CharSequence getItemText(int index) {
		return index >= 0 && index < items.length ? (CharSequence) items[index] : null;
	}

	public int getItemsCount() {
		return items.length;
	}
}
