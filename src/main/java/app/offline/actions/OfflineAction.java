package app.offline.actions;

import com.google.gson.JsonObject;

/**
 * A change made while offline, kept in the offline_actions table until it can be sent. Actions of
 * one type with the same key replace each other, so only the latest change is sent.
 */
public abstract class OfflineAction {
    /** Row id in offline_actions; 0 until the action is stored. */
    public long id;

    /** Value of the action_type column. */
    public abstract int getType();

    /** What the action applies to, for example an article id. */
    public abstract String getKey();

    /** The data sent to the server once online. */
    public abstract JsonObject toJson();
}
