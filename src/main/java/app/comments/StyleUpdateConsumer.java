/*
 * Applies a reaction-count array to one comment: it hides progress, copies the three counts into
 * the holder's comment, then redraws that row.
 */
package app.comments;


import comments.Comment;
import com.evsanor.pressreader.android.reading.seltanix.comments.BaseCommentsThreadView;

import java.util.Objects;

import app.homefeed.CommentsAdapter;
import io.reactivex.functions.Consumer;

public final class StyleUpdateConsumer implements Consumer<int[]> {

    public final BaseCommentsThreadView threadView;
    public final CommentsAdapter.ItemHolder itemHolder;

    public StyleUpdateConsumer(BaseCommentsThreadView threadView, CommentsAdapter.ItemHolder itemHolder) {
        this.threadView = threadView;
        this.itemHolder = itemHolder;
    }

    @Override
    public void accept(int[] reaction) {
        int marker = BaseCommentsThreadView.classMarker;
        threadView.hideProgress();
        Comment comment = itemHolder.comment;
        // Throws NullPointerException when the holder has no comment, before any count is changed.
        Objects.requireNonNull(comment);
        // Array order is like, dislike, report; a two-element array writes likes and dislikes,
        // then throws ArrayIndexOutOfBoundsException at index 2.
        comment.likeCount = reaction[0];
        comment.dislikeCount = reaction[1];
        comment.reportCount = reaction[2];
        threadView.updateItem(itemHolder);
    }

}
