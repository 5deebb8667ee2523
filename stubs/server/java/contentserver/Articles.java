package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The reading jobs of the service: what a publisher restricts in its issues
 * (contentRestrictions/issues), an issue's page sets (v1/issues/KEY/pagesets), the comment and vote
 * counts of an issue's articles (v1/articles/stats), one article as JSON (v1/articles/ID, or
 * articles/GetArticle?key=ID with lng= the language to translate it into) and the readers' votes
 * (PUT v1/articles/ID/vote), and an article's link to share (v1/articles/ID/directlink); an account
 * that may not read the article's publication gets its first paragraph only, marked partial. Votes are kept per
 * account, so a reader who votes again changes the vote instead of adding one.
 */
public final class Articles {

    private final Store store;
    /** The votes on each article: activation number to vote (1 up, -1 down). */
    private final Map<String, Map<String, Integer>> votes = new ConcurrentHashMap<>();

    Articles(Store store) {
        this.store = store;
    }

    /** Answers the request, or null when the path is none of these. */
    RestApi.Answer handle(String method, String path, String query, String body, Store.Account account) {
        if ("GET".equals(method) && "contentRestrictions/issues".equals(path)) {
            return restrictions(RestApi.queryParameter(query, "issues"));
        }
        if ("GET".equals(method) && path.startsWith("v1/issues/") && path.endsWith("/pagesets")) {
            return new RestApi.Answer(200, "[]");
        }
        if ("GET".equals(method) && "v1/articles/stats".equals(path)) {
            return stats(RestApi.queryParameter(query, "issue"), account);
        }
        boolean getArticle = "GET".equals(method) && "articles/GetArticle".equals(path);
        if (!path.startsWith("v1/articles/") && !getArticle) {
            return null;
        }
        String[] parts = getArticle ? new String[]{String.valueOf(RestApi.queryParameter(query, "key"))}
                : path.substring("v1/articles/".length()).split("/");
        JsonObject article = article(parts[0]);
        if (article == null) {
            return RestApi.error(404, "No such article: " + parts[0]);
        }
        if (parts.length == 1 && "GET".equals(method)) {
            String language = RestApi.queryParameter(query, getArticle ? "lng" : "language");
            JsonObject json = json(article, account, language);
            return json == null ? RestApi.error(404, "No translation into " + language) : new RestApi.Answer(200, json.toString());
        }
        if (parts.length == 2 && "directlink".equals(parts[1]) && "GET".equals(method)) {
            JsonObject link = new JsonObject();
            link.addProperty("url", "https://example.com/article/" + parts[0]);
            return new RestApi.Answer(200, link.toString());
        }
        if (parts.length == 2 && "vote".equals(parts[1]) && "PUT".equals(method)) {
            if (account == null) {
                return RestApi.error(401, "Unknown token");
            }
            int vote = JsonParser.parseString(body).getAsJsonObject().get("vote").getAsInt();
            Map<String, Integer> byAccount = votesOf(parts[0]);
            if (vote == 0) {
                byAccount.remove(account.activationNumber);
            } else {
                byAccount.put(account.activationNumber, vote > 0 ? 1 : -1);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("vote", byAccount.getOrDefault(account.activationNumber, 0));
            answer.addProperty("upVotes", count(parts[0], 1));
            answer.addProperty("downVotes", count(parts[0], -1));
            return new RestApi.Answer(200, answer.toString());
        }
        return RestApi.error(404, "Unknown path " + method + " " + path);
    }

    /** The restrictions of each issue asked for: what its publication's "restricted" list names. */
    private RestApi.Answer restrictions(String issues) {
        JsonObject answer = new JsonObject();
        for (String issue : issues == null ? new String[0] : issues.split(",")) {
            JsonObject publication = issue.length() < 4 ? null : store.publication(issue.substring(0, 4));
            if (publication == null) {
                continue;
            }
            String restricted = publication.has("restricted") ? publication.get("restricted").toString() : "[]";
            JsonObject flags = new JsonObject();
            for (String action : new String[]{"emailSharing", "sound", "translation", "comments", "blogging"}) {
                flags.addProperty(action, restricted.contains("\"" + action + "\""));
            }
            answer.add(issue, flags);
        }
        return new RestApi.Answer(200, answer.toString());
    }

    /** One entry a page of the issue: its articles with their ids, comments and votes. */
    private RestApi.Answer stats(String issueKey, Store.Account account) {
        JsonObject publication = issueKey == null || issueKey.length() < 4 ? null : store.publication(issueKey.substring(0, 4));
        if (publication == null) {
            return RestApi.error(404, "No such issue: " + issueKey);
        }
        JsonArray pages = new JsonArray();
        for (int p = 1; p <= publication.get("pages").getAsInt(); p++) {
            JsonArray onPage = new JsonArray();
            for (JsonObject article : store.articlesOf(publication.get("cid").getAsString())) {
                if (article.get("page").getAsInt() == p) {
                    String id = article.get("id").getAsString();
                    JsonObject stats = new JsonObject();
                    stats.addProperty("RegionId", id);
                    stats.addProperty("ArticleId", id);
                    stats.addProperty("Comments", 0);
                    stats.addProperty("LikeIt", count(id, 1));
                    stats.addProperty("HateIt", count(id, -1));
                    onPage.add(stats);
                }
            }
            JsonObject page = new JsonObject();
            page.addProperty("PageNumber", p);
            page.add("Articles", onPage);
            pages.add(page);
        }
        return new RestApi.Answer(200, pages.toString());
    }

    /**
     * The article as the app's article parser reads it. With a language other than its own, the
     * text comes as the data's translation into it ("translations"), marked as translated from
     * the article's language; null when it has no translation into that language.
     */
    private JsonObject json(JsonObject article, Store.Account account, String language) {
        JsonObject publication = store.publication(article.get("cid").getAsString());
        String own = publication.get("language").getAsString();
        JsonObject text = article;
        if (language != null && !language.equalsIgnoreCase(own)) {
            JsonObject translations = article.getAsJsonObject("translations");
            if (translations == null || !translations.has(language)) {
                return null;
            }
            text = translations.getAsJsonObject(language);
        }
        String id = article.get("id").getAsString();
        JsonObject json = new JsonObject();
        json.addProperty("Id", id);
        json.addProperty("RegionId", id);
        for (String member : new String[]{"title", "subtitle", "byline"}) {
            if (Store.text(text, member) != null) {
                json.addProperty(Character.toUpperCase(member.charAt(0)) + member.substring(1), Store.text(text, member));
            }
        }
        JsonArray paragraphs = new JsonArray();
        boolean partial = !readable(store, account, publication);
        for (String sentence : text.get("text").getAsString().split("(?<=\\.) ")) {
            if (!partial || paragraphs.size() == 0) {
                paragraphs.add(sentence);
            }
        }
        json.add("Text", paragraphs);
        if (partial) {
            json.addProperty("IsPartial", true);
        }
        json.addProperty("Language", language != null ? language : own);
        json.addProperty("OriginalLanguage", own);
        json.addProperty("Vote", account == null ? 0 : votesOf(id).getOrDefault(account.activationNumber, 0));
        json.addProperty("UpVotes", count(id, 1));
        json.addProperty("DownVotes", count(id, -1));
        return json;
    }

    /**
     * Whether the account may read the publication's articles in full: as it may read its latest
     * issue; any other account is sent an article's first paragraph, marked partial.
     */
    static boolean readable(Store store, Store.Account account, JsonObject publication) {
        return "1".equals(publication.get("free").getAsString()) || account != null && Issues.mayRead(account, publication,
                publication.get("cid").getAsString() + store.latestIssue(publication).format(Store.ISSUE_DATE));
    }

    private JsonObject article(String id) {
        for (com.google.gson.JsonElement element : store.articles) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private Map<String, Integer> votesOf(String articleId) {
        return votes.computeIfAbsent(articleId, k -> new ConcurrentHashMap<>());
    }

    /** The votes of this kind (1 up, -1 down) an article has. */
    public int count(String articleId, int kind) {
        int count = 0;
        for (int vote : votesOf(articleId).values()) {
            if (vote == kind) {
                count++;
            }
        }
        return count;
    }
}
