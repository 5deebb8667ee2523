package app.article.popup;

import android.view.View;

import app.actions.ActionsConfig;
import app.article.model.Article;
import com.evsanor.pressreader.android.reading.seltanix.ArticlePopupPresenter;
import io.reactivex.functions.Consumer;

/**
 * The content restrictions of the article's issue arrived: the progress goes and the actions
 * popup opens with the features the restrictions allow (printing off).
 */
public final class RestrictionsSuccessHandler implements Consumer<ActionsConfig> {
    public final ArticlePopupPresenter presenter;
    public final Article article;
    public final View previewView;
    public final int clickX;
    public final int clickY;

    public RestrictionsSuccessHandler(ArticlePopupPresenter presenter, Article article, View previewView, int clickX, int clickY) {
        this.presenter = presenter;
        this.article = article;
        this.previewView = previewView;
        this.clickX = clickX;
        this.clickY = clickY;
    }

    @Override
    public final void accept(ActionsConfig config) {
        presenter.hideProgress();
        // The presenter may have been released while the request ran.
        if (presenter.host == null) {
            return;
        }
        presenter.showWithRestrictions(article, previewView, clickX, clickY, config, false);
    }
}
