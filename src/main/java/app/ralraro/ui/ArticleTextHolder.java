/*
 * Text-beside-image article card that works out the text column width before the base bind. When
 * collapsed, it caps the title at five lines; when expanded, it splits four lines between title
 * and summary. In the collapsed case, bindImage sizes the image frame to the title's laid-out
 * height plus the footer. bindImage reads textWidth and collapsed as the latest bindArticle left
 * them.
 */
package app.ralraro.ui;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.evsanor.globe2go.android.R;

import app.article.model.Article;
import app.article.model.Article2;
import app.article.popup.ArticleViewMode;
import app.seltanix.render.ArticleTextStyler;
import app.seltanix.render.PageSelector;
import app.feed.items.ArticleCardModel;
import images.ArticleImageLoader;
import listeners.ArticleListener;

public final class ArticleTextHolder extends RalraRoViewHolder {
    public static final int VIEW_TYPE = 0;
    /**
     * Stays 0 when frameView is null, which skips the line split in bindArticle.
     */
    public int textWidth = 0;
    public boolean collapsed = false;

    public ArticleTextHolder(View itemView) {
        super(itemView);
    }

    @Override
    public final void applyTextStyles() {
        super.applyTextStyles();
        ArticleTextStyler.INSTANCE.applyBoldStyle(textView);
    }

    @Override
    public final void bindArticle(@NonNull ArticleCardModel model, @NonNull ArticleListener callback, ArticleImageLoader reloadAccess, @NonNull PageSelector pageSelector, @NonNull ArticleViewMode viewMode) {
        // The card counts as collapsed unless the model has layout info marked expanded; a null
        // layoutInfo also means collapsed.
        collapsed = model.layoutInfo == null || !model.layoutInfo.expanded;
        if (frameView != null) {
            // calculate real text width
            final ViewGroup.MarginLayoutParams frameParentLp = (ViewGroup.MarginLayoutParams) ((ViewGroup) frameView.getParent()).getLayoutParams();
            final ViewGroup.MarginLayoutParams frameLp = (ViewGroup.MarginLayoutParams) frameView.getLayoutParams();
            // The text width is the card width minus the frame width, the frame parent's left
            // margin and twice the feed horizontal margin. For example, 1080 - 360 - 0 - 2*48 =
            // 624.
            final int contentWidth = model.width - frameLp.width - frameParentLp.leftMargin - itemView.getResources().getDimensionPixelOffset(R.dimen.feed_horizontal_margin) * 2;
            textWidth = contentWidth;
        }

        // The width is computed before the base bind, and the line limits below are applied after
        // it, so these limits are the last ones set.
        super.bindArticle(model, callback, reloadAccess, pageSelector, viewMode);

        if (frameView != null && textWidth > 0) {
            // split the four available lines between title and summary
            if (collapsed) {
                textView.setMaxLines(5);
            } else {
                Article article = model.article;
                String captionText = article.getCaptionLine(true) != null ? article.getCaptionLine(true).text : "";
                int lineCount;
                // A null or whitespace-only caption hides the title and counts as zero lines,
                // which gives all four lines to the summary.
                if (TextUtils.isEmpty(captionText.trim())) {
                    textView.setVisibility(View.GONE);
                    lineCount = 0;
                } else {
                    textView.setVisibility(View.VISIBLE);
                    // The title's line count comes from a StaticLayout built at textWidth with the
                    // TextView's paint, then capped at four.
                    lineCount = new StaticLayout(captionText, textView.getPaint(), textWidth, Layout.Alignment.ALIGN_NORMAL, 1, 1, true).getLineCount();
                    lineCount = Math.min(4, lineCount);
                    textView.setMaxLines(lineCount);
                }

                if (summaryView != null) {
                    // The summary gets 4 minus the title lines, so a 3-line title leaves 1. With a
                    // 4-line title the summary is hidden and its text is cleared to null.
                    int lines = Math.max(0, 4 - lineCount);
                    summaryView.setVisibility(lines <= 0 ? View.GONE : View.VISIBLE);
                    summaryView.setMaxLines(lines);
                    ArticleTextStyler.INSTANCE.applyBodyStyle(summaryView);
                    summaryView.setText(lines > 0 ? article.getSummary() : null);
                }
            }
        }
    }

    @Override
    public final void bindImage(ArticleImageLoader reloadAccess, @NonNull PageSelector pageSelector, @NonNull Article2 article2) {
        if (collapsed) {
            // Lays out the shown title again at textWidth to measure it. The frame height is the
            // bottom of the last visible line plus the footer height and its bottom margin; for
            // example, a last line ending at 150 px plus a 40 px footer with an 8 px margin gives
            // 198.
            final StaticLayout staticLayout = new StaticLayout(textView.getText(), textView.getPaint(), textWidth, Layout.Alignment.ALIGN_NORMAL, 1, 1, true);
            final int lineCount = Math.min(textView.getMaxLines(), staticLayout.getLineCount());
            final ViewGroup.MarginLayoutParams footerLp = (ViewGroup.MarginLayoutParams) footerView.getLayoutParams();
            final ViewGroup.LayoutParams frameLp = frameView.getLayoutParams();
            frameLp.height = staticLayout.getLineBottom(lineCount - 1) + footerLp.height + footerLp.bottomMargin;
        }

        super.bindImage(reloadAccess, pageSelector, article2);
    }

    @Override
    public final ViewGroup.LayoutParams getImageLayoutParams(int sourceWidth, Article2 article2) {
        // Returns the frame's current params unchanged, so any height set in bindImage stays.
        return frameView.getLayoutParams();
    }
}
