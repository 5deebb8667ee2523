/*
 * Parallax row that holds a show-more button found by id at construction. bind and recycle do
 * nothing, so neither a click listener nor any text is set by this holder.
 */
package app.ralraro.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evsanor.globe2go.android.R;
import com.evsanor.pressreader.android.core.Service;

import app.article.popup.ArticleViewMode;
import app.seltanix.render.PageSelector;
import app.feed.items.ArticleItem;
import images.ArticleImageLoader;
import listeners.ArticleListener;

public final class ShowMoreHolder extends ParallaxViewHolder {
    public static final int VIEW_TYPE = 0;
    /**
     * Looked up once and null if the layout has no show_more_button; callers must attach any
     * listener themselves.
     */
    public TextView showMoreButton;

    public ShowMoreHolder(View itemView) {
        super(itemView);
        showMoreButton = itemView.findViewById(R.id.show_more_button);
    }

    @Override
    public final void recycle() {
    }

    @Override
    public final void bind(@NonNull Service service, @NonNull ArticleItem model, @NonNull ArticleListener listener, ArticleImageLoader reloadAccess, @NonNull PageSelector pageSelector, @NonNull ArticleViewMode viewMode) {

    }
}
