/*
 * Handles the reply to deleting a comment: hides progress, and on an ok reply removes the comment
 * from the response's list and id map, lowers the total, copies it to the article's count and
 * refreshes.
 */
package app.comments;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.reading.seltanix.comments.BaseCommentsThreadView;

import app.homefeed.CommentsAdapter;
import io.reactivex.functions.Consumer;
import model.ResponseHolder;

public final class ThreadDeleteConsumer implements Consumer<JsonElement> {

    public final BaseCommentsThreadView threadView;
    public final CommentsAdapter.ItemHolder itemHolder;

    public ThreadDeleteConsumer(BaseCommentsThreadView threadView, CommentsAdapter.ItemHolder itemHolder) {
        this.threadView = threadView;
        this.itemHolder = itemHolder;
    }

    @Override
    public void accept(JsonElement json) {
        int marker = BaseCommentsThreadView.classMarker;
        threadView.hideProgress();
        // A null reply or ok false leaves the data untouched; a reply object without an ok field
        // throws NullPointerException from getAsBoolean.
        if (json != null && json.getAsJsonObject().get("ok").getAsBoolean()) {
            ResponseHolder response = threadView.response;
            response.comments.remove(itemHolder.comment);
            response.commentsById.remove(itemHolder.comment.id);
            response.totalCount--;
            threadView.article.commentsCount = threadView.response.totalCount;
            threadView.refresh();
        }
    }

}
