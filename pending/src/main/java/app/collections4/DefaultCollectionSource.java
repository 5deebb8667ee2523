/*
 * Collection source for a single Article. isUpToDate compares the article's ids with the chosen
 * collections. syncCollections takes one of two request chains depending on whether the selection
 * is empty. buildRequest makes an adapter with no issue, pages or page set.
 */
package app.collections4;

import app.article.model.Article;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.seltanix.model.Collection;

import bitmaps.BitmapSizer;

import java.util.List;
import java.util.Objects;
import java.util.Set;

import app.api.CollectionsApi;

import app.di2.AppComponent2;

import app.homefeed.CollectionAdapter;

import up.Completable;

import app.catalog.books.ServiceTaskRunnable;

import app.collections3.CollectionsRepository;

public final class DefaultCollectionSource extends CollectionSource {
    public Article publication;

    public DefaultCollectionSource(Service service, Article article, JsonElement jsonElement, Set<String> set) {
        // The constructor never assigns collectionStore; syncCollections needs it, so it must come
        // from this injection call.
        Objects.requireNonNull(AppComponent2.get());
        BitmapSizer.component.injectDefaultCollectionSource(this);
        this.service = service;
        this.publication = article;
        this.cachedJson = jsonElement;
        this.collectionIds = set;
    }

    @Override
    public final boolean isUpToDate(Set<Collection> set) {
        Article article = this.publication;
        Objects.requireNonNull(article);
        Set<String> ids = Collection.idsOf(set);
        // Set equality by size plus containment: article ids {a,b} against chosen {a,b} gives
        // true, while chosen {a} gives false.
        return article.ids.size() == ids.size() && article.ids.containsAll(ids);
    }

    @Override
    public final boolean isPageFiltered() {
        return true;
    }

    @Override
    public final Completable syncCollections(Set<Collection> set) {
        // An empty selection loads collections through CollectionsApi instead of the repository,
        // but still requires collectionStore to be non-null.
        if (set.isEmpty()) {
            CollectionsRepository collectionStore = this.collectionStore;
            Objects.requireNonNull(collectionStore);
            return CollectionsApi.loadArticleCollections(this.service, this.publication.getDisplayTitle()).j(new ServiceTaskRunnable(this, 1));
        }
        // A non-empty selection is fetched through the repository and then followed by
        // CollectionsRefreshTask for this source.
        return this.collectionStore.fetchCollections(this.service, this.publication, set).j(new CollectionsRefreshTask(this));
    }

    @Override
    public final CollectionAdapter buildRequest(List<Collection> list) {
        // Passing false as the last argument means a plain source never reports ownership, unlike
        // the page-set source.
        return new CollectionAdapter(list, null, null, null, false);
    }
}
