package app.article.popup;

import android.graphics.drawable.ColorDrawable;

import app.ui.Resource;

import com.evsanor.globe2go.android.R;
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView;

import java.util.Objects;

import kotlin.Pair;

import translation.TranslationCall;

public final class ArticleErrorConsumer implements xp.e_2 {
    public final ArticleDetailsView detailsView;
    public final TranslationCall.Request translation;

    public ArticleErrorConsumer(ArticleDetailsView articleDetailsView, TranslationCall.Request request) {
        this.detailsView = articleDetailsView;
        this.translation = request;
    }

    /**
     * On translation failure, reports a false state, caches it and shows a connection error
     * dialog.
     */
    @Override
    public final void accept(Object obj) {
        ArticleDetailsView articleDetailsView = this.detailsView;
        TranslationCall.Request request = this.translation;
        Throwable th = (Throwable)obj;
        ColorDrawable drawable = ArticleDetailsView.scrimTint;
        Objects.requireNonNull(articleDetailsView);
        Resource.SuccessState state = new Resource.SuccessState<>(Boolean.FALSE, false);
        articleDetailsView.listener.onTranslated(state, articleDetailsView.article);
        // Uses the same display id and language key that a successful translation writes.
        articleDetailsView.translationCache.put(new Pair<>(articleDetailsView.article.getDisplayId(), request.language), state);
        // The dialog body is the throwable's message, which may be null.
        articleDetailsView.getUserNotification()
                .createDialog(articleDetailsView.getContext(), articleDetailsView.getContext().getResources().getString(R.string.error_connection), th.getMessage())
                .show();
    }
}
