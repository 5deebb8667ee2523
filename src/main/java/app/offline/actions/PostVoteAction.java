package app.offline.actions;

import com.google.gson.JsonObject;

import app.json.JsonResponse;

/**
 * A vote on a comment post made while offline: 1 up, any other value down. One queued vote per
 * post; a newer vote replaces the stored one.
 */
public class PostVoteAction extends OfflineAction {
    public static final int TYPE = 5;

    public final String council;
    public final String postId;
    public final int vote;

    public PostVoteAction(String council, String postId, int vote) {
        this.council = council;
        this.postId = postId;
        this.vote = vote;
    }

    public static PostVoteAction fromJson(JsonObject json) {
        return new PostVoteAction(JsonResponse.getString(json, "council"), JsonResponse.getString(json, "postId"),
                JsonResponse.getInt(json, "vote", 0));
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public String getKey() {
        return postId;
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("council", council);
        json.addProperty("postId", postId);
        json.addProperty("vote", vote);
        return json;
    }
}
