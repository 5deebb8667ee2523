/*
 * Orders File objects by absolute path ignoring case, so /a/B.txt and /a/b.txt compare as equal;
 * non-File arguments throw ClassCastException.
 */
package app.io;

import java.io.File;
import java.util.Comparator;

public final class CaseInsensitivePathComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        File f1 = (File) a;
        File f2 = (File) b;
        return f1.getAbsolutePath().compareToIgnoreCase(f2.getAbsolutePath());
    }
}
