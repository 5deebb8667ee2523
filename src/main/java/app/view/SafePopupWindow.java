/*
 * PopupWindow that reaches two private PopupWindow fields, the anchor and the scroll-change
 * listener, by reflection. The static block looks both up once; a failed lookup is logged and
 * leaves that field null, which disables the scroll workaround. Each instance gets an
 * overlay-colored background and has its scroll listener wrapped by PopupScrollListener.
 */
package app.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import com.evsanor.globe2go.android.R;

import java.lang.reflect.Field;

public class SafePopupWindow extends PopupWindow {
	public static Field anchorField;
	public static Field listenerField;

	static {
		try {
			try {
				anchorField = PopupWindow.class.getDeclaredField("mAnchor");
				if (anchorField != null) {
					anchorField.setAccessible(true);
				}
			} catch (Exception e) {
				timber.log.Timber.e(e);
			}

			try {
				listenerField = PopupWindow.class.getDeclaredField("mOnScrollChangedListener");
				if (listenerField != null) {
					listenerField.setAccessible(true);
				}
			} catch (Exception e) {
				timber.log.Timber.e(e);
			}
		} catch (Throwable e) {
			timber.log.Timber.e(e);
		}

	}

	public SafePopupWindow(Context context) {
		super(context);
		int color = androidx.core.content.ContextCompat.getColor(context, R.color.colorOverlays);
		this.setBackgroundDrawable(new ColorDrawable(color));
		installScrollWorkaround(this);
	}

	/**
	 * Public and static so any PopupWindow can be given the wrapper. Each call wraps whatever
	 * listener is stored at that moment, so calling it twice on one popup nests two wrappers.
	 */
	public static void installScrollWorkaround(PopupWindow popupWindow) {
		try {
			if (anchorField != null && listenerField != null) {
				ViewTreeObserver.OnScrollChangedListener originalListener = (ViewTreeObserver.OnScrollChangedListener)listenerField.get(popupWindow);
				PopupScrollListener listener = new PopupScrollListener(popupWindow, originalListener);
				listenerField.set(popupWindow, listener);
			}
		} catch (Throwable e) {
			timber.log.Timber.tag("PopupWindowEx");
			timber.log.Timber.e(e, "Exception while installing workaround OnScrollChangedListener");
		}

	}

	/**
	 * Exceptions thrown by the platform dismiss are logged instead of reaching the caller.
	 */
	@Override
	public final void dismiss() {
		try {
			super.dismiss();
		} catch (Throwable e) {
			timber.log.Timber.e(e);
		}

	}
}
