/*
 * Collection source for chosen pages of an issue, optionally tied to an existing page set held as
 * a CommentContext. isUpToDate requires that the page set still covers the pages and has exactly
 * the chosen collection ids. syncCollections picks one of three request chains: create a page set,
 * update the collections of a matching one, or first rewrite the pages of a mismatched one. Every
 * chain ends with a CollectionsUpdatedNotifier. buildRequest passes the issue, pages, page set and
 * whether the current account owns the page set.
 */
package app.collections4;

import app.article.model.Issue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;
import com.evsanor.pressreader.android.reading.seltanix.model.Collection;

import cq.CompletableFromSingle;

import em.CommentContext;

import app.json.JsonResponse;

import app.library3.MyLibraryItem;

import bitmaps.BitmapSizer;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import account.RadioViewAction;

import app.api.CollectionsApi;
import app.api.DeferredRunnable;
import app.api.PageSetApi;
import app.api.PagesetCollectionFunction;
import app.api.ResetQueueTask;

import app.di2.AppComponent2;

import app.homefeed.CollectionAdapter;

import up.Completable;

public final class PageSetCollectionSource extends CollectionSource {
    public Issue catalog;
    /**
     * A copy of the pages taken at construction; the notifier checks the page set against it,
     * while pageNumbers keeps the caller's set.
     */
    public HashSet pageIdSet;
    public Set<Integer> pageNumbers;
    public CommentContext pageSet;

    public PageSetCollectionSource(Service service, Issue issue, Set<Integer> set, CommentContext commentContext, JsonElement jsonElement, Set<String> set2) {
        Objects.requireNonNull(AppComponent2.get());
        BitmapSizer.component.injectPageSetCollectionSource(this);
        this.service = service;
        this.catalog = issue;
        // Copying keeps pageIdSet fixed even if the caller later changes the set it passed in.
        this.pageIdSet = new HashSet(set);
        this.pageNumbers = set;
        this.pageSet = commentContext;
        this.cachedJson = jsonElement;
        this.collectionIds = set2;
    }

    @Override
    public final boolean isUpToDate(Set<Collection> set) {
        // pageSet must be non-null when this method is called.
        if (!this.pageSet.matchesPages(this.pageNumbers)) {
            return false;
        }
        CommentContext commentContext = this.pageSet;
        Objects.requireNonNull(commentContext);
        Set<String> ids = Collection.idsOf(set);
        // For example, page-set ids {x,y} against chosen {x} fail the size test and report the
        // selection as out of date.
        if (commentContext.collectionIds.size() != ids.size() || !commentContext.collectionIds.containsAll(ids)) {
            return false;
        }
        return true;
    }

    @Override
    public final boolean isPageFiltered() {
        // True as soon as at least one page is chosen.
        return !this.pageNumbers.isEmpty();
    }

    @Override
    public final Completable syncCollections(Set<Collection> set) {
        Completable completable;
        Set<String> ids = Collection.idsOf(set);
        Service service = this.service;
        Issue issue = this.catalog;
        Set<Integer> pages = this.pageNumbers;
        CommentContext commentContext = this.pageSet;
        MyLibraryItem localIssue = null;
        // The collections body is built once, before branching, and is shared by all three
        // branches.
        JsonObject buildCollectionsJson = CollectionsApi.buildCollectionsJson(ids);
        if (issue != null) {
            localIssue = issue.getLocalIssue();
        }
        // Without a given page set, the local issue's article map is searched for one covering
        // these pages.
        if (commentContext == null && localIssue != null && localIssue.articleMap != null) {
            commentContext = localIssue.articleMap.findPageSet(pages);
        }
        // No page set exists, so a new one is posted for the issue's pages, with the collections
        // body attached through PagesetCollectionFunction; issue must be non-null here, because
        // getId2 is called on it.
        if (commentContext == null) {
            completable = Completable.o(PageSetApi.postIxtaRia(service, issue.getId2(), pages).n(new PagesetCollectionFunction(service, buildCollectionsJson))).c(Completable.m(new RadioViewAction(localIssue, 1)));
        } else if (commentContext.matchesPages(pages)) {
            completable = Completable.o(PageSetApi.postCollections(commentContext.id, service, buildCollectionsJson));
            // Clearing every collection on a matching page set also runs a DeferredRunnable for
            // the local issue.
            if (ids.isEmpty()) {
                completable = completable.c(Completable.m(new DeferredRunnable(localIssue, 0)));
            }
        } else {
            // The page set no longer matches the selected pages: update its pages first.
            RestRequest restRequest = new RestRequest(service, String.format("v1/pagesets/%s", commentContext.id));
            JsonResponse.Builder builder = new JsonResponse.Builder();
            // The PUT body replaces the page set's pages with the chosen ones before its
            // collections are posted and ResetQueueTask runs.
            builder.json.add("pages", JsonResponse.toJsonArray(pages));
            restRequest.setBody(builder.json);
            completable = new CompletableFromSingle<>(restRequest.put()).c(Completable.o(PageSetApi.postCollections(commentContext.id, service, buildCollectionsJson))).c(Completable.m(new ResetQueueTask(localIssue, commentContext, pages)));
        }
        // The notifier receives both the Collection set and the id set derived from it.
        return completable.c(Completable.m(new CollectionsUpdatedNotifier(this, set, ids)));
    }

    @Override
    public final CollectionAdapter buildRequest(List<Collection> list) {
        Object companion = CollectionAdapter.Companion;
        Issue issue = this.catalog;
        Set<Integer> set = this.pageNumbers;
        CommentContext commentContext = this.pageSet;
        boolean ownedByUser;
        // A missing page set or owner counts as owned; otherwise the owner must equal the
        // account's userId, so an owner "u1" viewed from account "u2" gives false.
        if (commentContext == null || commentContext.ownerId == null || commentContext.ownerId.equals(this.service.account.userId)) {
            ownedByUser = true;
        } else {
            ownedByUser = false;
        }
        return new CollectionAdapter(list, issue, set, commentContext, ownedByUser);
    }
}
