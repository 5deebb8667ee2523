/*
 * Dismiss listener holding an ArticleGallery. On dismiss it reads
 * ArticleDetailsView.SCRIM_TOOLBAR_COLOR and checks that the gallery is non-null, throwing
 * NullPointerException if the listener was built with null; it does nothing more.
 */
package app.article.popup;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;

import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView;
import com.evsanor.pressreader.android.reading.simple.ArticleGallery;

import java.util.Objects;

public final class GalleryDismissListener implements DialogInterface.OnDismissListener {
    public final ArticleGallery gallery;

    public GalleryDismissListener(ArticleGallery articleGallery) {
        this.gallery = articleGallery;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        ArticleGallery articleGallery = this.gallery;
        ColorDrawable drawable = ArticleDetailsView.SCRIM_TOOLBAR_COLOR;
        Objects.requireNonNull(articleGallery);
    }
}
