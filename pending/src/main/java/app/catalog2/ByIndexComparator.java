/*
 * Orders LicenseUrlListener objects by their index field, handing the comparison to
 * DeliciousListener.compare.
 */
package app.catalog2;

import java.util.Comparator;

import comparisons.DeliciousListener;

public final class ByIndexComparator implements Comparator {
    /**
     * Holds no state, so one shared instance is reused.
     */
    public static final ByIndexComparator INSTANCE = new ByIndexComparator();

    @Override
    public final int compare(Object obj, Object obj2) {
        return DeliciousListener.compare(((LicenseUrlListener) obj).index, ((LicenseUrlListener) obj2).index);
    }
}
