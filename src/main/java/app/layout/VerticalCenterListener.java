/*
 * Pre-draw listener that places a target view vertically before drawing, from the positions of two
 * other views.
 */
package app.layout;

import android.view.View;
import android.view.ViewTreeObserver;

public final class VerticalCenterListener implements ViewTreeObserver.OnPreDrawListener {
    public final View target;
    public final View startView;
    public final View endView;

    public VerticalCenterListener(View target, View view, View view2) {
        this.target = target;
        this.startView = view;
        this.endView = view2;
    }

    // Centers the target vertically on endView, offset by startView's position.
    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        View view = this.target;
        View view2 = this.startView;
        View view3 = this.endView;
        SplashLogoFragment.Companion companion = SplashLogoFragment.Companion;
        int width = view.getWidth();
        float lastY = view2.getY() + view3.getY();
        // The target's width, not its height, is halved. Example: startView y 100, endView y 40,
        // endView height 200 and target width 60 give 140 + 100 - 30 = 210.
        view.setY((lastY + (view3.getHeight() / 2)) - (width / 2));
        // Returning true lets the frame draw. The listener does not remove itself, so it runs
        // before every frame.
        return true;
    }
}
