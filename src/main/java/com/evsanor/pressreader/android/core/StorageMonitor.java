package com.evsanor.pressreader.android.core;

/**
 * Callbacks about the app's storage; {@link FileStorage} calls them when its state changes.
 */
public final class StorageMonitor {

    private StorageMonitor() {
    }

    public interface StorageCallback {
        /** Storage became usable (mounted and writable, or internal storage in use). */
        void onStorageReady();
    }
}
