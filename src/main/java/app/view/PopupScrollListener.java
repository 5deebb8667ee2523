/*
 * Wraps a PopupWindow's own scroll-change listener. A scroll event is forwarded only while the
 * popup's private anchor reference, read through SafePopupWindow.anchorField, still holds a view.
 */
package app.view;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import app.di2.AppComponent2;

import java.lang.ref.WeakReference;

public final class PopupScrollListener implements ViewTreeObserver.OnScrollChangedListener {
	public final PopupWindow popup;
	public final ViewTreeObserver.OnScrollChangedListener listener;

	public PopupScrollListener(PopupWindow popup, ViewTreeObserver.OnScrollChangedListener listener) {
		this.popup = popup;
		this.listener = listener;
	}

	@Override public final void onScrollChanged() {
		PopupWindow popup = this.popup;
		ViewTreeObserver.OnScrollChangedListener listener = this.listener;
				
		try {
			WeakReference anchor = (WeakReference) SafePopupWindow.anchorField.get(popup);
			if (anchor != null && anchor.get() != null) {
				listener.onScrollChanged();
			}
		} catch (Throwable e) {
			// Any failure, reflection errors included, is swallowed; it is logged only when bit 2
			// of the application's flags is set.
			if ((AppComponent2.getInstance().appContext.getApplicationInfo().flags & 2) != 0) {
				timber.log.Timber.e(e);
			}
		}
	}
}
