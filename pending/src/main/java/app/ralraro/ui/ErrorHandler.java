/*
 * Error callback that captures the holder, page-set item, listener and page selector at
 * construction, then logs a Throwable and still binds the page set. It shares its shape with
 * SettingsResponseHandler; both end in bindPageSet with the same captured values, but this one
 * passes false as the direction flag.
 */
package app.ralraro.ui;

import app.seltanix.render.PageSelector;
import consumers.Consumer;
import listeners.ArticleListener;
import app.logging.ErrorLogger;
import pageset.PageSetItem;

public final class ErrorHandler implements Consumer<Throwable> {

    public final PageSetViewHolder2 owner;
    public final PageSetItem state;
    public final ArticleListener callbackListener;
    public final PageSelector layoutInfo;

    public ErrorHandler(PageSetViewHolder2 pageSetViewHolder2, PageSetItem item, ArticleListener listenerAdapter, PageSelector frameResizeAdapter) {

        this.owner = pageSetViewHolder2;
        this.state = item;
        this.callbackListener = listenerAdapter;
        this.layoutInfo = frameResizeAdapter;
    }

    @Override
    public final void accept(Throwable error) {
        PageSetViewHolder2 holder = this.owner;
        PageSetItem item = this.state;
        ArticleListener listener = this.callbackListener;
        PageSelector pageSelector = this.layoutInfo;
        // Logging comes first, then the row is bound left-to-right, so a failure still draws the
        // page set instead of leaving it empty.
        ErrorLogger.log(error);
        holder.bindPageSet(item, false, listener, pageSelector);
    }
}
