/*
 * Runs each time it is told the connection state. When the device is online and there is a current
 * service, it loads that service's queued collection updates, ordered by action_id, and sends each
 * one on the io scheduler. A send that completes deletes its row. A failed send is only logged, so
 * its row stays for the next time the device is online.
 */
package app.offline;

import android.database.Cursor;

import com.google.gson.JsonElement;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.seltanix.model.Collection;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.article.model.Article;
import app.di2.AppComponent2;
import app.logging.ErrorLogger;
import app.offline.actions.OfflineAction;
import app.offline.actions.UpdateArticleCollectionsAction;
import app.offline.db.OfflineActionStore;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Once the device is online again, sends the bookmarks queued offline (an article's collections)
 * through the collections repository, and takes each one sent off the queue.
 */
public final class OfflineActionsSender implements Consumer<Boolean> {

    @Override
    public void accept(Boolean online) {
        Service service = AppComponent2.get().getServiceManager().getCurrentService();
        if (!online || service == null) {
            return;
        }
        List<OfflineAction> queued = new ArrayList<>();
        // Rows are read into a list first, so the cursor is closed before any send starts.
        try (Cursor cursor = OfflineActionStore.getDatabase().query(OfflineActionStore.TABLE, null, "service_id=? AND action_type=?",
                new String[]{String.valueOf(service.id), String.valueOf(UpdateArticleCollectionsAction.TYPE)}, null, null, "action_id")) {
            while (cursor.moveToNext()) {
                // The factory has no class of its own for type 7, so each row comes back as a
                // stored action carrying its key (the article id) and its stored payload.
                queued.add(OfflineActionFactory.fromCursor(UpdateArticleCollectionsAction.TYPE, cursor));
            }
        }
        for (OfflineAction action : queued) {
            Article article = new Article();
            article.alternateTitle = action.getKey();
            Set<Collection> collections = new LinkedHashSet<>();
            for (JsonElement id : action.toJson().getAsJsonArray("collections")) {
                Collection collection = new Collection();
                collection.id = id.getAsString();
                collections.add(collection);
            }
            // Each send is subscribed on its own, so several may run at once and finish in any
            // order.
            AppComponent2.get().getCollectionsRepository().fetchCollections(service, article, collections).subscribeOn(Schedulers.io())
                    .subscribe(() -> OfflineActionStore.delete(service, action.id), ErrorLogger.INSTANCE);
        }
    }
}
