/*
 * Fills a comments thread view once its response loads: hides the progress view, stores the
 * response, builds a fresh CommentsAdapter, installs it, shows the held comment and updates the
 * view state.
 */
package app.comments;


import comments.Comment;
import android.view.View;

import com.evsanor.pressreader.android.reading.seltanix.comments.CommentsThreadView;

import app.homefeed.CommentsAdapter;
import io.reactivex.functions.Consumer;
import model.ResponseHolder;

public final class ThreadLoadConsumer implements Consumer<ResponseHolder> {

    public final CommentsThreadView view;
    public final Comment comment;

    public ThreadLoadConsumer(CommentsThreadView view, Comment comment) {
        this.view = view;
        this.comment = comment;
    }

    @Override
    public void accept(ResponseHolder response) {
        int marker = CommentsThreadView.classMarker;
        view.progressView.setVisibility(View.GONE);
        view.response = response;
        // Built after view.response is assigned, because it is given view.response rather than the
        // parameter.
        view.adapter = new CommentsAdapter(view.response, view.commentListener, view.displayOptions);
        view.setupAdapter();
        view.listView.showComment(comment);
        view.updateState();
    }

}
