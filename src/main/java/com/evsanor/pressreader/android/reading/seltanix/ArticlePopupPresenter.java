/*
 * Shows the action popup for an article and carries out the actions chosen in it. show picks the
 * popup's ActionsConfig case by case: an article without an issue gets a default config, and an
 * issue with no local copy goes to showPopup. A local issue uses restrictions cached in a file or,
 * failing that, requested from the service while a progress dialog is up. Every popup is built
 * through createPopup, whose callbacks send events back to host and which reads host's mode, so
 * host must be set before any show or preview. Pending requests live in disposables, which show
 * clears and release disposes.
 */
package com.evsanor.pressreader.android.reading.seltanix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import app.collections3.CollectionsRepository;
import com.evsanor.pressreader.android.reading.seltanix.model.Collection;
import io.reactivex.schedulers.Schedulers;
import java.util.HashSet;
import java.util.Set;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import app.actions.ActionsConfig;
import app.actions.ActionsPresenterFactory;
import app.actions.ArticleActionsView;
import app.actions.ArticleCallbacks;

import app.article.model.Article;
import app.article.model.Issue;

import callbacks.CommentsResultCallback;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.evsanor.globe2go.android.R;
import com.evsanor.pressreader.android.core.FileStorage;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.catalog.CatalogItem;
import com.evsanor.pressreader.android.core.net.RestRequest;
import com.evsanor.pressreader.android.reading.seltanix.views.ArticleToolsBlock;

import comments.CommentContext;

import app.config2.AppConfiguration;

import app.di2.AppComponent2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import app.library3.MyLibraryItem;

import app.logging.ErrorLogger;

import activity.ActivityProvider;

import app.article.popup.ArticleViewMode;
import app.article.popup.EmptyPopupCallbacks;
import app.article.popup.ProgressCancelListener;
import app.article.popup.RestrictionsErrorHandler;
import app.article.popup.RestrictionsSuccessHandler;

import app.api.RestrictionsRequest;

import app.search.AdvSearchQuery;

import app.io.StreamUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.observers.ConsumerSingleObserver;

public final class ArticlePopupPresenter {
    /**
     * Used to find the activity for the factory and analytics, and to start the external browser
     * intent.
     */
    public Context context;
    /**
     * share falls back to this item when it has no article, and showPopup lets its radio support
     * limit listening.
     */
    public MyLibraryItem libraryItem;
    /**
     * hideProgress sets this to null, so the next show that needs a dialog builds a fresh one.
     */
    public volatile ProgressDialog progressDialog;
    /**
     * Used by showPreview and, for its id, by share; addToReadingList tries it before the
     * article's own service.
     */
    public Service service;
    public ArticleActionsView popup;
    public ArticlePopupListener host;
    /**
     * Holds the restrictions request and the reading-list subscriptions, so that clear in show and
     * dispose in release cancel them.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    public ArticlePopupPresenter(Context context) {
        this.context = context;
    }

    /**
     * Builds a popup through ActionsPresenterFactory with callbacks that forward to host, stores
     * it in popup and returns it. A given config has translation ANDed with isFeatureEnabled; a
     * null config is passed on unchanged. host must be non-null, because pageState comes from
     * host.getMode().
     */
    public final ArticleActionsView createPopup(final Article article, ActionsConfig actionsConfig) {
        if (actionsConfig != null) {
            actionsConfig.translationEnabled &= isFeatureEnabled();
        }

        ArticleCallbacks listener = new ArticleCallbacks() {
            @Override
            public void onArticleSelected(String issueId, String publicationId) {
            }

            @Override
            public void onArticleClick(Article article) {
                host.onArticleClick(article);
            }

            @Override
            public void onArticleLongPress(Article article) {
                host.onArticleHold(article);
            }

            @Override
            public void onPageChanged(String issueId, int pageIndex) {
                // The page index is dropped; only the issue id reaches refresh.
                host.refresh(issueId);
            }

            @Override
            public void onSearch(AdvSearchQuery query) {
                host.onIgnoredEvent(query);
            }

            @Override
            public void onCommentsClick(Article article) {
                // The last flag is true only while the host is in text view mode.
                showComments(article, null, host.getMode() == ArticleViewMode.TextView);
            }

            @Override
            public void onArticleMenu(Article article, View view) {
                host.onArticleLongClick(article, view);
            }

            @Override
            public void onArticleShare(Article article) {
                share(article);
            }
        };

        ActionsPresenterFactory factory = new ActionsPresenterFactory(ActivityProvider.getActivity(context));
        // The service comes from the article's local issue, not from the service field.
        factory.service = getServiceFor(article);
        factory.articleProvider = article.issue;
        factory.actionsConfig = actionsConfig;
        factory.pageState = (host.getMode());
        factory.actionsListener = listener;
        popup = factory.createPresenter();

        return popup;
    }

    /**
     * Unlike clear, dispose leaves the composite cancelling anything added later. Because host
     * becomes null, later calls that reach host need a new host first.
     */
    public final void release() {
        this.host = null;
        disposables.dispose();

        if (popup != null) {
            popup.dismiss2();
        }
    }

    /**
     * Dismisses the dialog only if it is still showing, then always forgets it, so a dialog the
     * user has already cancelled is simply dropped.
     */
    public final void hideProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            progressDialog = null;
        }
    }

    /**
     * Looks up the service by the name on the article's local issue. Without an issue or a local
     * issue, the name stays null and getService is called with null.
     */
    public final Service getServiceFor(Article article) {
        ServiceManager r = AppComponent2.getInstance().getServiceManager();

        Issue issue = article.issue;
        String name = null;
        if (issue != null && issue.getLocalIssue() != null) {
            name = article.issue.getLocalIssue().getServiceName();
        }

        return r.getService(name);
    }

    /**
     * Translation needs the feature flag; with the flag on, the override forces it on, and
     * otherwise the user's value decides. Example: flag on, override off and a null controller
     * value gives false, because only Boolean.TRUE counts.
     */
    public final boolean isFeatureEnabled() {
        if (!AppComponent2.getInstance().getAppConfiguration().features.translationEnabled) {
            return false;
        }

        if (AppComponent2.getInstance().getAppConfiguration().overrides.translation) {
            return true;
        }

        // The user's auto-translation setting, as the controller last worked it out.
        return Boolean.TRUE.equals(AppComponent2.getInstance().getAutoTranslationStateController().getAutoTranslationEnabled().getValue());
    }

    /**
     * Builds the bundle case by case and always opens the share dialog. An article is shared as
     * the host's shared object if there is one, otherwise as itself. With no article, the library
     * item's issue is shared with its current page. With neither, the bundle stays empty.
     */
    public final void share(final Article article) {
        Bundle bundle = new Bundle();

        final MyLibraryItem myLibraryItem = libraryItem;
        if (article != null) {
            final Object o = host.getSharedObject();

            if (o != null) {
                Log.v("ArticlePopupPresenter", "shared object: " + o);
                bundle = getNavigator().createShareBundle(article.getTitle(), o);
            } else {
                Log.v("ArticlePopupPresenter", "shared article: " + article);
                bundle = getNavigator().createShareBundle(article.getTitle(), article);
            }
        } else if (myLibraryItem != null) {
            Log.v("ArticlePopupPresenter", "libraryItem: " + myLibraryItem);

            // Analytics are sent only when an activity is found for the context; the share goes
            // ahead either way.
            Activity b = ActivityProvider.getActivity(context);
            if (b != null) {
                AppComponent2.getInstance().analytics.trackIssueShared(b, CatalogItem.fromIssue(myLibraryItem));
            }

            Issue issue = myLibraryItem.getIssue();
            // The id comes from the service field, not from the item's issue.
            bundle = getNavigator().createIssueShareBundle(issue.getTitle(), issue.getCatalogId(), issue.getDateString(),
                    service.getId(), false);

            bundle.putInt("issue_page", myLibraryItem.currentPage);
        }

        getNavigator().showShareDialog(ActivityProvider.getBaseActivity(context), bundle, -1);
    }

    /**
     * Shows an article's popup at the click position with an optional preview view. bookmarkled
     * reaches showPopup and the error handler, where it decides which actions stay on.
     */
    public final void show(final Article article, final int clickX, final int clickY, final View previewView, final boolean bookmarkled) {
        // Cancels any restrictions request still pending from an earlier show without disposing
        // the composite, so new work can still be added.
        disposables.clear();
        hideProgress();

        // With no issue there is no restrictions check. The default config has printing off, and
        // the popup opens at the cover's page number, or at 0 when there is no cover.
        if (article.issue == null) {
            ActionsConfig config = ActionsConfig.forArticle(getServiceFor(article), article);
            ArticleActionsView popup = createPopup(article, config);
            popup.getActionsConfig().printingEnabled = false;
            popup.addView(previewView);
            popup.openArticle(article, null, clickX, clickY, article.cover == null ? 0 : article.cover.pageNumber);
            return;
        }

        // An issue with no local copy skips the restrictions lookup; a downloaded one asks which of
        // its actions the publisher restricts (RestrictionsRequest keeps the answer per issue).
        if (article.issue.getLocalIssue() == null) {
            showPopup(article, previewView, clickX, clickY, bookmarkled);
            return;
        }

        // Use cached content restrictions if present, otherwise request them
        final File restrictionsFile = new File(FileStorage.getDirectory("restrictions"), article.issue.getId2());
        final MyLibraryItem libraryItem = article.issue.getLocalIssue();
        final Service service = getServiceFor(article);
        ActionsConfig config = null;

        try {
            if (restrictionsFile.exists()) {
                // An IOException while reading, or content that is not a JSON object, is reported
                // and falls through to the network request.
                JsonElement parsed = new JsonParser().parse(StreamUtils.readText(new FileInputStream(restrictionsFile)).toString());

                if (parsed != null) {
                    config = ActionsConfig.restrictByJson(parsed.getAsJsonObject(), libraryItem, service);
                }
            }
        } catch (IOException | JsonParseException | IllegalStateException e) {
            ErrorLogger.log(e);
        }

        // A cached config skips both the network and the dialog. This path passes false for
        // bookmarkled, so printing is off here.
        if (config != null) {
            showWithRestrictions(article, previewView, clickX, clickY, config, false);
            return;
        }

        final Issue issue = article.issue;
        // A dialog already on screen is reused, so repeated taps while waiting don't stack
        // dialogs; cancelling it goes to ProgressCancelListener.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = AppComponent2.getInstance().getDialogFactory().createProgressDialog(context,
                    AppComponent2.getInstance().appContext.getResources().getString(R.string.dlg_processing),
                    new ProgressCancelListener(ArticlePopupPresenter.this));
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.show();
        }

        CompositeDisposable composite = disposables;
        String id2 = issue.getId2();
        MyLibraryItem localIssue = issue.getLocalIssue();
        Service service2 = getServiceFor(article);

        // Asks the service for this issue's content restrictions, with id2 as the "issues" query
        // parameter.
        RestRequest restRequest = new RestRequest(service2, "contentRestrictions/issues");
        restRequest.addQueryParameter("issues", id2);
        Single<JsonElement> observableSingle = restRequest.get();
        RestrictionsRequest restrictionsRequest = new RestrictionsRequest(id2, localIssue, service2);
        // The JSON is mapped to an ActionsConfig before the switch, and both handlers then run on
        // the main thread, where the popup's views can be touched.
        Single<ActionsConfig> singleMapSchedulers = observableSingle.map(restrictionsRequest).observeOn(AndroidSchedulers.mainThread());

        RestrictionsSuccessHandler successHandler = new RestrictionsSuccessHandler(this, article, previewView, clickX, clickY);
        RestrictionsErrorHandler errorHandler = new RestrictionsErrorHandler(this, article, previewView, clickX, clickY, bookmarkled);
        ConsumerSingleObserver<ActionsConfig> observer = new ConsumerSingleObserver<>(successHandler, errorHandler);
        singleMapSchedulers.subscribe(observer);
        // Added to the composite so that a later show or release disposes the observer and neither
        // handler runs.
        composite.add(observer);
    }

    /**
     * Used for issues with no local copy. Text viewing and printing are off, page viewing follows
     * the app setting, and translation follows the feature check. Listening needs the app setting
     * and, when libraryItem is set, its radio support. Without bookmarkled, listening must also
     * pass isListenRestricted and the local issue's radio support, and comments, bookmarks and
     * general sharing are turned off.
     */
    public final void showPopup(Article article, View view, int clickX, int clickY, boolean bookmarkled) {
        AppConfiguration appConfig = AppComponent2.getInstance().getAppConfiguration();

        ArticleActionsView popup = createPopup(article, null);
        popup.getActionsConfig().translationEnabled &= isFeatureEnabled();
        popup.getActionsConfig().textViewingEnabled = false;
        popup.getActionsConfig().pageViewingEnabled = appConfig.reading.pageView;
        popup.getActionsConfig().printingEnabled = false;
        ActionsConfig config = popup.getActionsConfig();
        MyLibraryItem myLibraryItem = libraryItem;
        config.listeningEnabled = (myLibraryItem == null || myLibraryItem.isRadioSupported()) && appConfig.reading.listeningEnabled;

        if (!bookmarkled) {
            ActionsConfig config2 = popup.getActionsConfig();
            boolean wasListening = config2.listeningEnabled;
            ActionsConfig config3 = popup.getActionsConfig();
            // The non-short-circuit & calls isListenRestricted even when listening is already off.
            config2.listeningEnabled = !ArticleToolsBlock.Companion.isListenRestricted(article, config3, appConfig) & wasListening;
            if (article.issue.getLocalIssue() != null) {
                popup.getActionsConfig().listeningEnabled &= article.issue.getLocalIssue().isRadioSupported();
            }
            popup.getActionsConfig().commentsEnabled = false;
            popup.getActionsConfig().bookmarksEnabled = false;
            popup.getActionsConfig().generalSharingEnabled = false;
        }

        popup.addView(view);
        popup.openArticle(article, null, clickX, clickY, article.cover == null ? 0 : article.cover.pageNumber);
    }

    /**
     * Builds a popup for a comment context instead of an article. It uses the service field and
     * callbacks that do nothing, and it allows general sharing while text and page viewing stay
     * off. host must still be set, because pageState comes from its mode.
     */
    public final void showPreview(CommentContext commentContext, View view) {
        ActionsConfig config = ActionsConfig.forArticle(service, null);
        EmptyPopupCallbacks callbacks = new EmptyPopupCallbacks();

        ActionsPresenterFactory factory = new ActionsPresenterFactory(ActivityProvider.getActivity(context));
        factory.service = service;
        factory.actionsConfig = config;
        factory.pageState = host.getMode();
        factory.actionsListener = callbacks;
        popup = factory.createPresenter();

        popup.addView(view);
        popup.getActionsConfig().textViewingEnabled = false;
        popup.getActionsConfig().pageViewingEnabled = false;
        popup.getActionsConfig().generalSharingEnabled = true;
        popup.openArticle(null, commentContext, 0, 0, 0);
    }

    /**
     * Page viewing follows the app setting, printing is on only when bookmarkled is true, and
     * listening needs both the config and the app setting. Example: a config that allows listening
     * with the app setting off gives listening off.
     */
    public final void showWithRestrictions(Article article, View previewView, int clickX, int clickY, ActionsConfig config, boolean bookmarkled) {
        ArticleActionsView popup = createPopup(article, config);
        popup.getActionsConfig().textViewingEnabled = false;
        popup.getActionsConfig().pageViewingEnabled = AppComponent2.getInstance().getAppConfiguration().reading.pageView;
        popup.getActionsConfig().printingEnabled = bookmarkled;
        popup.getActionsConfig().listeningEnabled = config.listeningEnabled && AppComponent2.getInstance().getAppConfiguration().reading.listeningEnabled;
        popup.addView(previewView);
        popup.openArticle(article, null, clickX, clickY, article.cover == null ? 0 : article.cover.pageNumber);
    }

    /**
     * Records the comments-opened event, then opens comments under parentId; results return
     * through a CommentsResultCallback that holds this presenter.
     */
    public final void showComments(final Article article, String parentId, boolean isPaused) {
        AppComponent2.getInstance().analytics.trackCommentsOpened(ActivityProvider.getActivity(context), article);
        getNavigator().openComments(context, article, parentId, isPaused, new CommentsResultCallback(this));
    }

    /**
     * Opens a link found in an article's text. With external set the link goes to the system's
     * browser; otherwise it opens inside the app. A null or empty link does nothing.
     */
    public final void openLink(Article article, String link, boolean external) {
        if (link == null || link.isEmpty()) {
            return;
        }
        if (external) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                // Needed because context may not be an Activity, and starting an activity from any
                // other kind of context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // When no app can handle the link, the error is logged and nothing else happens.
                ErrorLogger.log(e);
            }
            return;
        }
        getNavigator().openUrl(context, link);
    }

    /**
     * Adds the article to the user's "read later" collection, keeping the collections it is
     * already in. Offline the change waits in the offline queue (CollectionsRepository).
     */
    public final void addToReadingList(final Article article) {
        // Prefers the service field and falls back to the article's service; when there is
        // neither, nothing is sent.
        Service target = service != null ? service : getServiceFor(article);
        if (target == null) {
            return;
        }
        // The request carries every collection id the article already has plus the read-later id,
        // so existing memberships are sent again along with it.
        Set<Collection> collections = new HashSet<>();
        for (String id : article.ids) {
            Collection existing = new Collection();
            existing.id = id;
            collections.add(existing);
        }
        Collection readLater = new Collection();
        readLater.id = READ_LATER_ID;
        collections.add(readLater);
        // Runs on an io thread. On success, the read-later id is added to article.ids on the main
        // thread; on error it is only logged and ids stays as it was.
        disposables.add(new CollectionsRepository().fetchCollections(target, article, collections)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> article.ids.add(READ_LATER_ID), ErrorLogger::log));
    }

    /** The id of the user's "read later" collection. */
    public static final String READ_LATER_ID = "readlater";

    /**
     * Navigation, share dialogs and comment screens all go through the app component's
     * ActivityProvider.
     */
    public final ActivityProvider getNavigator() {
        return AppComponent2.getInstance().getActivityProvider();
    }

    /**
     * The presenter asks this host for the view mode and shared object. It forwards clicks, holds,
     * long clicks, page refreshes and ignored searches to it.
     */
    public interface ArticlePopupListener {

        ArticleViewMode getMode();

        Object getSharedObject();

        void refresh(String text);

        void onArticleClick(Article article);

        void onArticleHold(Article article);

        void onArticleLongClick(Article article, View view);

        void onIgnoredEvent(AdvSearchQuery query);
    }
}
