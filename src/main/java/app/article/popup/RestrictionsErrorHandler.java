package app.article.popup;

import android.view.View;

import app.article.model.Article;
import app.logging.ErrorLogger;
import com.evsanor.pressreader.android.reading.seltanix.ArticlePopupPresenter;
import io.reactivex.functions.Consumer;

/**
 * The content restrictions could not be loaded: the error is logged and the popup opens as for
 * an issue without restrictions.
 */
public final class RestrictionsErrorHandler implements Consumer<Throwable> {
    public final ArticlePopupPresenter presenter;
    public final Article article;
    public final View previewView;
    public final int clickX;
    public final int clickY;
    public final boolean bookmarkled;

    public RestrictionsErrorHandler(ArticlePopupPresenter presenter, Article article, View previewView, int clickX, int clickY, boolean bookmarkled) {
        this.presenter = presenter;
        this.article = article;
        this.previewView = previewView;
        this.clickX = clickX;
        this.clickY = clickY;
        this.bookmarkled = bookmarkled;
    }

    @Override
    public final void accept(Throwable error) {
        ErrorLogger.log(error);
        presenter.hideProgress();
        if (presenter.host == null) {
            return;
        }
        presenter.showPopup(article, previewView, clickX, clickY, bookmarkled);
    }
}
