/*
 * Puts one drawable into both the base and overlay images of the preview reached through the
 * target, so the two layers show the same picture. If the whole preview view is GONE (8), it then
 * starts a fade.
 */
package app.seltanix.render;

import android.graphics.drawable.Drawable;

import com.evsanor.pressreader.android.reading.seltanix.views.AnimatedPagePreview$ImageTarget;

public final class ImageSetRunnable implements Runnable {
    public final AnimatedPagePreview$ImageTarget host;
    public final Drawable drawable;

    public ImageSetRunnable(AnimatedPagePreview$ImageTarget imageTarget, Drawable drawable) {
        this.host = imageTarget;
        this.drawable = drawable;
    }

    @Override
    public final void run() {
        AnimatedPagePreview$ImageTarget target = this.host;
        Drawable drawable = this.drawable;
        target.this$0.baseImage.setImageDrawable(drawable);
        target.this$0.overlayImage.setImageDrawable(drawable);
        // fade the preview in when it is gone
        if (target.this$0.getVisibility() == 8) {
            target.this$0.startFade(0, 500, 0.0f, 1.0f);
        }
    }
}
