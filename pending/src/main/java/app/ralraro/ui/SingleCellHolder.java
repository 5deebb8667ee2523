/*
 * Half-width feed card with parallax turned off. After the base bind, it lays out the caption at
 * the card width minus 24dp to count its lines, caps the title at four lines and gives the summary
 * whatever remains of those four. getImageLayoutParams sizes the image frame to a 3:2 box.
 */
package app.ralraro.ui;

import android.text.Layout;
import android.text.StaticLayout;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.evsanor.globe2go.android.R;

import app.article.model.Article;
import app.article.model.Article2;
import app.article.popup.ArticleViewMode;
import app.seltanix.render.ArticleTextStyler;
import app.seltanix.render.PageSelector;
import display.DisplayUtils;
import app.feed.items.ArticleCardModel;
import images.ArticleImageLoader;
import listeners.ArticleListener;

public final class SingleCellHolder extends RalraRoViewHolder {
    public static final int VIEW_TYPE = 0;

    public SingleCellHolder(View itemView) {
        super(itemView);
    }

    @Override
    public final void applyTextStyles() {
        super.applyTextStyles();
        ArticleTextStyler.INSTANCE.applyBoldStyle(textView);
    }

    @Override
    public final void bindArticle(@NonNull ArticleCardModel model, @NonNull ArticleListener callback, ArticleImageLoader reloadAccess, @NonNull PageSelector pageSelector, @NonNull ArticleViewMode viewMode) {
        super.bindArticle(model, callback, reloadAccess, pageSelector, viewMode);

        // split the four available lines between title and summary
        final int contentWidth = model.width - (int) (24 * DisplayUtils.density);
        if (contentWidth > 0) {
            // Stores on the item view, under the single-cell-is-left key, whether this card sits
            // on the left.
            itemView.setTag(R.string.home_feed_single_cell_is_left, model.isLeft);

            Article article = model.article;
            // A null caption line gives an empty caption. That lays out as a single line, leaving
            // three lines for the summary.
            CharSequence captionText = article.getCaptionLine(true) != null ? article.getCaptionLine(true).text : "";

            // The layout uses the title's own paint, a spacing multiplier of 1 and 1 px of extra
            // spacing. Only its line count is used.
            StaticLayout staticLayout = new StaticLayout(captionText, textView.getPaint(), contentWidth, Layout.Alignment.ALIGN_NORMAL, 1, 1, true);
            final int lineCount = Math.min(4, staticLayout.getLineCount());
            textView.setMaxLines(lineCount);

            if (summaryView != null) {
                // The summary gets 4 minus the raw line count, floored at 0. A 3-line caption
                // leaves 1 summary line; a 6-line caption leaves 0 and hides the summary.
                int lines = Math.max(0, 4 - staticLayout.getLineCount());
                summaryView.setVisibility(lines <= 0 ? View.GONE : View.VISIBLE);
                summaryView.setMaxLines(lines);
                summaryView.setText(model.article.getSummary());
            }
        }
    }

    @Override
    public final ViewGroup.LayoutParams getImageLayoutParams(int sourceWidth, Article2 article2) {
        // The image width is the frame's current width once it has been measured; otherwise it is
        // half of sourceWidth after removing three left paddings, e.g. (1080 - 3*16)/2 = 516. The
        // height is two thirds of the width, here 344.
        int width = this.frameView.getWidth() > 0 ? this.frameView.getWidth() : (sourceWidth - (itemView.getPaddingLeft() * 3)) / 2;
        // The frame's own LayoutParams object is changed and returned, so the frame takes the new
        // size when the params are applied.
        ViewGroup.LayoutParams frameLp = this.frameView.getLayoutParams();
        int imgWidth = width;
        int imgHeight = imgWidth * 2 / 3;
        frameLp.width = imgWidth;
        frameLp.height = imgHeight;
        return frameLp;
    }

    @Override
    public final boolean isParallaxEnabled() {
        return false;
    }

    @Override
    public final boolean isFullWidth() {
        return false;
    }
}
