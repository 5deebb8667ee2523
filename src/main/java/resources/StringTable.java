package resources;

import android.util.SparseArray;

/** The app's table of strings by number; this build holds none. */
public final class StringTable {

    public static final SparseArray<String> entries = new SparseArray<>();

    private StringTable() {
    }
}
