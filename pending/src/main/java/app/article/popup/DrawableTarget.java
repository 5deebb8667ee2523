/*
 * Puts a received drawable to the left of the article title in a details view.
 */
package app.article.popup;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView;

public final class DrawableTarget extends u5.d_2 {
    public final ArticleDetailsView detailsView;

    @Override
    public final void n(Drawable drawable) {
    }

    @Override
    public final void l(@NonNull Object obj, v5.d_2 transition) {
        Drawable drawable = (Drawable)obj;
        // The separate title image view gets the drawable when it exists; when it is null,
        // articleTitleView gets it instead.
        TextView textView = this.detailsView.articleTitleImage;
        if (textView != null) {
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            this.detailsView.articleTitleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        // articleTitleView's text is cleared in both cases, including when the drawable went on
        // articleTitleImage.
        this.detailsView.articleTitleView.setText((CharSequence)null);
    }

    public DrawableTarget(ArticleDetailsView articleDetailsView) {
        this.detailsView = articleDetailsView;
    }
}
