package app.article.model;

import android.net.Uri;
import android.sax.Element;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A media region of a page: a picture, video, gallery or web content placed over a rectangle of
 * the page. The layout lists them under mediaRegions/mediaRegion; MediaRegionsHolder collects
 * them while the layout is parsed, and the layout caches them as JSON beside the issue.
 */
public class MediaRegions {

    public enum MediaType {
        image, video, youtube, gallery, web, audio;

        /** Case-insensitive; anything unknown is an image. */
        public static MediaType parse(String text) {
            if (text != null) {
                for (MediaType type : values()) {
                    if (type.name().equalsIgnoreCase(text.trim())) {
                        return type;
                    }
                }
            }
            return image;
        }
    }

    public int pageNumber;
    public PageSize size;
    public MediaType type = MediaType.image;
    public String url;
    public String caption;
    public String baseUrl;
    public String thumbnail;
    public String xmlPrefix;
    public String videoUrl;
    public String webViewUrl;
    public List<String> urls;

    public MediaRegions() {
    }

    /** Reads the JSON form the layout cache writes (see LayoutItemsListener). */
    public MediaRegions(JsonObject json) {
        pageNumber = json.has("page_number") ? json.get("page_number").getAsInt() : 0;
        size = PageSize.parse(string(json, "layout_rect"));
        xmlPrefix = string(json, "xml_prefix");
        thumbnail = string(json, "thumbnail");
        videoUrl = string(json, "video_url");
        webViewUrl = string(json, "web_view_url");
        if (json.has("media_type")) {
            int ordinal = json.get("media_type").getAsInt();
            if (ordinal >= 0 && ordinal < MediaType.values().length) {
                type = MediaType.values()[ordinal];
            }
        }
        JsonElement links = json.get("gallery_links");
        if (links != null && links.isJsonArray()) {
            urls = new ArrayList<>();
            for (JsonElement link : (JsonArray) links) {
                urls.add(link.getAsString());
            }
        }
    }

    private static String string(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value != null && !value.isJsonNull() ? value.getAsString() : null;
    }

    /** Adds the property only when it has a value. */
    public final void addIfPresent(JsonObject json, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            json.addProperty(key, value);
        }
    }

    /** Videos and galleries need their address resolved before they can be shown. */
    public final boolean isSpecial() {
        return type == MediaType.video || type == MediaType.youtube || type == MediaType.gallery;
    }

    /**
     * The video id of a YouTube address (".../watch?v=ID", "youtu.be/ID", ".../embed/ID"), or
     * null when the address is not a YouTube one.
     */
    public static String extractId(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null) {
            return null;
        }
        if (host.endsWith("youtu.be")) {
            return uri.getLastPathSegment();
        }
        if (host.contains("youtube.")) {
            String id = uri.getQueryParameter("v");
            if (id == null && uri.getPathSegments().size() >= 2 && "embed".equals(uri.getPathSegments().get(0))) {
                id = uri.getPathSegments().get(1);
            }
            return id;
        }
        return null;
    }

    /**
     * Resolves the address a special region is played or shown from: a YouTube id becomes its
     * embed address, a video takes its video URL, and a gallery falls back to its first picture.
     */
    public static MediaRegions postProcess(MediaRegions region) {
        switch (region.type) {
            case youtube: {
                String id = extractId(region.url);
                if (id == null) {
                    id = region.url;
                }
                if (!TextUtils.isEmpty(id)) {
                    region.videoUrl = "https://www.youtube.com/embed/" + id;
                }
                break;
            }
            case video:
                if (TextUtils.isEmpty(region.videoUrl)) {
                    region.videoUrl = region.url;
                }
                break;
            case gallery:
                if (TextUtils.isEmpty(region.url) && region.urls != null && !region.urls.isEmpty()) {
                    region.url = region.urls.get(0);
                }
                break;
            default:
                break;
        }
        return region;
    }

    /**
     * Collects the media regions of one page element while the layout is parsed: each
     * mediaRegion element starts a region, its "rect" and "caption" children fill it, and its
     * end adds it to regions.
     */
    public static final class MediaRegionsHolder {
        /** The folder of the layout file, where media content files sit. */
        public final File dir;
        public MediaRegions media;
        public final LinkedList<MediaRegions> regions = new LinkedList<>();

        public MediaRegionsHolder(File layoutFile, Element element) {
            dir = layoutFile != null ? layoutFile.getParentFile() : null;
            element.setStartElementListener(attributes -> {
                media = new MediaRegions();
                media.type = MediaType.parse(attributes.getValue("type"));
                media.url = attributes.getValue("url");
                String page = attributes.getValue("PageNo");
                if (!TextUtils.isEmpty(page)) {
                    media.pageNumber = Integer.parseInt(page.trim());
                }
            });
            element.getChild("rect").setEndTextElementListener(new ValueTextListener(this, 0));
            element.getChild("caption").setEndTextElementListener(new CaptionTextListener(this, 0));
            element.setEndElementListener(this::finish);
        }

        /**
         * The regions parsed so far that lie on page [pageNumber]. A region whose element named
         * no page belongs to the page element it was found in, the one asking now.
         */
        public List<MediaRegions> regionsFor(int pageNumber) {
            List<MediaRegions> result = new ArrayList<>();
            for (MediaRegions region : regions) {
                if (region.pageNumber == 0) {
                    region.pageNumber = pageNumber;
                }
                if (region.pageNumber == pageNumber) {
                    result.add(region);
                }
            }
            return result;
        }

        /** Adds the current region to the list. */
        public void finish() {
            if (media != null) {
                regions.add(postProcess(media));
                media = null;
            }
        }
    }
}
