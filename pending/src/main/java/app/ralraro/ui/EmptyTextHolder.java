/*
 * Row holder for an empty feed entry: it looks up a TextView with id text once at construction and
 * clears that text on each bind, keeping no other state, so recycle has nothing to release.
 */
package app.ralraro.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.comscore.R;
import com.evsanor.pressreader.android.core.Service;

import app.article.popup.ArticleViewMode;
import app.seltanix.render.PageSelector;
import app.feed.items.ArticleItem;
import feed.EmptyItem;
import images.ArticleImageLoader;
import listeners.ArticleListener;

public final class EmptyTextHolder extends ParallaxViewHolder {
    public static final int VIEW_TYPE = 0;
    public TextView label;

    public EmptyTextHolder(View itemView) {
        super(itemView);
        label = itemView.findViewById(R.id.text);
    }

    @Override
    public final void recycle() {
    }

    @Override
    public final void bind(@NonNull Service service, @NonNull ArticleItem model, @NonNull ArticleListener listener, ArticleImageLoader reloadAccess, @NonNull PageSelector pageSelector, @NonNull ArticleViewMode viewMode) {
        // The cast requires the bound item to be an EmptyItem; any other ArticleItem subtype
        // throws ClassCastException here.
        EmptyItem cardModel = (EmptyItem) model;
        label.setText(null);
    }
}
