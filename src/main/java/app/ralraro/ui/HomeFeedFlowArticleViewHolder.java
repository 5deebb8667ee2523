package app.ralraro.ui;

import android.view.View;

/**
 * The plain article card used as a home-feed tile (106); it also styles the bookmark icon after
 * each bind.
 */
public class HomeFeedFlowArticleViewHolder extends RalraRoViewHolder {

    public HomeFeedFlowArticleViewHolder(View itemView) {
        super(itemView);
        withAnyFilter();
    }
}
