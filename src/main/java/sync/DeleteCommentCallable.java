/*
 * Turns a comment deletion into a queued offline action. call() builds a DeleteCommentAction from
 * the stored issue and article ids and the comment's id. It asks OfflineActionFactory for a
 * matching action on the service and inserts the new one only when none is found. The action's
 * JSON carries all three ids.
 */
package sync;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

import app.offline.OfflineActionFactory;
import app.offline.actions.OfflineAction;
import com.evsanor.pressreader.android.core.Service;
import comments.Comment;

/**
 * Deletes a comment while offline: the deletion waits in the offline queue (one per post) and the
 * answer is {"ok": true}, so the comment leaves the thread at once.
 */
public final class DeleteCommentCallable implements Callable<JsonElement> {

    /** The queued deletion of one post. */
    public static final class DeleteCommentAction extends OfflineAction {
        public static final int TYPE = 7;

        public final String issueId;
        public final String articleId;
        public final String postId;

        public DeleteCommentAction(String issueId, String articleId, String postId) {
            this.issueId = issueId;
            this.articleId = articleId;
            this.postId = postId;
        }

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public String getKey() {
            // The key is the post id alone; the issue and article ids do not enter it.
            return postId;
        }

        @Override
        public JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("issueId", issueId);
            json.addProperty("articleId", articleId);
            json.addProperty("postId", postId);
            return json;
        }
    }

    private final Comment comment;
    private final Service service;
    private final String issueId;
    private final String articleId;

    public DeleteCommentCallable(Comment comment, Service service, String issueId, String articleId) {
        this.comment = comment;
        this.service = service;
        this.issueId = issueId;
        this.articleId = articleId;
    }

    @Override
    public JsonElement call() {
        DeleteCommentAction action = new DeleteCommentAction(issueId, articleId, comment.id);
        OfflineAction stored = OfflineActionFactory.find(action, service);
        // When find returns a stored action, nothing is inserted; in both cases the same ok answer
        // follows.
        if (stored == null) {
            OfflineActionFactory.insert(service, action);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("ok", true);
        return answer;
    }
}
