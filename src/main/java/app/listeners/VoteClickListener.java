package app.listeners;

import android.view.View;

import app.article.model.Article;
import app.seltanix.render.VoteController;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The vote-up button of an article: submits an up vote (+1) through the vote controller.
 * The controller passes kind 2.
 */
public final class VoteClickListener implements View.OnClickListener {
    public final VoteController presenter;
    public final Article article;
    public final CompositeDisposable disposables;
    public final int kind;

    public VoteClickListener(VoteController voteController, Article article, CompositeDisposable disposables, int kind) {
        this.presenter = voteController;
        this.article = article;
        this.disposables = disposables;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        this.presenter.submitVote(this.article, 1, this.disposables);
    }
}
