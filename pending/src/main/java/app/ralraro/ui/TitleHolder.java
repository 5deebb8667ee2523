/*
 * Feed row that shows a section title: it finds a TextView with id text once, and on each bind
 * casts the item to TitleItem and shows its title. It holds nothing that recycle needs to release.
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
import feed.TitleItem;
import images.ArticleImageLoader;
import listeners.ArticleListener;

public final class TitleHolder extends ParallaxViewHolder {
    public static final int VIEW_TYPE = 0;
    public TextView titleText;

    public TitleHolder(View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.text);
    }

    @Override
    public final void recycle() {
    }

    @Override
    public final void bind(@NonNull Service service, @NonNull ArticleItem model, @NonNull ArticleListener listener, ArticleImageLoader reloadAccess, @NonNull PageSelector pageSelector, @NonNull ArticleViewMode viewMode) {
        // A model that is not a TitleItem throws ClassCastException here.
        TitleItem titleModel = (TitleItem) model;
        titleText.setText(titleModel.title);
    }
}
