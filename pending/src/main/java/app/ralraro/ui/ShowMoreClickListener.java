/*
 * Click handler for a page set's show-more control: it wraps the captured item and the holder's
 * frameView in a PageSetEvent and passes it, with the holder's summaryView, to the
 * ArticleListener.
 */
package app.ralraro.ui;

import android.view.View;

import listeners.ArticleListener;
import pageset.PageSetEvent;
import pageset.PageSetItem;

public final class ShowMoreClickListener implements View.OnClickListener {

    public final PageSetViewHolder2 owner;
    public final ArticleListener listener;
    public final PageSetItem item;

    public ShowMoreClickListener(PageSetViewHolder2 pageSetViewHolder2, ArticleListener listener, PageSetItem item) {

        this.owner = pageSetViewHolder2;
        this.listener = listener;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        PageSetViewHolder2 holder = this.owner;
        ArticleListener articleListener = this.listener;
        PageSetItem pageSetItem = this.item;
        // frameView and summaryView are read when the click happens, not at construction, so the
        // holder's current views are the ones sent.
        articleListener.handleAction(new PageSetEvent(pageSetItem, holder.frameView), holder.summaryView);
    }
}
