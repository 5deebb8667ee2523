/*
 * Captures an image target, a drawable and two animation sets so that an image swap can run later
 * as a Runnable. When run, it puts the drawable into the overlay image of the preview reached
 * through this$0. It then starts the first animation set on the overlay view and the second on the
 * base view.
 */
package app.seltanix.render;

import android.graphics.drawable.Drawable;
import android.view.animation.AnimationSet;

import com.evsanor.pressreader.android.reading.seltanix.views.AnimatedPagePreview$ImageTarget;

public final class ImageAnimateRunnable implements Runnable {
    public final AnimatedPagePreview$ImageTarget host;
    public final Drawable drawable;
    public final AnimationSet showAnimation;
    public final AnimationSet hideAnimation;

    public ImageAnimateRunnable(AnimatedPagePreview$ImageTarget imageTarget, Drawable drawable, AnimationSet animationSet, AnimationSet animationSet2) {
        this.host = imageTarget;
        this.drawable = drawable;
        this.showAnimation = animationSet;
        this.hideAnimation = animationSet2;
    }

    @Override
    public final void run() {
        AnimatedPagePreview$ImageTarget target = this.host;
        Drawable drawable = this.drawable;
        AnimationSet animationSet = this.showAnimation;
        AnimationSet animationSet2 = this.hideAnimation;
        // The drawable is set before either animation starts, so the overlay animates with the new
        // image already in place.
        target.this$0.overlayImage.setImageDrawable(drawable);
        target.this$0.overlayView.startAnimation(animationSet);
        target.this$0.baseView.startAnimation(animationSet2);
    }
}
