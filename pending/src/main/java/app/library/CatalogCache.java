/*
 * Keeps per-filter newspaper lists in memory for the library screens. One shared instance is built
 * lazily from the app component and holds three filter-keyed caches. loadArticles fills the
 * article cache on demand through NewspaperListLoader, and evictFilter drops a filter from the
 * article and issue caches. Each cache is used while holding a lock on that cache object.
 */
package app.library;

import android.annotation.SuppressLint;

import account.store.BookRepository;

import app.catalog2.HubCategory;
import app.db.CatalogRepository;
import app.di2.AppComponent2;
import app.orders.UserProfileRepository;
import app.reader.toolbar.PanelEvent;

import com.evsanor.pressreader.android.core.catalog.CatalogItem;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters;

import events.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.logging.ErrorLogger;

public final class CatalogCache {
	public static final NewspaperFilter defaultFilter = NewspaperFilters.getDefault();
	public final w.g_2<NewspaperFilter, List<NewspaperListItem>> articleListCache;
	public final w.g_2<NewspaperFilter, List<CatalogItem>> issueListCache;
	public final w.g_2<NewspaperFilter, List<HubCategory>> sectionCache;
	public static CatalogCache instance;
	public final CatalogRepository catalogService;
	public final UserProfileRepository settings;
	public BookRepository dataSource;

	/**
	 * The first call creates the shared instance from the app component's catalog repository and
	 * user profile provider; later calls return that same object.
	 */
	public static CatalogCache getInstance() {
		if (instance == null)
			instance = new CatalogCache(
				AppComponent2.component()
					.catalogRepository(), 
				AppComponent2.component()
					.userProfileProvider.get());
		return instance;
	}

	@SuppressLint("CheckResult")
	public CatalogCache(CatalogRepository manager,
			UserProfileRepository settings) {
		catalogService = manager;
		this.settings = settings;
		articleListCache = new w.g_2<>(1);
		issueListCache = new w.g_2<>(30);
		sectionCache = new w.g_2<>(30);
		
		// Subscribes to panel events for as long as the cache lives; the listener is handed this
		// instance.
		EventBus.instance.listen(PanelEvent.class).subscribe(new SupplementNameListener(this, 0)); 
	}

	public final void evictFilter(NewspaperFilter filter) {
		// Each cache is locked and cleared separately, and any failure is only logged, so an error
		// on the article cache still lets the issue cache be cleared.
		synchronized (articleListCache) {
			try {
				articleListCache.e(filter);
			} catch (Throwable e) {ErrorLogger.log(e);
			}
		}
		synchronized (issueListCache) {
			try {
				issueListCache.e(filter);
			} catch (Throwable e) {ErrorLogger.log(e);
			}

		}
	}

	/**
	 * Returns a copy of the cached list for the filter, loading it when it is missing or empty.
	 */
	public final List<NewspaperListItem> loadArticles(final boolean forceRefresh,
			final NewspaperFilter filter, final boolean downloaded) {
		// The lookup and the fetch both run under the article cache lock, so concurrent loads wait
		// for one another, whatever filter they ask for.
		synchronized (articleListCache) {
			List<NewspaperListItem> result = articleListCache.c(filter);
			if (result == null || result.isEmpty()) {
				result = NewspaperListLoader.fetchIssues(forceRefresh, filter, settings,
						downloaded);
				try {
					articleListCache.d(filter, result);
				} catch (IllegalStateException e) {
					ErrorLogger.log(e);
					articleListCache.e(filter);
				}
			}
			// Callers get their own list, so changes they make never reach the list that was
			// looked up or fetched.
			return new ArrayList<NewspaperListItem>(result);
		}
	}
}
