/*
 * A click listener bound to one article: on click it asks the vote controller to submit a vote of
 * -1 for that article, passing along the CompositeDisposable it was built with.
 */
package app.seltanix.render;

import android.view.View;

import app.article.model.Article;

import io.reactivex.disposables.CompositeDisposable;

public final class PageClickListener implements View.OnClickListener {
    public final VoteController presenter;
    public final Article article;
    public final CompositeDisposable extras;

    public PageClickListener(VoteController voteController, Article article, CompositeDisposable disposables) {
        this.presenter = voteController;
        this.article = article;
        this.extras = disposables;
    }

    @Override
    public final void onClick(View view) {
        this.presenter.submitVote(this.article, -1, this.extras);
    }
}
