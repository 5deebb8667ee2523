/*
 * Represents one article region of a page: its id, layout rectangle, owning Article, region GUID
 * and key, caption and byline, plus a link that getUrl resolves on demand. The nested
 * ArticleParser attaches SAX listeners. ArticleStartListener creates a fresh Article2 when an
 * element opens, and FieldTextListener fills its rectangle from the rect child. fromJson builds an
 * Article2 from a JSON object instead. getUrl, equals and hashCode all go through the cached url
 * field, so comparing or hashing can trigger the same lookup as reading the URL.
 */
package app.article.model;

import android.sax.Element;
import android.text.TextUtils;

import app.api.ImageUrls;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.evsanor.pressreader.android.core.Service;
import app.util.DateFormats;
import app.di2.AppComponent2;
import app.fallback.ErrorFallback;
import app.json.JsonResponse;
import app.logging.ErrorLogger;
import session.UserSession;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Objects;
import java.util.UUID;

public class Article2 {
    public long articleId;
    public PageSize layoutRect;
    public String url;
    public Article issueInfo;
    public UUID regionGuid;
    public String regionKey;
    public ArticleText2 caption;
    public ArticleText2 byline;

    /**
     * Returns null unless ErrorFallback supplies an authorized service. Otherwise it waits on
     * blockingGet for the thumbnail URL, so every caller blocks its thread until that value
     * arrives, including getUrl, equals and hashCode.
     */
    public static String getServiceUrl(){
        String uri = null;
        // Only a signed-in service gives the thumbnail server.
        Service service = ErrorFallback.getService();
        if (service != null && service.isAuthorized())
            uri = ImageUrls.loadThumbnailUrls(service).blockingGet();
        return uri;
    }

    /**
     * An empty or null key gives null. Otherwise the key is URL-encoded as UTF-8 and appended as a
     * query, so service "S" and key "a b" give "S?regionKey=a+b". If encoding fails, the error is
     * logged and the raw key is appended.
     */
    public static String buildRegionUrl(String service, String regionKey){
        if (TextUtils.isEmpty(regionKey))
            return null;
        try {
            return service + "?regionKey=" + URLEncoder.encode(regionKey, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ErrorLogger.log(e);
            return service + "?regionKey=" + regionKey;
        }
    }

    /**
     * Computes the URL once and caches it in url. A null result is not cached, so later calls try
     * again.
     */
    public final String getUrl() {
        if (url == null) {
            Article issue = issueInfo;
            Issue vandal = issue != null ? issue.issue : null;
            // The service path is taken when an issue is attached or there is no region key. A
            // region key without an issue uses the session base URL instead.
            if (vandal != null || regionKey == null) {
                String serviceUrl = getServiceUrl();
                // A region key wins over the issue: key "k" goes through buildRegionUrl(S, "k").
                // With no key, regionGuid G and issue id X give "S?regionguid=G&file=X". An empty
                // service URL leaves url null.
                if (!TextUtils.isEmpty(serviceUrl))
                    if(regionKey != null)
                        url = buildRegionUrl(serviceUrl, regionKey);
                    else if (vandal != null)
                        url = String.format("%s?regionguid=%s&file=%s", serviceUrl, regionGuid, vandal.getId2());
            }
            else {
                UserSession session = (UserSession) UserSession.getSubject().getValue();
                if (session != null) {
                    url = session.baseUrl + regionKey;
                }
            }
        }
        return url;
    }

    /**
     * Copies the caption and byline references, not their contents, and returns this so calls can
     * be chained.
     */
    public final Article2 copyMediaFrom(Article2 other) {
        caption = other.caption;
        byline = other.byline;
        return this;
    }

    /**
     * Compares the identifying fields and the resolved URL, but compares issueInfo only by its
     * sectionKey. Two different Article objects with the same section key therefore still match.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        Article2 other = (Article2) o;
        SimpleDateFormat dateFormat = DateFormats.DEFAULT_FORMAT;
        return (articleId == other.articleId &&
                Objects.equals(getUrl(), other.getUrl()) &&
                Objects.equals(layoutRect, other.layoutRect) &&
                Objects.equals(regionGuid, other.regionGuid) &&
                Objects.equals(regionKey, other.regionKey) &&
                Objects.equals(caption, other.caption) &&
                Objects.equals(byline, other.byline) &&
                Objects.equals(issueInfo != null ? issueInfo.sectionKey : null, other.issueInfo != null ? other.issueInfo.sectionKey : null));
    }

    /**
     * Combines the same fields as equals with factor 31. The long id is cast to int, so ids that
     * differ only in their upper 32 bits hash alike.
     */
    @Override
    public final int hashCode()
    { return (((((((int) articleId * 31 + (getUrl() != null ? getUrl().hashCode() : 0)) * 31 + (layoutRect != null ? layoutRect.hashCode() : 0)) * 31 + (regionGuid != null ? regionGuid.hashCode() : 0)) * 31 + (regionKey != null ? regionKey.hashCode() : 0)) * 31 + (caption != null ? caption.hashCode() : 0)) * 31 + (byline != null ? byline.hashCode() : 0)) * 31 + Objects.hashCode(issueInfo != null ? issueInfo.sectionKey : null); }

    /**
     * Empty Constructor
     */
    public Article2() { }

    /**
     * Copy Constructor
     */
    public Article2(Article2 other) {
        // Copies every field by reference, so the copy shares layoutRect, issueInfo, caption and
        // byline with the source.
        this.articleId = other.articleId;
        this.layoutRect = other.layoutRect;
        this.url = other.url;
        this.issueInfo = other.issueInfo;
        this.regionGuid = other.regionGuid;
        this.regionKey = other.regionKey;
        this.caption = other.caption;
        this.byline = other.byline;
    }

    /**
     * Holds parsing state: the caption and byline holders, the issue to attach, and the article
     * being built, which is replaced on each element start.
     */
    public static final class ArticleParser {
        public final ArticleText2.TextHolder caption;
        public final ArticleText2.TextHolder byline;
        public Article issue;
        public ArrayList pieces = null;
        public Article2 article;

        /**
         * Set issue before parsing starts, since ArticleStartListener copies it into each new
         * article. The rect listener then writes into the article created by that start event.
         */
        public ArticleParser(Element element) {
            caption = new ArticleText2.TextHolder(element.getChild("caption"));
            byline = new ArticleText2.TextHolder(element.getChild("byline"));
            element.setStartElementListener(new ArticleStartListener(this));

            element.getChild("rect").setEndTextElementListener(
                    new FieldTextListener(this,0));

            element.setEndElementListener(new SectionEndListener(this));
        }

        /**
         * Reads the id from "Id", falling back to "id". A number becomes articleId and a string
         * becomes regionKey; a boolean sets neither.
         */
        public static Article2 fromJson(JsonObject root) {
            Article2 article = new Article2();

            String[] appIdNames = {"Id", "id"};

            JsonPrimitive primitive = null;
            for (int i = 0; i < 2; i++) {
                JsonElement jsonElement = JsonResponse.getElement(root, appIdNames[i]);
                primitive = jsonElement != null ? jsonElement.getAsJsonPrimitive() : null;
                if (primitive != null) {
                    break;
                }
            }

            if (primitive != null) {
                if (primitive.isNumber()) {
                    article.articleId = primitive.getAsLong();
                } else if (primitive.isString()) {
                    try {
                        article.regionKey = primitive.getAsString();
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            }

            // Byline and Text are handed to ArticleText2 as JSON. A non-empty Title or caption
            // string is used as plain text and takes precedence over Text.
            JsonElement jsonByLine = root.get("Byline");
            if (jsonByLine != null && !jsonByLine.isJsonNull()) {
                article.byline = new ArticleText2(jsonByLine);
            }

            String articleCaption = JsonResponse.firstString(root, null, "Title", "caption");

            if (articleCaption != null && !TextUtils.isEmpty(articleCaption)) {
                article.caption = new ArticleText2(articleCaption);
            }
            else {
                JsonElement jsonText = root.get("Text");
                if (jsonText != null && !jsonText.isJsonNull()) {
                    article.caption = new ArticleText2(jsonText);
                }
            }

            // Each dimension is looked up under three keys with -1 as the default, and the
            // rectangle always starts at 0, 0.
            int width = JsonResponse.getInt(root, -1, "Width", "width", "size.width");
            int height = JsonResponse.getInt(root, -1, "Height", "height", "size.height");

            article.layoutRect = new PageSize(0, 0, width , height);

            JsonElement jsonUrl = root.get("Url");

            if (jsonUrl != null && !jsonUrl.isJsonNull()) {
                article.url = jsonUrl.getAsString();
            }

            return article;
        }
    }
}
