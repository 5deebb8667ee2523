/*
 * Empty parallax row: recycle and bind do nothing, so the row shows only its inflated layout and
 * ignores every item, service and listener bound to it.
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

public final class PlaceholderHolder extends ParallaxViewHolder {
    public static final int VIEW_TYPE = 0;

    public PlaceholderHolder(View itemView) {
        super(itemView);
    }

    @Override
    public final void recycle() {
    }

    /**
     * Binding leaves the view exactly as it was inflated; any content must come from the layout.
     */
    @Override
    public final void bind(@NonNull Service service, @NonNull ArticleItem model, @NonNull ArticleListener listener, ArticleImageLoader reloadAccess, @NonNull PageSelector pageSelector, @NonNull ArticleViewMode viewMode) {

    }
}
