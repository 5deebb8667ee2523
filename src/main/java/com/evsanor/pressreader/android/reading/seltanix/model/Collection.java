package com.evsanor.pressreader.android.reading.seltanix.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A user's bookmark collection. Type 2 marks a collection the user made; offlineId is the id of
 * the pending offline action that creates it (-1 when there is none), used while it has no
 * server id yet.
 */
public class Collection implements Parcelable {
    /** The id of the pseudo-collection that holds every bookmark of the user. */
    public static final String ALL_ID = "all";

    public String id;
    public String name;
    public int type;
    public Long offlineId = -1L;
    public boolean isPublic;
    /** How many items the collection holds. */
    public int count;

    public Collection() {
    }

    /** The ids of [collections]; collections without a server id yet are left out. */
    public static Set<String> getIds(Set<Collection> collections) {
        Set<String> ids = new LinkedHashSet<>();
        if (collections != null) {
            for (Collection collection : collections) {
                if (collection.id != null) {
                    ids.add(collection.id);
                }
            }
        }
        return ids;
    }

    /** The name of the page that lists all bookmarks. */
    public static String ALL() {
        return ALL_ID;
    }

    protected Collection(Parcel in) {
        id = in.readString();
        name = in.readString();
        type = in.readInt();
        offlineId = in.readLong();
        isPublic = in.readInt() != 0;
        count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeLong(offlineId != null ? offlineId : -1L);
        dest.writeInt(isPublic ? 1 : 0);
        dest.writeInt(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Collection> CREATOR = new Creator<Collection>() {
        @Override
        public Collection createFromParcel(Parcel in) {
            return new Collection(in);
        }

        @Override
        public Collection[] newArray(int size) {
            return new Collection[size];
        }
    };

    public Collection(JsonObject json) {
        id = has(json, "id") ? json.get("id").getAsString() : null;
        name = has(json, "name") ? json.get("name").getAsString() : null;
        type = has(json, "type") ? json.get("type").getAsInt() : 0;
        offlineId = has(json, "offline_id") ? json.get("offline_id").getAsLong() : -1L;
        isPublic = has(json, "isPublic") && json.get("isPublic").getAsBoolean();
        count = has(json, "count") ? json.get("count").getAsInt() : 0;
    }

    private static boolean has(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Collection)) return false;
        Collection other = (Collection) o;
        return id != null ? id.equals(other.id) : other.id == null && offlineId.equals(other.offlineId);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : offlineId.hashCode();
    }
}
