/*
 * Holds an article's author details: channel id, creator name, creation date and icon URL. Gson
 * fills the fields from their serialized names, and parse builds an instance from a JSON object
 * that has a nested "author" object. The format methods turn the creation date into display text.
 */
package com.evsanor.pressreader.android.core.layout;

import timber.log.Timber;

import android.text.format.DateFormat;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import dates.DateParser;

import app.di2.AppComponent2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.json.JsonResponse;

import app.article.model.Article2;

public class ArticleSource {

    @Expose
    @SerializedName("ChannelId")
    private String channelId;
    @Expose
    @SerializedName("CreatorName")
    private String creatorName;
    @Expose
    @SerializedName("Created")
    private Date created;
    @Expose
    @SerializedName("IconUrl")
    private String iconUrl;


    /**
     * Returns null when there is no "author" object. Any of its keys may be missing, which leaves
     * the matching field null.
     */
    public static ArticleSource parse(JsonObject jsonObject) {
        ArticleSource authorInfo = null;
        JsonObject root = JsonResponse.getObject(jsonObject, "author");
        if (root != null) {
            String name = JsonResponse.getString(root, "name", null);
            String profileId = JsonResponse.getString(root, "profileId", null);
            String imageId = JsonResponse.getString(root, "imageId", null);

            authorInfo = new ArticleSource();
            authorInfo.channelId = profileId;
            authorInfo.creatorName = name;
            // The icon URL is built from the article service URL and the image id.
            authorInfo.iconUrl = Article2.buildRegionUrl(Article2.getServiceUrl(), imageId);

            // The date is read from the outer object, not from "author".
            String date = JsonResponse.getString(jsonObject, "date", null);
            if (date != null) {
                try {
                    authorInfo.created = DateParser.parse(date);
                } catch (Exception e) {
                    // A date that fails to parse is logged, and created stays null.
                    Timber.e(e);
                }
            }
        }

        return authorInfo;
    }

    public final String getChannelId() {
        return channelId;
    }

    public final String getCreatorName() {
        return creatorName;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    public final Date getCreated() {
        return created;
    }

    /**
     * Formats article creation date according to given format pattern
     *
     * @param pattern Date format pattern
     * @return Returns formatted date
     */
    public final String formatCreated(String pattern, Locale locale) {
        // Builds a new SimpleDateFormat on each call. created must be set here, because parse
        // leaves it null when the date is missing or invalid.
        return new SimpleDateFormat(pattern, locale).format(created);
    }

    /**
     * @return Returns formatted date using system medium date format
     */
    public final String formatMediumDate() {
        // Uses the app context's medium date format, so the output follows the device's locale
        // settings.
        return DateFormat.getMediumDateFormat(AppComponent2.get().appContext).format(created);
    }
}
