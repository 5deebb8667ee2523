/*
 * Runs as an RxJava Action, with countActions picking the branch. The count branch reads action
 * rows through OfflineActionFactory, tallies them by key and writes each tally onto the matching
 * article in item.articleMap. It does nothing when the service is unknown or in offline mode. The
 * other branch turns the IssuePage list into an int array of page numbers for
 * item.loadArticleStats.
 */
package app.library3;

import android.database.Cursor;

import app.article.model.Article;
import app.article.model.IssuePage;
import app.db.BaseDbAdapter;
import app.di2.AppComponent2;
import com.evsanor.pressreader.android.core.Service;
import app.offline.OfflineActionFactory;
import app.offline.actions.OfflineAction;
import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Two modes. With countActions it stores, per article, the number of pending offline actions of
 * type 4 for the item's service. Otherwise it loads the article stats (ids, comments, votes) of the
 * given pages.
 */
public final class OfflineActionsSync implements Action {
    public final MyLibraryItem item;
    public final boolean countActions;
    /**
     * A raw list, read as IssuePage objects only in the stats branch.
     */
    public final List pages;

    public OfflineActionsSync(MyLibraryItem item, boolean countActions, List pages) {
        this.item = item;
        this.countActions = countActions;
        this.pages = pages;
    }

    @Override
    public final void run() {
        int i = 0;
        if (countActions) {
            Service service = AppComponent2.get().getServiceManager().getService(item.serviceName);
            if (service != null && !service.isOfflineMode()) {
                // The service id and action type are bound as arguments, while the table and
                // column names are constants formatted into the query.
                Cursor cursor = BaseDbAdapter.rawQuery(AppComponent2.get().getDatabaseHelper().getDatabase(), String.format("select * from %s where %s=? and %s=?", "offline_actions",
                        "service_id", "action_type"), new String[]{String.valueOf(service.id), String.valueOf(4)});
                ArrayList actions = new ArrayList<>();
                // A null cursor leaves the list empty, so no article is touched.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        actions.add(OfflineActionFactory.fromCursor(4, cursor));
                    }
                    cursor.close();
                }
                // Number of pending offline actions per article
                HashMap counts = new HashMap<>();
                for (OfflineAction action : (ArrayList<OfflineAction>) actions) {
                    // The key of an article action is its article id.
                    String articleId = action.getKey();
                    // Example: keys a, a, b give a=2 and b=1.
                    if (counts.containsKey(articleId)) {
                        counts.put(articleId, ((Integer) counts.get(articleId)).intValue() + 1);
                        continue;
                    }
                    counts.put(articleId, 1);
                }
                for (Map.Entry entry : (Set<Map.Entry>) counts.entrySet()) {
                    Article article = item.articleMap.findArticle((String) entry.getKey());
                    // A tally whose key matches no article is dropped, and articles without
                    // pending actions keep their previous count.
                    if (article != null) {
                        article.offlineActionCount = (Integer) entry.getValue();
                    }
                }
            }
        } else {
            ArrayList pageNumbers = new ArrayList<>();
            for (IssuePage page : (List<IssuePage>) pages) {
                pageNumbers.add(Integer.valueOf(page.pageNumber));
            }
            // Page numbers keep list order and duplicates, and an empty list passes an empty
            // array.
            int[] numbers = new int[pageNumbers.size()];
            for (; i < pageNumbers.size(); i++) {
                numbers[i] = (Integer) pageNumbers.get(i);
            }
            item.loadArticleStats(numbers);
        }
    }
}
