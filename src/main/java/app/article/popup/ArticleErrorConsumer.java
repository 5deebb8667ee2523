/*
 * Handles a failed translation request for a details view. It tells the view's listener that
 * translation failed and caches that state under the article's display id and language code. Then
 * it shows a connection error dialog carrying the failure's message.
 */
package app.article.popup;

import android.graphics.drawable.ColorDrawable;

import app.ui.Resource;

import com.evsanor.globe2go.android.R;
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView;

import java.util.Objects;

import kotlin.Pair;

import translation.Translations;

import io.reactivex.functions.Consumer;

public final class ArticleErrorConsumer implements Consumer<Throwable> {
    public final ArticleDetailsView detailsView;
    public final Translations.Language translation;

    public ArticleErrorConsumer(ArticleDetailsView articleDetailsView, Translations.Language request) {
        this.detailsView = articleDetailsView;
        this.translation = request;
    }

    @Override
    public final void accept(Throwable th) {
        ArticleDetailsView articleDetailsView = this.detailsView;
        Translations.Language request = this.translation;
        ColorDrawable drawable = ArticleDetailsView.SCRIM_TOOLBAR_COLOR;
        // A null view throws NullPointerException before any state is recorded.
        Objects.requireNonNull(articleDetailsView);
        // FALSE marks failure, against the TRUE that ArticleConsumer stores on success under the
        // same kind of key.
        Resource.SuccessState state = new Resource.SuccessState<>(Boolean.FALSE, false);
        articleDetailsView.listener.onTranslationStateChanged(state, articleDetailsView.article);
        articleDetailsView.translationCache.put(new Pair<>(articleDetailsView.article.getDisplayId(), request.getCode()), state);
        articleDetailsView.getUserNotification()
                .createMessageDialog(articleDetailsView.getContext(), articleDetailsView.getContext().getResources().getString(R.string.error_connection), th.getMessage())
                .show();
    }
}
