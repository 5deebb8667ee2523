/*
 * Describes one issue. Its id string holds the catalog id in the first four characters and a
 * yyyyMMdd date in the next eight, which the two-argument constructor decodes. fromJson accepts
 * two shapes: a versioned one, for which it composes such an id, and a plain one with explicit
 * fields. Both shapes then subscribe MastheadsConsumer to the user session, which fills in the
 * image base URLs later. getLocalIssue and getDisplayName cache their lookups in fields.
 */
package app.article.model;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogItem;
import app.di2.AppComponent2;
import app.json.JsonResponse;
import app.library3.MyLibraryItem;
import app.logging.ErrorLogger;
import session.UserSession;
import app.ui.ImageUrlBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Issue {
    public String issueId;
    public String catalogId;
    public Date date;
    public String title;
    public String language;
    public String slug;
    public String thumbnailBaseUrl;
    public String pageBaseUrl;
    public int version;

    /**
     * Used as a default, when no issue is available
     */
    @Deprecated
    public MyLibraryItem cachedIssue;

    public Issue() {}

    public Issue(String id, String text) {
        issueId = id;
        title = text;

        catalogId = extractYear(issueId);
        date = parseDate(issueId);
    }

    /**
     * Returns the first four characters. A non-empty id shorter than four characters throws
     * StringIndexOutOfBoundsException.
     */
    public static String extractYear(String issueId) {
        return !TextUtils.isEmpty(issueId) ? issueId.substring(0, 4) : null;
    }

    /**
     * Needs at least twelve characters and parses characters 4 to 11 as yyyyMMdd. A shorter id
     * gives null, and unparseable digits also give null after the error is logged.
     */
    public static Date parseDate(String issueId) {
        String dateString = TextUtils.isEmpty(issueId) || issueId.length() <= 11 ? null : issueId.substring(4, 12);
        Date result = null;
        if (!TextUtils.isEmpty(dateString)) {
            try {
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.US);
                result = df.parse(dateString);
            } catch (Throwable e) {
                ErrorLogger.log(e);
            }
        }
        return result;
    }

    /**
     * Subscribes a consumer to the session subject, so the image URLs are set only when the
     * subject emits and may still be null when this returns.
     */
    public static Issue applyMastheads(Issue issue, JsonObject broadsheet) {
        JsonObject json = JsonResponse.getFirstObject(broadsheet, "Mastheads", "mastheads");
        if (json != null) {
            UserSession.getSubject().subscribe(new MastheadsConsumer(json, issue));
        }
        return issue;
    }

    @SuppressLint("CheckResult")
    public static Issue fromJson(JsonObject jsonObject) {
        if (jsonObject.isJsonNull()) {
            return null;
        }
        else if (jsonObject.has("issueVer") || jsonObject.has("version"))
        {
            // This versioned shape takes issueVer over version and reads name and cid from the
            // nested newspaper object.
            JsonObject newspaperJson = JsonResponse.getObject(jsonObject, "newspaper");

            String name = JsonResponse.getString(newspaperJson, "name", null);
            String issueDate = JsonResponse.getString(jsonObject, "date", null);
            String catalogId = JsonResponse.getString(newspaperJson, "cid", null);
            int version = 0;
            if (jsonObject.has("issueVer")){
                version = JsonResponse.getInt(jsonObject, "issueVer", 0);
            } else if (jsonObject.has("version")){
                version = JsonResponse.getInt(jsonObject, "version", 0);
            }
            SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.US);

            // Turns the timestamp into yyyyMMdd. If parsing fails, the original string goes into
            // the id.
            try {
                Date date = parser.parse(issueDate);
                if (date != null) {
                    issueDate = formatter.format(date);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }

            // Builds cid + date + "00000000" + "001001". The constructor then reads the first four
            // characters back as catalogId and the next eight as the date, which lines up when cid
            // has four characters.
            Issue issue = new Issue(
                    String.format(Locale.US, "%s%s%s%02d%s",
                            catalogId,
                            issueDate,
                            "000000",
                            0,
                            "001001"),
                    name);
            issue.slug = JsonResponse.firstString(jsonObject, null, "slugs.newspaper");
            issue.version = version;

            return applyMastheads(issue, newspaperJson);
        }
        else {
            // The plain shape sets catalogId from cid, replacing the value the constructor derived
            // from the id.
            String id = JsonResponse.firstString(jsonObject, null, "id", "Id");
            String title = JsonResponse.firstString(jsonObject, null, "title", "Title");
            String cid = JsonResponse.firstString(jsonObject, null, "cid", "CID");
            Issue issue = new Issue(id, title);
            issue.catalogId = cid;
            issue.language = JsonResponse.firstString(jsonObject, null, "Language", "language");
            return applyMastheads(issue, jsonObject);
        }

    }

    /**
     * Looks up the library item once. If none exists, a highlighted placeholder keyed by issueId
     * is cached instead, and later calls return it even if a real item appears.
     */
    public MyLibraryItem getLocalIssue() {
        if (cachedIssue == null) {
            cachedIssue = AppComponent2.getInstance().getMyLibraryCatalog()
                    .findByIssueId(issueId);
        }
        if (cachedIssue == null) {
            cachedIssue = new MyLibraryItem();
            cachedIssue.issueKey = issueId;
            cachedIssue.isHighlighted = true;
        }
        return cachedIssue;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Requires an id of at least twelve characters.
     */
    public String getDateString() {
        return issueId.substring(4,12);
    }

    /**
     * Needs a non-null date, since format throws on null.
     */
    public String formatDate(String pattern, Locale locale) {
        SimpleDateFormat df = new SimpleDateFormat(pattern, locale);
        return df.format(date);
    }

    public String getId2() {
        return issueId;
    }

    public String getImageUrl(Service service, int width) {
        return resolveImageUrl(service, width);
    }

    public String resolveImageUrl(Service service, int width) {
        return new ImageUrlBuilder().buildUrl(new IssueImageRequest(this, service, width));
    }

    public String getTitle() {
        return title;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Caches the slug. It starts as catalogId and is replaced by the catalog item's display cid
     * when one is found; a null result is recomputed next time.
     */
    public String getDisplayName() {
        if (slug == null) {
            slug = getCatalogId();
            CatalogItem item = AppComponent2.getInstance().getCatalogRepository().findItem(null, getCatalogId());
            if (item != null) {
                slug = item.getDisplayCid();
            }
        }
        return slug;
    }

    public boolean hasThumbnail() {
        return thumbnailBaseUrl != null;
    }

    /**
     * Appends "&height=N" to the base that MastheadsConsumer ends with "?encoding=png", so maxSize
     * 300 gives "…?encoding=png&height=300".
     */
    public String getThumbnailUrl(int maxSize) {
        return hasThumbnail() ? thumbnailBaseUrl + String.format("&height=%s", maxSize) : null;
    }

    public boolean hasPageImage() {
        return pageBaseUrl != null;
    }

    public String getPageImageUrl(int maxSize) {
        return hasPageImage() ? pageBaseUrl + String.format("&height=%s", maxSize) : null;
    }

}
