package app.ralraro.ui;

import android.view.View;

import app.seltanix.render.ArticleTextStyler;

/**
 * Lead story of a section (tile 101): full-width image over a large headline.
 */
public class AnchorArticleViewHolder extends RalraRoViewHolder {

    public AnchorArticleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void applyTextStyles() {
        super.applyTextStyles();
        if (textView != null) {
            ArticleTextStyler.INSTANCE.applyLargeHeaderStyle(textView);
        }
    }
}
