package com.evsanor.pressreader.android.core;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Where the app keeps its files. Issues and downloads go to the app's external files folder when
 * external storage is mounted and writable, else to internal storage. The state is read by
 * {@link #init()} at start and again by {@link #updateState()} when media is mounted or removed;
 * listeners hear when storage becomes usable.
 */
public final class FileStorage {

    @SuppressLint("StaticFieldLeak")
    public static Context context;
    /** Receives media mount broadcasts; it calls updateState(). */
    public static BroadcastReceiver mediaReceiver;
    /** Name of the app's folder inside the storage root. */
    public static String appName = "PressReader";
    public static volatile boolean mounted;
    public static volatile boolean writable;
    /** True when files go to external storage. */
    public static volatile boolean useExternalStorage;
    public static final List<StorageMonitor.StorageCallback> listeners = new CopyOnWriteArrayList<>();

    private FileStorage() {
    }

    /** Reads the storage state; called once at start. */
    public static void init() {
        updateState();
    }

    /** Reads the storage state again and tells listeners when storage is usable. */
    public static void updateState() {
        String state = Environment.getExternalStorageState();
        mounted = Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
        writable = Environment.MEDIA_MOUNTED.equals(state);
        useExternalStorage = mounted && writable && context != null && context.getExternalFilesDir(null) != null;
        // Internal storage is always there, so with a context storage is usable either way.
        if (context != null) {
            for (StorageMonitor.StorageCallback listener : listeners) {
                listener.onStorageReady();
            }
        }
    }

    private static File mkdirs(File dir, boolean create) {
        if (create && dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The app's storage root: external files folder when in use, else the internal one. */
    public static File getRootDir(boolean create) {
        File base = null;
        if (useExternalStorage && context != null) {
            base = context.getExternalFilesDir(null);
        }
        if (base == null) {
            base = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        }
        return mkdirs(new File(base, appName), create);
    }

    /** Root folder of downloaded issues. */
    public static File getIssuesRoot(boolean create) {
        return mkdirs(new File(getRootDir(create), "issues"), create);
    }

    /** A named folder below the storage root, created when missing. */
    public static File getDirectory(String name) {
        return mkdirs(new File(getRootDir(true), name), true);
    }

    /** A named folder in the cache, created when missing. */
    public static File getCacheDir(String name) {
        File cache = context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
        return mkdirs(new File(cache, name), true);
    }

    public static File getInternalStoragePath(Context context) {
        return context.getFilesDir();
    }

    /**
     * Bytes left on the volume of the path (total size of the volume when total is set); 0 when
     * the path cannot be read.
     */
    public static long getAvailableSpace(boolean total, File path) {
        File existing = path;
        while (existing != null && !existing.exists()) {
            existing = existing.getParentFile();
        }
        if (existing == null) {
            return 0;
        }
        try {
            StatFs stat = new StatFs(existing.getPath());
            return total ? stat.getTotalBytes() : stat.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
