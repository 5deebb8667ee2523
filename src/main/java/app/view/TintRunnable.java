/*
 * Runnable that sets a color filter on one compound drawable of an action-menu item view. The view
 * must be an ActionMenuItemView, and the slot at index (0 left, 1 top, 2 right, 3 bottom) must
 * hold a drawable.
 */
package app.view;

import android.graphics.PorterDuffColorFilter;
import android.view.View;

import androidx.appcompat.view.menu.ActionMenuItemView;

public final class TintRunnable implements Runnable {
	public final View view;
	public final int index;
	public final PorterDuffColorFilter filter;

	public TintRunnable(View view, int index, PorterDuffColorFilter filter) {
		this.view = view;
		this.index = index;
		this.filter = filter;
	}

	@Override public final void run() {
		View viewParam = view;
		int indexParam = index;
		PorterDuffColorFilter colorFilter = filter;
		ActionMenuItemView itemView = (ActionMenuItemView) viewParam;
		// Calling mutate keeps the filter from reaching other users of the same drawable.
		itemView.getCompoundDrawables()[indexParam].mutate().setColorFilter(colorFilter);
	}
}
