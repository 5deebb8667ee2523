/*
 * Parallax row that only takes up space: bind and recycle are both empty, so the inflated layout
 * alone sets its size and content.
 */
package app.ralraro.ui;

import android.view.View;

import androidx.annotation.NonNull;

import com.evsanor.pressreader.android.core.Service;

import app.article.popup.ArticleViewMode;
import app.seltanix.render.PageSelector;
import app.feed.items.ArticleItem;
import images.ArticleImageLoader;
import listeners.ArticleListener;

public final class SpacerHolder extends ParallaxViewHolder {
    public static final int VIEW_TYPE = 0;

    public SpacerHolder(View itemView) {
        super(itemView);
    }

    @Override
    public final void recycle() {
    }

    /**
     * The bound item is ignored, so every spacer looks the same whatever it is bound to.
     */
    @Override
    public final void bind(@NonNull Service service, @NonNull ArticleItem model, @NonNull ArticleListener listener, ArticleImageLoader reloadAccess, @NonNull PageSelector pageSelector, @NonNull ArticleViewMode viewMode) {

    }
}
