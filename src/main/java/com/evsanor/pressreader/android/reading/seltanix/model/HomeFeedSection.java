package com.evsanor.pressreader.android.reading.seltanix.model;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.article.model.Tag;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A section of an article feed: a page section of an issue, an interest (tag), or a home-feed
 * section such as top news (type 0), readers' choice (4), the globe flow (6) or a profile feed
 * (7, id "profile_<number>").
 */
public class HomeFeedSection {
    public static final int TYPE_TOP_NEWS = 0;
    public static final int TYPE_PAGE_SECTION = 1;
    public static final int TYPE_INTEREST = 2;
    public static final int TYPE_READERS_CHOICE = 4;
    public static final int TYPE_GLOBE = 6;
    public static final int TYPE_PROFILE = 7;

    public String id;
    public String name;
    public String title;
    public int type;
    public String locale;
    public Integer sectionId;
    /** The card layouts of the section's grid, per screen orientation (Configuration.ORIENTATION_*). */
    public Map<Integer, List<Integer>> layoutsByOrientation = new HashMap<>();

    /** The section of an issue page, by its name. */
    public HomeFeedSection(String name) {
        this.id = name;
        this.name = name;
        this.title = name;
        this.type = TYPE_PAGE_SECTION;
    }

    /** The feed of one interest. */
    public HomeFeedSection(Tag tag) {
        this.id = String.valueOf(tag.getId());
        this.name = tag.getName();
        this.title = tag.getName();
        this.type = TYPE_INTEREST;
        this.sectionId = tag.getId();
    }

    /** A section object of the home feed: id, title (or name), type, locale and sectionId. */
    public HomeFeedSection(JsonObject json) {
        this.id = string(json, "id");
        this.title = string(json, "title");
        this.name = string(json, "name");
        if (this.title == null) {
            this.title = this.name;
        }
        if (this.name == null) {
            this.name = this.title;
        }
        JsonElement type = json.get("type");
        this.type = type != null && !type.isJsonNull() ? type.getAsInt() : TYPE_TOP_NEWS;
        this.locale = string(json, "locale");
        JsonElement sectionId = json.get("sectionId");
        this.sectionId = sectionId != null && !sectionId.isJsonNull() ? sectionId.getAsInt() : null;
    }

    private static String string(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value != null && !value.isJsonNull() ? value.getAsString() : null;
    }

    public boolean hasTitle() {
        return !TextUtils.isEmpty(title);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HomeFeedSection)) return false;
        HomeFeedSection other = (HomeFeedSection) o;
        return type == other.type && TextUtils.equals(id, other.id) && TextUtils.equals(title, other.title);
    }

    @Override
    public int hashCode() {
        return ((id != null ? id.hashCode() : 0) * 31 + (title != null ? title.hashCode() : 0)) * 31 + type;
    }
}
