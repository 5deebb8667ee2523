/*
 * Glide target that passes a loaded drawable to a NewspaperHolder. If the holder's imageBounds is
 * still empty, it records the drawable's intrinsic size and asks the holder to resize. It then
 * puts the drawable into the background switcher, with or without animation.
 */
package app.ralraro.ui;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public final class DrawableTarget extends SimpleTarget<Drawable> {

    public final NewspaperHolder holder;
    public final boolean animated;

    @Override
    public final void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
        Drawable drawable = resource;
        // Bounds are set only while either side is zero. NewspaperHolder.recycle zeroes right and
        // bottom, so each reuse measures the cover again.
        if (holder.imageBounds.width() == 0 || holder.imageBounds.height() == 0) {
            holder.imageBounds.right = drawable.getIntrinsicWidth();
            holder.imageBounds.bottom = drawable.getIntrinsicHeight();
            holder.updateImageSize();
        }
        if (animated) {
            holder.backgroundSwitcher.setDrawableAnimated(drawable);
        } else {
            holder.backgroundSwitcher.setDrawable(drawable);
            // Without animation, a requestLayout is posted to run after setDrawable, so the
            // switcher lays out again on a later pass.
            holder.backgroundSwitcher.post(holder.backgroundSwitcher::requestLayout);
        }
    }

    public DrawableTarget(NewspaperHolder holder, boolean animated) {
        this.holder = holder;
        this.animated = animated;
    }
}
