/*
 * Mutable data holder for one issue's date, page count, size, title and version.
 */
package app.catalog2;

import java.util.Date;

public final class IssueSummary {
    public Date date;
    public int pages;
    public long size;
    public String title;
    public int version;
}
