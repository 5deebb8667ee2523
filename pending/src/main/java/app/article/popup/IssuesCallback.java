/*
 * Passes the outcome of an issues order request for a details view to that view's page controller.
 * On success the response is used to open the issues with the view's context. On failure an issues
 * error is shown through the view's dialog router, with false as the last argument.
 */
package app.article.popup;

import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView;

import app.ui.OrderHelper;

public final class IssuesCallback implements OrderHelper.OrderListener {
    public final ArticleDetailsView detailsView;

    public IssuesCallback(ArticleDetailsView articleDetailsView) {
        this.detailsView = articleDetailsView;
    }

    @Override
    public final void onSuccess(GetIssuesResponse getIssuesResponse) {
        ArticleDetailsView.getPageControllerOf(this.detailsView).openIssues(this.detailsView.getContext(), getIssuesResponse);
    }

    @Override
    public final void onFailure(GetIssuesResponse getIssuesResponse) {
        ArticleDetailsView.getPageControllerOf(this.detailsView).showIssuesError(ArticleDetailsView.getDialogRouterOf(this.detailsView), getIssuesResponse, false);
    }
}
