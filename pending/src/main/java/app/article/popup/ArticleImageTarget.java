package app.article.popup;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView;

public final class ArticleImageTarget extends u5.i_2 {
    public final ArticleDetailsView detailsView;

    /**
     * Shows the bitmap below the source title, blanks its text, then resets the title margin.
     */
    @Override
    public final void l(@NonNull Object obj, v5.d_2 transition) {
        Bitmap bitmap = (Bitmap)obj;
        this.detailsView.sourceTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, new BitmapDrawable(this.detailsView.articleTitleView.getResources(), bitmap));
        this.detailsView.sourceTitle.setText(null);
        ArticleDetailsView.resetSourceTitleMargin(this.detailsView);
    }

    public ArticleImageTarget(ArticleDetailsView articleDetailsView) {
        this.detailsView = articleDetailsView;
    }
}
