/*
 * Shows a received bitmap beside the article title in a details view. The bitmap is wrapped in a
 * BitmapDrawable built with articleTitleView's resources, so it is scaled for that view's display
 * density.
 */
package app.article.popup;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView;

public final class TextImageTarget extends u5.i_2 {
    public final ArticleDetailsView detailsView;

    @Override
    public final void l(@NonNull Object obj, v5.d_2 transition) {
        Bitmap bitmap = (Bitmap)obj;
        TextView textView = this.detailsView.articleTitleImage;
        // The separate title image view gets the drawable when present, otherwise articleTitleView
        // gets it; articleTitleView's text is emptied either way.
        if (textView != null) {
            textView.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(this.detailsView.articleTitleView.getResources(), bitmap), null, null, null);
        } else {
            this.detailsView.articleTitleView.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(this.detailsView.articleTitleView.getResources(), bitmap), null, null, null);
        }
        this.detailsView.articleTitleView.setText("");
    }

    public TextImageTarget(ArticleDetailsView articleDetailsView) {
        this.detailsView = articleDetailsView;
    }
}
