/*
 * Glide target that puts a loaded bitmap under a details view's source title as its bottom
 * compound drawable. It then clears the title text and resets the title margin.
 */
package app.article.popup;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView;

public final class ArticleImageTarget extends CustomTarget<Bitmap> {
    public final ArticleDetailsView detailsView;

    @Override
    public final void onResourceReady(@NonNull Bitmap bitmap, Transition<? super Bitmap> transition) {
        // The BitmapDrawable is built with article_title's resources, so it uses that view's
        // display density.
        this.detailsView.sourceTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, new BitmapDrawable(this.detailsView.article_title.getResources(), bitmap));
        this.detailsView.sourceTitle.setText(null);
        ArticleDetailsView.resetSourceTitleMargin(this.detailsView);
    }

    /**
     * Nothing happens when Glide clears the load; the drawable set earlier stays on sourceTitle.
     */
    @Override
    public final void onLoadCleared(Drawable placeholder) {
    }

    public ArticleImageTarget(ArticleDetailsView articleDetailsView) {
        this.detailsView = articleDetailsView;
    }
}
