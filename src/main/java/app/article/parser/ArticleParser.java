/*
 * Turns one article object from a JSON answer into an Article. Scalar fields are read first, then
 * the nested issue and section objects, then the arrays of paragraphs, images, media, tags,
 * categories, links and related articles. Each key is looked up under two or more spellings
 * through JsonResponse. The private helpers text, flag and array turn a missing or wrongly typed
 * value into null or false, so that part is simply skipped. Related articles go back through
 * parse, so nesting is as deep as the input. The source object is kept in jsonData.
 */
package app.article.parser;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.layout.ArticleSource;
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection;

import java.util.ArrayList;
import java.util.List;

import app.article.model.Article;
import app.article.model.Article2;
import app.article.model.ArticleText2;
import app.article.model.ContinuationType;
import app.article.model.Issue;
import app.article.model.RelatedLink;
import app.article.model.Tag;
import app.json.JsonResponse;
import articles.ArticleMedia;
import articles.ArticleParagraph;

/**
 * Builds an Article from the article object of the service's JSON answers (feeds, search,
 * articles/GetArticle). Keys are read in either case ("Title" or "title"); everything except the
 * id is optional.
 */
public final class ArticleParser {
    private ArticleParser() {
    }

    /**
     * Only a null object gives null; any other object gives an Article, even an empty object,
     * whose title line is then an empty ArticleText2.
     */
    public static Article parse(JsonObject json) {
        if (json == null) {
            return null;
        }
        Article article = new Article();
        // alternateTitle must be set before the next line, because it is passed as the second
        // argument of firstString, the slot that other calls here fill with a default such as
        // "video" or "".
        article.alternateTitle = JsonResponse.firstString(json, null, "Id", "id", "Key", "key");
        article.defaultTitle = JsonResponse.firstString(json, article.alternateTitle, "RegionId", "regionId");
        article.jsonData = json;

        article.titleLine = text(json, "Title", "title");
        article.headline = text(json, "Subtitle", "subtitle");
        article.fallbackTitleLine = text(json, "Byline", "byline");
        article.subhead = text(json, "Copyright", "copyright");
        article.caption = text(json, "Annotation", "annotation");
        // The title line is never left null. text() returns null for empty text, so "Title": ""
        // also ends up here as an empty ArticleText2.
        if (article.titleLine == null) {
            article.titleLine = new ArticleText2();
        }

        article.language = JsonResponse.firstString(json, null, "Language", "language");
        // language is read first for the same reason: it is the second argument for
        // sourceLanguage.
        article.sourceLanguage = JsonResponse.firstString(json, article.language, "OriginalLanguage", "originalLanguage");
        // flag is true only for a JSON primitive that Gson reads as true. A missing key, null, an
        // object, an array, or the number 1 all give false.
        article.isPartial = flag(json, "IsPartial", "isPartial");
        article.commentsCount = JsonResponse.getInt(json, 0, "CommentsCount", "commentsCount");
        article.moreArticlesCount = JsonResponse.getInt(json, 0, "MoreArticlesCount", "moreArticlesCount");
        article.status.commentsDisabled = flag(json, "CommentsDisabled", "commentsDisabled");
        // The vote state travels in the page size fields: the user's vote, up votes, down votes.
        article.setPageSize(JsonResponse.getInt(json, 0, "Vote", "vote"),
                JsonResponse.getInt(json, 0, "UpVotes", "upVotes"),
                JsonResponse.getInt(json, 0, "DownVotes", "downVotes"));

        // The issue and section are only set when getObject returns an object; otherwise the
        // Article keeps its own values.
        JsonObject issue = JsonResponse.getObject(json, "Issue", "issue");
        if (issue != null) {
            article.issue = Issue.fromJson(issue);
        }
        article.source = ArticleSource.parse(json);
        JsonObject section = JsonResponse.getObject(json, "Section", "section");
        if (section != null) {
            article.setHomeSection(new HomeFeedSection(section));
        }

        // Both lists are created together and grow together. Each accepted paragraph adds one
        // ArticleParagraph and one ArticleText2 of its text, so index i refers to the same
        // paragraph in both. Without an array, both lists stay as Article left them.
        JsonArray paragraphs = array(json, "Text", "text", "Paragraphs", "paragraphs");
        if (paragraphs != null) {
            article.paragraphs = new ArrayList<>();
            article.bodyLines = new ArrayList<>();
            for (JsonElement element : paragraphs) {
                ArticleParagraph paragraph = paragraph(element);
                // A paragraph that comes back null, such as a JSON null or a nested array, is
                // dropped from both lists, which keeps them aligned.
                if (paragraph != null) {
                    article.paragraphs.add(paragraph);
                    article.bodyLines.add(new ArticleText2(paragraph.text));
                }
            }
        }

        JsonArray images = array(json, "Images", "images");
        if (images != null) {
            List<Article2> list = new ArrayList<>();
            for (JsonElement element : images) {
                // Entries that are not objects are skipped. Each image points back to this article
                // through issueInfo. The list replaces article.images even when it ends up empty.
                if (element.isJsonObject()) {
                    Article2 image = Article2.ArticleParser.fromJson(element.getAsJsonObject());
                    image.issueInfo = article;
                    list.add(image);
                }
            }
            article.images = list;
        }

        JsonArray media = array(json, "Media", "media");
        if (media != null) {
            article.media = new ArrayList<>();
            for (JsonElement element : media) {
                if (!element.isJsonObject()) continue;
                JsonObject item = element.getAsJsonObject();
                String url = JsonResponse.firstString(item, null, "Url", "url");
                // Media without an address are skipped. The type defaults to "video", so only an
                // explicit "audio" (any case) makes an audio item. Width and height default to 0.
                if (TextUtils.isEmpty(url)) continue;
                String type = JsonResponse.firstString(item, "video", "Type", "type");
                article.media.add(new ArticleMedia(url,
                        "audio".equalsIgnoreCase(type) ? ArticleMedia.Type.audio : ArticleMedia.Type.video,
                        JsonResponse.getInt(item, 0, "Width", "width"), JsonResponse.getInt(item, 0, "Height", "height"),
                        JsonResponse.firstString(item, null, "ThumbnailUrl", "thumbnailUrl")));
            }
        }

        JsonArray tags = array(json, "Tags", "tags");
        if (tags != null) {
            for (JsonElement element : tags) {
                if (!element.isJsonObject()) continue;
                JsonObject tag = element.getAsJsonObject();
                // Weight is read as a raw element because it can be fractional; a missing or null
                // weight gives 0.0. Tags, links and related articles are appended to lists the
                // Article already holds rather than replacing them.
                JsonElement weight = JsonResponse.getElement(tag, "Weight", "weight");
                article.extras.add(new Tag(JsonResponse.getInt(tag, 0, "Id", "id"),
                        JsonResponse.firstString(tag, "", "Name", "name"),
                        weight != null && !weight.isJsonNull() ? weight.getAsDouble() : 0.0));
            }
        }

        JsonArray categories = array(json, "Categories", "categories");
        if (categories != null) {
            article.categories = new ArrayList<>();
            for (JsonElement element : categories) {
                article.categories.add(element.getAsString());
            }
        }

        JsonArray links = array(json, "Links", "links");
        if (links != null) {
            for (JsonElement element : links) {
                if (!element.isJsonObject()) continue;
                JsonObject link = element.getAsJsonObject();
                // Either Href or Url gives the link's address; a link with neither is skipped. Rel
                // must equal the Continuation value exactly; any other value, or none, gives
                // Unknown.
                String href = JsonResponse.firstString(link, null, "Href", "href", "Url", "url");
                if (href == null) continue;
                String rel = JsonResponse.firstString(link, null, "Rel", "rel");
                article.notes.add(new RelatedLink(href, JsonResponse.firstString(link, "", "Text", "text"),
                        ContinuationType.Continuation.getValue().equals(rel) ? ContinuationType.Continuation : ContinuationType.Unknown,
                        JsonResponse.firstString(link, null, "Type", "type"),
                        JsonResponse.firstString(link, null, "Title", "title")));
            }
        }

        JsonArray related = array(json, "Related", "related", "RelatedArticles", "relatedArticles");
        if (related != null) {
            for (JsonElement element : related) {
                if (element.isJsonObject()) {
                    // Each related article is parsed in full, including its own related articles.
                    Article relatedArticle = parse(element.getAsJsonObject());
                    if (relatedArticle != null) {
                        article.relatedArticles.add(relatedArticle);
                    }
                }
            }
        }
        return article;
    }

    /**
     * ArticleText2 accepts a JSON string or an object with text or Text. An empty result counts as
     * absent, so "" or {"text": null} both give null here.
     */
    private static ArticleText2 text(JsonObject json, String... keys) {
        JsonElement element = JsonResponse.getElement(json, keys);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        ArticleText2 text = new ArticleText2(element);
        return TextUtils.isEmpty(text.text) ? null : text;
    }

    private static boolean flag(JsonObject json, String... keys) {
        JsonElement element = JsonResponse.getElement(json, keys);
        return element != null && element.isJsonPrimitive() && element.getAsBoolean();
    }

    /**
     * A value of another type under the key, such as a string, is treated as if the key were
     * missing.
     */
    private static JsonArray array(JsonObject json, String... keys) {
        JsonElement element = JsonResponse.getElement(json, keys);
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : null;
    }

    /** A paragraph is a string, or an object with Type, Text and Spans (Type, Start, End, Url, Html). */
    private static ArticleParagraph paragraph(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonPrimitive()) {
            return new ArticleParagraph(ArticleParagraph.TYPE_BODY, element.getAsString());
        }
        if (!element.isJsonObject()) {
            return null;
        }
        JsonObject json = element.getAsJsonObject();
        // A missing Type gives TYPE_BODY and a missing Text gives "", so an object paragraph is
        // never null from here on.
        ArticleParagraph paragraph = new ArticleParagraph(JsonResponse.getInt(json, ArticleParagraph.TYPE_BODY, "Type", "type"),
                JsonResponse.firstString(json, "", "Text", "text"));
        JsonArray spans = array(json, "Spans", "spans");
        if (spans != null) {
            for (JsonElement spanElement : spans) {
                if (!spanElement.isJsonObject()) continue;
                JsonObject span = spanElement.getAsJsonObject();
                String type = JsonResponse.firstString(span, "", "Type", "type");
                ArticleParagraph.SpanType spanType;
                try {
                    // The type is upper-cased with Locale.US, so any casing matches and the device
                    // locale cannot change the letters. An unknown or empty type throws and skips
                    // only that span.
                    spanType = ArticleParagraph.SpanType.valueOf(type.toUpperCase(java.util.Locale.US));
                } catch (IllegalArgumentException e) {
                    continue;
                }
                paragraph.spans.add(new ArticleParagraph.Span(spanType,
                        JsonResponse.getInt(span, 0, "Start", "start"), JsonResponse.getInt(span, 0, "End", "end"),
                        JsonResponse.firstString(span, null, "Url", "url"), JsonResponse.firstString(span, null, "Html", "html")));
            }
        }
        return paragraph;
    }
}
