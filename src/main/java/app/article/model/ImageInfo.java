/*
 * Reads an image's width, height, url and thumbnail from a JSON object, trying the capitalised key
 * before the lower-case one. A missing size becomes -1 and a missing string null.
 */
package app.article.model;

import com.google.gson.JsonObject;

import app.json.JsonResponse;

public final class ImageInfo
{
    public final int width;
    public final int height;
    public final String url;
    public final String thumbnail;
    
    public ImageInfo(final JsonObject jsonObject) {
        this.width = JsonResponse.getInt(jsonObject, -1, "Width", "width");
        this.height = JsonResponse.getInt(jsonObject, -1, "Height", "height");
        JsonResponse.firstString(jsonObject, null, "Title", "caption");
        this.url = JsonResponse.firstString(jsonObject, null, "Url", "url");
        this.thumbnail = JsonResponse.firstString(jsonObject, null, "ThumbnailUrl", "thumbnail");
    }
}
