/*
 * Declares activity queries, an activity setter, release, and a snapshot factory that takes one
 * flag.
 */
package app.sync;

public interface ActiveState {
    boolean isActive();

    boolean isRunning();

    void release();

    void setActive(boolean active);

    Object createSnapshot(boolean bitmapless);
}
