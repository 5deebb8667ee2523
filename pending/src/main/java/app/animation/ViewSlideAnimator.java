/*
 * Slides a top view and a row of bottom views by translationY as content scrolls: negative deltas
 * bring them back toward their resting offsets, positive deltas slide the top view up and the
 * bottom views down. The constructor resets the container's offset, shows the views and posts a
 * DelayedRunnable, carrying delayMillis as its delta, that shows them again when the view's queue
 * runs it. onScrolled works on topView and bottomViews, inherited from RadioViewModel, and on
 * per-view integer tags read as limits.
 */
package app.animation;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import app.view.RadioViewModel;

public abstract class ViewSlideAnimator extends RadioViewModel {

    public boolean isCollapsible;

    public boolean isScrolling;

    public ViewSlideAnimator(ViewGroup view,
                             boolean isCollapsible,
                             int delayMillis,
                             List<View> byIds) {
        super(view, byIds);
        view.setTranslationY(0.0F);
        this.isCollapsible = isCollapsible;
        this.setShown(true);
        view.post(new DelayedRunnable(this, delayMillis));
    }

    /**
     * isScrolling is cleared on every call, and a delta of zero changes nothing else.
     */
    @Override
    public final void onScrolled(int scrollY, int delta) {
        View[] arr;
        int height;
        this.isScrolling = false;
        int index;
        if (delta < 0) {
            View top = this.topView;
            if (top != null) {
                // Pulled past the top, with scrollY between minus the top's height and 0, the top
                // view follows scrollY directly: height 100 and scrollY -40 give translation -40.
                int distance = 0 - scrollY;
                if (scrollY < 0 && distance < top.getHeight()) {
                    this.topView.setTranslationY((float) (scrollY - 0));
                } else if (scrollY <= 0 - top.getHeight()) {
                    this.setShown(true);
                    top = this.topView;
                    top.setTranslationY((float) Math.min(0, -scrollY));
                    return;
                } else {
                    // The offset is first clamped to no lower than minus the height, then delta is
                    // subtracted: t -100 and delta -30 give -70, never above 0.
                    if (top.getTranslationY() < (float) (-this.topView.getHeight())) {
                        top = this.topView;
                        top.setTranslationY((float) (-top.getHeight()));
                    }

                    top = this.topView;
                    top.setTranslationY(Math.min(0.0F, top.getTranslationY() - (float) delta));
                }
            }

            arr = this.bottomViews;
            if (arr != null) {
                View[] views = arr;
                int count = arr.length;

                for (int k = 0; k < count; ++k) {
                    View view = views[k];
                    Object tag = view.getTag(-1593835520);
                    // The tag gives the lowest translation this view slides back to, 0 when unset:
                    // min 0, t 50 and delta -30 give 20.
                    int min = tag != null ? (Integer) tag : 0;
                    if (view.getTranslationY() - (float) min > 0.0F) {
                        view.setTranslationY(Math.max((float) min, view.getTranslationY() + (float) delta));
                    }
                }
            }
        } else if (delta > 0) {
            View top = this.topView;
            // The top view slides only once scrollY exceeds its height, and has no lower bound
            // here.
            if (top != null && scrollY > top.getHeight()) {
                top = this.topView;
                top.setTranslationY(top.getTranslationY() - (float) delta);
            }

            arr = this.bottomViews;
            if (arr != null) {
                View[] views = arr;
                int count = arr.length;
                index = 0;

                for (int k = 0; k < count; ++k) {
                    View view = views[k];
                    height = ((View) view.getParent()).getHeight();
                    // 0 is View.VISIBLE; a visible view still above its parent's bottom moves down
                    // by delta, capped at its own height.
                    if (view.getVisibility() == 0 && view.getY() < (float) height) {
                        view.setTranslationY(Math.min((float) view.getHeight(), view.getTranslationY() + (float) delta));
                    } else {
                        // Otherwise, if the next view is visible, the cap becomes the next view's
                        // height plus this view's height minus its other tag (0 when unset); index
                        // always equals k.
                        View[] all = this.bottomViews;
                        if ((index < all.length - 1)
                                && (all[index + 1].getVisibility() == 0)) {
                            Object tag = view.getTag(-1577058304);
                            int max = tag != null ? (Integer) tag : 0;
                            height = view.getHeight();
                            view.setTranslationY(Math.min((float) (this.bottomViews[index + 1].getHeight() + height - max), view.getTranslationY() + (float) delta));
                        }
                    }

                    ++index;
                }
            }
        }

    }
}
