/*
 * Runs for each session the subject emits. It turns the masthead's colour and white image ids into
 * the issue's thumbnail and page base URLs, built as baseUrl + id + "?encoding=png".
 */
package app.article.model;

import com.google.gson.JsonObject;
import app.json.JsonResponse;
import session.UserSession;
import io.reactivex.functions.Consumer;

public final class MastheadsConsumer implements Consumer<UserSession> {
    public final JsonObject json;
    public final Issue issue;

    public MastheadsConsumer(JsonObject json, Issue issue) {
        this.json = json;
        this.issue = issue;
    }


    @Override
    public final void accept(UserSession userSession) {
        JsonObject json = this.json;
        Issue issue = this.issue;
        UserSession session = userSession;
        String thumbnailId = JsonResponse.firstString(json, null, "ColorImageId", "colorImageId");
        String pageImageId = JsonResponse.firstString(json, null, "WhiteImageId", "whiteImageId");
        // A missing id leaves the matching URL unchanged. Because the URL already carries a query,
        // Issue appends "&height=" to it.
        if(thumbnailId != null){
            String url = session.baseUrl + thumbnailId + "?encoding=png";
            issue.thumbnailBaseUrl = url;
        }
        if(pageImageId != null){
            String url = session.baseUrl + pageImageId + "?encoding=png";
            issue.pageBaseUrl = url;
        }
    }

}
