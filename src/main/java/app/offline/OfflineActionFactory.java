package app.offline;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.evsanor.pressreader.android.core.Service;

import app.offline.actions.OfflineAction;
import app.offline.actions.PostVoteAction;
import app.offline.actions.TypedOfflineAction;
import app.offline.db.OfflineActionStore;

/**
 * Writes offline actions into the offline_actions table and reads them back. A stored action of a
 * known type is rebuilt as its own class; any other type comes back as a plain action that carries
 * its stored type, key and payload.
 */
public final class OfflineActionFactory {

    private OfflineActionFactory() {
    }

    private static ContentValues toValues(Service service, OfflineAction action) {
        ContentValues values = new ContentValues();
        values.put("service_id", service.id);
        values.put("action_type", action.getType());
        values.put("action_key", action.getKey());
        values.put("payload", action.toJson().toString());
        values.put("created", System.currentTimeMillis());
        return values;
    }

    /**
     * Stores a new action of the service and returns its row id, which is also set on the action.
     */
    public static long insert(Service service, OfflineAction action) {
        long id = OfflineActionStore.getDatabase().insert(OfflineActionStore.TABLE, null, toValues(service, action));
        action.id = id;
        return id;
    }

    /**
     * Replaces the stored row actionId of the service with this action and returns the row id.
     */
    public static long update(Service service, OfflineAction action, long actionId) {
        OfflineActionStore.getDatabase().update(OfflineActionStore.TABLE, toValues(service, action),
                "service_id=? AND action_id=?", new String[]{String.valueOf(service.id), String.valueOf(actionId)});
        action.id = actionId;
        return actionId;
    }

    /**
     * The stored action of the service with the same type and key as the given one, or null.
     */
    public static OfflineAction find(OfflineAction action, Service service) {
        Cursor cursor = OfflineActionStore.query(service, action);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return fromCursor(action.getType(), cursor);
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Rebuilds the action of the current row of an offline_actions cursor.
     */
    public static OfflineAction fromCursor(int type, Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndexOrThrow("action_id"));
        String key = cursor.getString(cursor.getColumnIndexOrThrow("action_key"));
        String payload = cursor.getString(cursor.getColumnIndexOrThrow("payload"));
        JsonObject json = payload != null ? JsonParser.parseString(payload).getAsJsonObject() : new JsonObject();
        OfflineAction action;
        if (type == PostVoteAction.TYPE) {
            action = PostVoteAction.fromJson(json);
        } else if (type == TypedOfflineAction.TYPE) {
            action = TypedOfflineAction.fromJson(json);
        } else {
            action = new StoredAction(type, key, json);
        }
        action.id = id;
        return action;
    }

    /** A stored action of a type this factory has no class for. */
    static final class StoredAction extends OfflineAction {
        private final int type;
        private final String key;
        private final JsonObject json;

        StoredAction(int type, String key, JsonObject json) {
            this.type = type;
            this.key = key;
            this.json = json;
        }

        @Override
        public int getType() {
            return type;
        }

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public JsonObject toJson() {
            return json;
        }
    }
}
