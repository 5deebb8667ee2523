package app.ralraro.ui;

import android.view.View;
import android.view.ViewGroup;

import app.article.model.Article2;

/**
 * Compact story with a thumbnail beside the text (tile 104); the thumbnail keeps the square size
 * of its layout instead of following the image's aspect ratio.
 */
public class CompactImageArticleViewHolder extends RalraRoViewHolder {

    public CompactImageArticleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public ViewGroup.LayoutParams getImageLayoutParams(int sourceWidth, Article2 image) {
        ViewGroup.LayoutParams params = frameView.getLayoutParams();
        if (params != null && params.width > 0) {
            params.height = params.width;
        }
        return params;
    }
}
