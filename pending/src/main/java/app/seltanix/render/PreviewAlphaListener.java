/*
 * An animator update listener that copies the animator's current value onto the alpha of both the
 * overlay and base views of one preview, so the two layers fade together.
 */
package app.seltanix.render;

import android.animation.ValueAnimator;

import com.evsanor.pressreader.android.reading.seltanix.views.AnimatedPagePreview;

import java.util.Objects;

public final class PreviewAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    public final AnimatedPagePreview previewView;

    public PreviewAlphaListener(AnimatedPagePreview animatedPagePreview) {
        this.previewView = animatedPagePreview;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        AnimatedPagePreview animatedPagePreview = this.previewView;
        int i = AnimatedPagePreview.previewState;
        // Throws NullPointerException here if the listener was built without a preview.
        Objects.requireNonNull(animatedPagePreview);
        // The animated value is cast to Float, so the animator must produce floats; any other
        // value type throws ClassCastException.
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        animatedPagePreview.overlayView.setAlpha(floatValue);
        animatedPagePreview.baseView.setAlpha(floatValue);
    }
}
