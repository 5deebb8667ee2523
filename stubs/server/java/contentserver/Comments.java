package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the service's article comments (articlecomments/...): the threads of the articles,
 * kept in memory while the server runs. A thread lists its comments oldest first, each with its
 * author (IsCurrentUser for the account asking), text, pictures and report count; AddComment
 * posts one (an empty text is refused), DeleteComment takes off one of the asker's own, and
 * AbuseReport counts a report. Social/UploadCommentImage keeps an uploaded picture and answers
 * its id and address.
 */
public final class Comments {

    private final Map<String, List<JsonObject>> threads = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new LinkedHashMap<>();
    private final ContentServer server;
    private int nextId = 1;

    Comments(ContentServer server) {
        this.server = server;
    }

    synchronized RestApi.Answer handle(String method, String action, String body, Store.Account account) {
        if ("GET".equals(method)) {
            return thread(action, account);
        }
        if (account == null) {
            return RestApi.error(401, "Sign in first");
        }
        switch (action) {
            case "AddComment": {
                JsonObject sent = JsonParser.parseString(body).getAsJsonObject();
                String text = sent.has("text") ? sent.get("text").getAsString().trim() : "";
                if (text.isEmpty()) {
                    return RestApi.error(400, "A comment needs text.");
                }
                JsonObject comment = new JsonObject();
                comment.addProperty("id", String.valueOf(nextId++));
                comment.addProperty("text", text);
                comment.addProperty("account", account.accountNumber);
                comment.addProperty("nickname", account.userName != null ? account.userName : "Reader " + account.accountNumber);
                if (sent.has("parentId")) {
                    comment.add("parentId", sent.get("parentId"));
                }
                JsonArray pictures = new JsonArray();
                if (sent.has("images")) {
                    for (com.google.gson.JsonElement url : sent.getAsJsonArray("images")) {
                        JsonObject picture = new JsonObject();
                        picture.add("url", url);
                        pictures.add(picture);
                    }
                }
                comment.add("images", pictures);
                threads.computeIfAbsent(sent.get("articleId").getAsString(), k -> new ArrayList<>()).add(comment);
                return new RestApi.Answer(200, shown(comment, account).toString());
            }
            case "DeleteComment": {
                List<JsonObject> thread = threads.get(RestApi.queryParameter(body, "articleId"));
                JsonObject comment = find(thread, RestApi.queryParameter(body, "postId"));
                if (comment == null || comment.get("account").getAsLong() != account.accountNumber) {
                    return RestApi.error(403, "Only the author deletes a comment.");
                }
                thread.remove(comment);
                return new RestApi.Answer(200, "{\"ok\":true}");
            }
            case "AbuseReport": {
                JsonObject sent = JsonParser.parseString(body).getAsJsonObject();
                JsonObject comment = find(threads.get(sent.get("articleId").getAsString()), sent.get("commentId").getAsString());
                if (comment == null) {
                    return RestApi.error(404, "No such comment");
                }
                comment.addProperty("reports", comment.has("reports") ? comment.get("reports").getAsInt() + 1 : 1);
                return new RestApi.Answer(200, "{}");
            }
            default:
                return RestApi.error(404, "Unknown comments action " + action);
        }
    }

    /** Keeps an uploaded picture (the file part of a multipart body) and answers its address. */
    synchronized RestApi.Answer upload(byte[] body) {
        String id = "c" + nextId++;
        images.put(id, body);
        JsonObject answer = new JsonObject();
        answer.addProperty("id", id);
        answer.addProperty("url", server.apiRoot() + "commentimage/" + id);
        return new RestApi.Answer(200, answer.toString());
    }

    /** The bytes of the first file part of a multipart body: after its headers, up to the next boundary. */
    static byte[] filePart(byte[] body) {
        String text = new String(body, java.nio.charset.StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n");
        int end = text.indexOf("\r\n--", start);
        return start < 0 || end < 0 ? body : java.util.Arrays.copyOfRange(body, start + 4, end);
    }

    /** The comments of the article as kept, oldest first. */
    public synchronized List<JsonObject> of(String articleId) {
        return new ArrayList<>(threads.getOrDefault(articleId, new ArrayList<>()));
    }

    synchronized byte[] image(String id) {
        return images.get(id);
    }

    private RestApi.Answer thread(String articleId, Store.Account account) {
        JsonArray list = new JsonArray();
        for (JsonObject comment : threads.getOrDefault(articleId, new ArrayList<>())) {
            list.add(shown(comment, account));
        }
        JsonObject answer = new JsonObject();
        answer.add("comments", list);
        answer.addProperty("totalCount", list.size());
        return new RestApi.Answer(200, answer.toString());
    }

    private static JsonObject shown(JsonObject comment, Store.Account account) {
        JsonObject shown = comment.deepCopy();
        JsonObject author = new JsonObject();
        author.add("Nickname", shown.remove("nickname"));
        long owner = shown.remove("account").getAsLong();
        author.addProperty("IsCurrentUser", account != null && owner == account.accountNumber);
        shown.add("author", author);
        return shown;
    }

    private static JsonObject find(List<JsonObject> thread, String id) {
        if (thread != null) {
            for (JsonObject comment : thread) {
                if (comment.get("id").getAsString().equals(id)) {
                    return comment;
                }
            }
        }
        return null;
    }
}
