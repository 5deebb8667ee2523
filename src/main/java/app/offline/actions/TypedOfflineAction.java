package app.offline.actions;

import com.google.gson.JsonObject;

import app.json.JsonResponse;

/**
 * A report of a comment made while offline: the article, the comment and the reason (its index
 * among the report reasons). One queued report per comment; a newer one replaces it.
 */
public class TypedOfflineAction extends OfflineAction {
    public static final int TYPE = 6;

    public final String articleId;
    public final String commentId;
    public final int reason;

    public TypedOfflineAction(String articleId, String commentId, int reason) {
        this.articleId = articleId;
        this.commentId = commentId;
        this.reason = reason;
    }

    public static TypedOfflineAction fromJson(JsonObject json) {
        return new TypedOfflineAction(JsonResponse.getString(json, "articleId"), JsonResponse.getString(json, "commentId"),
                JsonResponse.getInt(json, "reason", 0));
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public String getKey() {
        return commentId;
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("articleId", articleId);
        json.addProperty("commentId", commentId);
        json.addProperty("reason", reason);
        return json;
    }
}
