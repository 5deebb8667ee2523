/*
 * Finishes a preview transition as a Runnable. It puts the drawable into the base image of the
 * preview reached through the transition's target, then sets the overlay view to View.GONE (8), so
 * only the base layer stays on screen.
 */
package app.seltanix.render;

import android.graphics.drawable.Drawable;

public final class ImageHideRunnable implements Runnable {
    public final com.evsanor.pressreader.android.reading.seltanix.views.PreviewTransition host;
    public final Drawable drawable;

    public ImageHideRunnable(com.evsanor.pressreader.android.reading.seltanix.views.PreviewTransition transition, Drawable drawable) {
        this.host = transition;
        this.drawable = drawable;
    }

    @Override
    public final void run() {
        com.evsanor.pressreader.android.reading.seltanix.views.PreviewTransition transition = this.host;
        Drawable drawable = this.drawable;
        transition.target.this$0.baseImage.setImageDrawable(drawable);
        transition.target.this$0.overlayView.setVisibility(8);
    }
}
