/*
 * Builds the article action menu. Callers set the public fields and then call createPresenter,
 * which returns an ArticleMenuPopup in every branch, with actionsListener attached. When a library
 * item is known, it builds a fresh ActionsConfig for that item; otherwise it passes the caller's
 * issue and actionsConfig through unchanged.
 */
package app.actions;

import app.article.model.Issue;

import android.app.Activity;

import com.evsanor.pressreader.android.core.Service;

import app.article.popup.ArticleMenuPopup;
import app.article.popup.ArticleViewMode;
import app.di2.AppComponent2;
import app.fallback.ErrorFallback;
import app.library3.MyLibraryItem;

public final class ActionsPresenterFactory {

    public final Activity activity;

    public ArticleViewMode pageState;

    public Issue articleProvider;

    public ArticleCallbacks actionsListener;

    public boolean useSeltaNix;

    public MyLibraryItem publication;

    public ActionsConfig actionsConfig;

    public Service service;

    public ActionsPresenterFactory(Activity activity) {
        this.activity = activity;
        useSeltaNix = true;
        service = ErrorFallback.getService();
    }

    public final ArticleActionsView createPresenter() {

        ArticleActionsView presenter;
        if (useSeltaNix) {

            // With neither a publication nor a config set, it falls back to the issue's local
            // library item and switches the service to the one named by that item. This writes the
            // fields, so a later call reuses them.
            if (publication == null && actionsConfig == null) {
                if (articleProvider != null && articleProvider.getLocalIssue() != null) {
                    publication = articleProvider.getLocalIssue();
                    service = AppComponent2.getInstance().getServiceManager().getService(publication.getServiceName());
                }
            }

            if (publication != null) {
                Issue issue = publication != null ? publication.getIssue() : null;
                // This config replaces any actionsConfig the caller set, for this popup only.
                ActionsConfig config = ActionsConfig.forPublication(publication, service);
                presenter = new ArticleMenuPopup(activity, pageState, issue, service, config);
            } else {
                // Without a publication, actionsConfig is passed as is, which may be null if the
                // caller never set it.
                presenter = new ArticleMenuPopup(activity, pageState, articleProvider, service, actionsConfig);
            }
        } else {
            // The web popup (PopupWebDialog, older API) is not in this build: the native menu
            // serves this flow too.
            presenter = new ArticleMenuPopup(activity, pageState, articleProvider, service, actionsConfig);
        }
        // The listener is attached after construction, whichever branch built the popup.
        presenter.setActionsListener(actionsListener);
        return presenter;
    }
}
