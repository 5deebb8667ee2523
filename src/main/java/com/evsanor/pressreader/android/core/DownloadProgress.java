package com.evsanor.pressreader.android.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells screens that the download state of an issue changed (progress, finished, failed), so a
 * reader waiting for its issue can go on.
 */
public final class DownloadProgress {

    public interface Listener {
        void onStatusChanged();
    }

    public static final List<Listener> listeners = new CopyOnWriteArrayList<>();

    private DownloadProgress() {
    }

    public static void notifyStatusChanged() {
        for (Listener listener : listeners) {
            listener.onStatusChanged();
        }
    }
}
