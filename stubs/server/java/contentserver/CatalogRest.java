package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The catalog's REST paths (part of the content server stand-in): a publication's owner profile,
 * the profile's collections (its latest news and one per section of its articles) and the
 * articles of a collection, a page at a time; the titles each account follows; and the search
 * of articles whose title or text holds every word of a query, with suggestions for a query.
 */
final class CatalogRest {

    static final String LATEST_NEWS = "latest-news";
    private static final String PROFILE_PREFIX = "publication-";

    private final Store store;
    /** The account asking (by its token), or null. */
    private Store.Account account;

    CatalogRest(Store store) {
        this.store = store;
    }

    /** The answer for the path, or null when it is not one of these. */
    RestApi.Answer handle(String method, String path, String query, String authorization) {
        account = store.accountByToken(authorization == null ? null : authorization.replaceFirst("^Bearer ", ""));
        if (!"GET".equals(method)) {
            return null;
        }
        if ("v2/search".equals(path)) {
            return search(param(query, "Query"), param(query, "Languages"), param(query, "ContinuationToken"), param(query, "Limit"));
        }
        if ("v2/search/suggestions".equals(path)) {
            return suggestions(param(query, "Query"), param(query, "Limit"));
        }
        if ("v1/catalog/publications/search".equals(path)) {
            return publications(param(query, "q"), param(query, "offset"), param(query, "limit"));
        }
        String[] parts = path.split("/");
        if (parts.length == 4 && path.startsWith("catalog/publications/") && "owner".equals(parts[3])) {
            return owner(parts[2]);
        }
        if (parts.length == 3 && "user".equals(parts[0]) && "collections".equals(parts[2])) {
            return collections(parts[1]);
        }
        if (parts.length == 5 && "users".equals(parts[0]) && "collections".equals(parts[2]) && "items".equals(parts[4])) {
            return items(parts[1], parts[3], param(query, "startToken"), param(query, "limit"));
        }
        return null;
    }

    private RestApi.Answer owner(String cid) {
        JsonObject publication = store.publication(cid);
        if (publication == null) {
            return RestApi.error(404, "No publication " + cid);
        }
        JsonObject profile = new JsonObject();
        profile.addProperty("Nickname", publication.get("name").getAsString());
        profile.addProperty("ProfileId", PROFILE_PREFIX + publication.get("cid").getAsString());
        profile.addProperty("IsProfilePrivate", false);
        return new RestApi.Answer(200, profile.toString());
    }

    private JsonObject publicationOf(String profileId) {
        return profileId.startsWith(PROFILE_PREFIX) ? store.publication(profileId.substring(PROFILE_PREFIX.length())) : null;
    }

    private RestApi.Answer collections(String profileId) {
        JsonObject publication = publicationOf(profileId);
        if (publication == null) {
            return RestApi.error(404, "No profile " + profileId);
        }
        String cid = publication.get("cid").getAsString();
        Set<String> sections = new LinkedHashSet<>();
        sections.add(LATEST_NEWS);
        for (JsonObject article : store.articlesOf(cid)) {
            sections.add(article.get("section").getAsString());
        }
        JsonArray items = new JsonArray();
        for (String section : sections) {
            JsonObject collection = new JsonObject();
            collection.addProperty("id", section);
            collection.addProperty("name", LATEST_NEWS.equals(section) ? "Latest news" : section);
            collection.addProperty("isPublic", true);
            collection.addProperty("count", articlesIn(cid, section).size());
            items.add(collection);
        }
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        return new RestApi.Answer(200, answer.toString());
    }

    private List<JsonObject> articlesIn(String cid, String collection) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject article : store.articlesOf(cid)) {
            if (LATEST_NEWS.equals(collection) || collection.equals(article.get("section").getAsString())) {
                result.add(article);
            }
        }
        return result;
    }

    private RestApi.Answer items(String profileId, String collection, String startToken, String limit) {
        JsonObject publication = publicationOf(profileId);
        if (publication == null) {
            return RestApi.error(404, "No profile " + profileId);
        }
        List<JsonObject> articles = articlesIn(publication.get("cid").getAsString(), collection);
        int start = startToken == null || startToken.isEmpty() ? 0 : Integer.parseInt(startToken);
        int end = Math.min(articles.size(), start + (limit == null ? 18 : Integer.parseInt(limit)));
        JsonArray items = new JsonArray();
        for (int i = start; i < end; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("Id", articles.get(i).get("id").getAsString());
            item.addProperty("Type", 1);
            item.add("Data", articleData(publication, articles.get(i)));
            items.add(item);
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("LastToken", String.valueOf(end));
        JsonObject answer = new JsonObject();
        answer.add("Items", items);
        answer.add("Meta", meta);
        return new RestApi.Answer(200, answer.toString());
    }

    /** An article as the app's article parser reads it, in the publication's latest issue. */
    JsonObject articleData(JsonObject publication, JsonObject article) {
        JsonObject newspaper = new JsonObject();
        newspaper.addProperty("cid", publication.get("cid").getAsString());
        newspaper.addProperty("name", publication.get("name").getAsString());
        JsonObject issue = new JsonObject();
        issue.add("newspaper", newspaper);
        issue.addProperty("date", store.latestIssue(publication) + "T00:00:00");
        issue.addProperty("version", 1);
        JsonObject section = new JsonObject();
        section.addProperty("name", article.get("section").getAsString());
        // An account that may not read the publication gets the first paragraph, marked partial.
        boolean partial = !Articles.readable(store, account, publication);
        JsonObject paragraph = new JsonObject();
        paragraph.addProperty("text", partial ? article.get("text").getAsString().split("(?<=\\.) ")[0] : article.get("text").getAsString());
        JsonArray text = new JsonArray();
        text.add(paragraph);
        JsonObject data = new JsonObject();
        data.addProperty("Id", article.get("id").getAsString());
        data.addProperty("Title", article.get("title").getAsString());
        data.addProperty("Language", publication.get("language").getAsString());
        data.add("Issue", issue);
        data.add("Section", section);
        data.add("Text", text);
        if (partial) {
            data.addProperty("IsPartial", true);
        }
        return data;
    }

    private static boolean matches(String text, String[] words) {
        String lower = text.toLowerCase(java.util.Locale.ROOT);
        for (String word : words) {
            if (!lower.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static String[] words(String text) {
        String trimmed = text == null ? "" : text.trim().toLowerCase(java.util.Locale.ROOT);
        return trimmed.isEmpty() ? new String[0] : trimmed.split("\\s+");
    }

    /** Articles whose title or text holds every word of the query, a page at a time. */
    private RestApi.Answer search(String text, String languages, String continuationToken, String limit) {
        String[] words = words(text);
        List<JsonObject[]> found = new ArrayList<>();
        if (words.length > 0) {
            for (com.google.gson.JsonElement element : store.articles) {
                JsonObject article = element.getAsJsonObject();
                JsonObject publication = store.publication(article.get("cid").getAsString());
                boolean language = languages == null || languages.isEmpty()
                        || java.util.Arrays.asList(languages.split(",")).contains(publication.get("language").getAsString());
                if (language && matches(article.get("title").getAsString() + " " + article.get("text").getAsString(), words)) {
                    found.add(new JsonObject[]{publication, article});
                }
            }
        }
        int start = continuationToken == null || continuationToken.isEmpty() ? 0 : Integer.parseInt(continuationToken);
        int end = Math.min(found.size(), start + (limit == null ? 18 : Integer.parseInt(limit)));
        JsonArray items = new JsonArray();
        for (int i = start; i < end; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("Id", found.get(i)[1].get("id").getAsString());
            item.addProperty("Type", 1);
            item.add("Data", articleData(found.get(i)[0], found.get(i)[1]));
            items.add(item);
        }
        JsonArray tokens = new JsonArray();
        for (String word : words) {
            tokens.add(word);
        }
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        answer.addProperty("continuationToken", end);
        answer.add("queryTokens", tokens);
        return new RestApi.Answer(200, answer.toString());
    }

    /** The titles whose name holds every word of the query, a page at a time. */
    private RestApi.Answer publications(String text, String offset, String limit) {
        String[] words = words(text);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject publication : store.publications) {
            if (words.length > 0 && matches(publication.get("name").getAsString(), words)) {
                found.add(publication);
            }
        }
        int start = offset == null ? 0 : Integer.parseInt(offset);
        int end = Math.min(found.size(), start + (limit == null ? 18 : Integer.parseInt(limit)));
        JsonArray items = new JsonArray();
        for (int i = start; i < end; i++) {
            JsonObject publication = found.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("cid", publication.get("cid").getAsString());
            item.addProperty("title", publication.get("name").getAsString());
            item.addProperty("isFree", "1".equals(publication.get("free").getAsString()));
            JsonObject latest = new JsonObject();
            latest.addProperty("issueDate", store.latestIssue(publication).toString());
            item.add("latestIssue", latest);
            items.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        return new RestApi.Answer(200, answer.toString());
    }

    /** Publication names and article titles that hold every word of the query. */
    private RestApi.Answer suggestions(String text, String limit) {
        String[] words = words(text);
        int max = limit == null ? 10 : Integer.parseInt(limit);
        Set<String> found = new LinkedHashSet<>();
        if (words.length > 0) {
            for (JsonObject publication : store.publications) {
                if (matches(publication.get("name").getAsString(), words)) {
                    found.add(publication.get("name").getAsString());
                }
            }
            for (com.google.gson.JsonElement element : store.articles) {
                String title = element.getAsJsonObject().get("title").getAsString();
                if (matches(title, words)) {
                    found.add(title);
                }
            }
        }
        JsonArray answer = new JsonArray();
        for (String each : found) {
            if (answer.size() < max) {
                answer.add(each);
            }
        }
        return new RestApi.Answer(200, answer.toString());
    }

    static String param(String query, String name) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return java.net.URLDecoder.decode(pair.substring(eq + 1), java.nio.charset.StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
