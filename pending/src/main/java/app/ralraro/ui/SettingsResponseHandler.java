/*
 * Success callback that reads Newspaper.IsRightToLeft from a JSON reply. It binds the captured
 * page-set item with that flag through the owning PageSetViewHolder2, using the listener and page
 * selector captured at construction.
 */
package app.ralraro.ui;

import com.google.gson.JsonElement;

import app.seltanix.render.PageSelector;
import consumers.Consumer;
import listeners.ArticleListener;
import pageset.PageSetItem;

public final class SettingsResponseHandler implements Consumer<JsonElement> {

    public final PageSetViewHolder2 owner;
    public final PageSetItem state;
    public final ArticleListener callbackListener;
    public final PageSelector layoutInfo;

    public SettingsResponseHandler(PageSetViewHolder2 pageSetViewHolder2, PageSetItem item, ArticleListener listenerAdapter, PageSelector frameResizeAdapter) {

        this.owner = pageSetViewHolder2;
        this.state = item;
        this.callbackListener = listenerAdapter;
        this.layoutInfo = frameResizeAdapter;
    }

    @Override
    public final void accept(JsonElement element) {
        PageSetViewHolder2 holder = this.owner;
        PageSetItem item = this.state;
        ArticleListener listener = this.callbackListener;
        PageSelector pageSelector = this.layoutInfo;
        // The path expects Newspaper to be an object that holds a boolean IsRightToLeft. If a
        // member is missing, get returns null and the chained call throws NullPointerException; if
        // the element is not an object, getAsJsonObject throws IllegalStateException.
        boolean isRightToLeft = element.getAsJsonObject().get("Newspaper").getAsJsonObject().get("IsRightToLeft").getAsBoolean();
        holder.bindPageSet(item, isRightToLeft, listener, pageSelector);
    }
}
