/*
 * Layout listener that resizes a ResizableDialog when the orientation differs from the one last
 * recorded, or when the content view's width or height changes.
 */
package app.dialogs;

import android.app.Activity;
import android.view.View;

import activity.ActivityProvider;

public final class DialogLayoutListener implements View.OnLayoutChangeListener {

    public final ResizableDialog dialog;

    public DialogLayoutListener(ResizableDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        ResizableDialog dialog = this.dialog;
        Activity activity = ActivityProvider.getActivity(dialog.getContext());
        int i = 0;
        if (activity != null) {
            i = activity.getResources().getConfiguration().orientation;
        }
        // Comparing the top-bottom and left-right differences catches size changes while ignoring
        // pure moves. When no activity is found, orientation 0 is used.
        if (dialog.orientation != i
                || top - bottom != oldTop - oldBottom
                || left - right != oldLeft - oldRight) {
            dialog.resizeToScreen();
            dialog.orientation = i;
        }
    }
}
