/*
 * Dialog that sizes its window to a share of the screen. It reapplies that size whenever its
 * content view lays out at a new size or orientation, driven by the listener attached in the View
 * overload of setContentView.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import display.DisplayUtils;

public class ResizableDialog extends Dialog {

    public static final int MIN_DIALOG_SIZE = (int) (600 * DisplayUtils.density);

    /**
     * -1 matches no orientation the listener can compute, so the first layout change always
     * triggers a resize.
     */
    public int orientation = -1;

    @Override
    public final void setContentView(@NonNull View view) {
        super.setContentView(view);
        view.addOnLayoutChangeListener(new DialogLayoutListener(this));
    }

    public ResizableDialog(Context context) {
        super(context);
    }

    public void resizeToScreen() {
        Point point = DisplayUtils.getScreenSize(getContext());
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getWindow().getAttributes());
        int height = (int) (point.y * 0.7);
        if (height < MIN_DIALOG_SIZE) {
            height = MIN_DIALOG_SIZE;
        }
        int width = (int) (point.x * 0.7);
        if (width < MIN_DIALOG_SIZE) {
            width = MIN_DIALOG_SIZE;
        }
        // Small screens get 70% of each side with a floor of MIN_DIALOG_SIZE. Other screens get
        // 90% with no floor, so a 1000px-wide screen gives 900.
        layoutParams.width = !DisplayUtils.isSmallScreen() ? (int) (point.x * 0.9) : width;
        layoutParams.height = !DisplayUtils.isSmallScreen() ? (int) (point.y * 0.9) : height;
        getWindow().setAttributes(layoutParams);
    }
}
