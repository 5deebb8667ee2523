/*
 * Orders map entries by their String values ignoring case, so "apple" sorts before "Banana". Keys
 * are not compared, and values must be non-null Strings.
 */
package app.auth;

import java.util.Comparator;
import java.util.Map;

public final class CaseInsensitiveEntryComparator implements Comparator {
    public static final CaseInsensitiveEntryComparator INSTANCE = new CaseInsensitiveEntryComparator();

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        Map.Entry entry = (Map.Entry) obj;
        Map.Entry entry2 = (Map.Entry) obj2;
        return ((String) entry.getValue()).compareToIgnoreCase((String) entry2.getValue());
    }
}
