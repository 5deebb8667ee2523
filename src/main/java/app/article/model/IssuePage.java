/*
 * Models one page of an issue layout: its number, label, section, bounds, link hotspots, article
 * areas and media items. Page numbers are 1-based while the layout's page list is 0-based, so page
 * n sits at index n-1. Navigation and spread checks use that mapping and flip direction when the
 * layout is right-to-left. hitTest and findVisibleRect work in page coordinates against article
 * boxes.
 */
package app.article.model;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import com.evsanor.pressreader.android.core.layout.expunges.Expunge;
import db.PageQueries;
import app.library3.MyLibraryItem;

import java.util.ArrayList;
import java.util.List;

public class IssuePage {
    /**
     * The Issue Layout that owns this page.
     */
    public IssueLayout layout;

    public MyLibraryItem issue;

    public int pageNumber;
    public String label;
    public String section;
    public int[] indices;
    public PageSize bounds;
    public List<Link> hotspots;
    public List<Article> areas;
    public List<MediaRegions> items;

    /**
     * The list of expunges that exist over this page.
     */
    public ArrayList<Expunge> expunges;

    public IssuePage() {}

    public IssuePage(int number) {
        pageNumber = number;
    }

    /**
     * Reads width and height from the first row and parses them as "0 0 w h". A null cursor or an
     * empty result gives null, and the cursor is closed in both cases.
     */
    public static PageSize loadSize(MyLibraryItem item) {
        Cursor cursor = PageQueries.findPageSize(item);
        if (cursor == null)
            return null;
        try {
            int wi = cursor.getColumnIndex("width");
            int hi = cursor.getColumnIndex("height");
            if (!cursor.moveToNext())
                return null;
            String layoutRect = "0 0 " + cursor.getInt(wi) + " " + cursor.getInt(hi);
            return PageSize.parse(layoutRect);
        } finally {
            cursor.close();
        }
    }

    /**
     * Truncates x and y to int and tests box edges inclusively. A box at left 10 with width 20
     * therefore accepts x from 10 up to 30.99. The first matching area in list order wins.
     */
    public final Article hitTest(float x, float y) {
        if (areas != null) {
            for (Article a : areas) {
                if (a.boxes == null || a.boxes.isEmpty())
                    continue;
                for (PageSize box : (ArrayList<PageSize>) a.boxes) {
                    if ((int) x >= box.left && (int) x <= (box.left + box.width) &&
                            (int) y >= box.top && (int) y <= (box.top + box.height))

                        return a;
                }
            }
        } else
            return null;

        return null;
    }

    /**
     * Keeps the boxes that overlap the viewport starting at dx, dy, sized as the view's width and
     * height divided by s. Left-to-right picks the box whose left edge is nearest dx: with dx 100,
     * lefts 90 and 150 give distances 10 and 50, so 90 wins. Right-to-left compares right edges
     * with the viewport's right edge instead. Ties keep the earlier box, and the result is null
     * when nothing overlaps.
     */
    public final PageSize findVisibleRect(View view, List<PageSize> boxes, float s, float dx, float dy) {
        PageSize found = null;
        for (PageSize box : boxes) {
            if (box.top + box.height >= dy && box.top <= dy + view.getHeight() / s &&
                    box.left + box.width >= dx && box.left < dx + view.getWidth() / s) {

                if (found == null) {
                    found = box;
                } else {
                    if (layout.isRightToLeft()) {
                        float f = view.getWidth() / s;
                        float x1 = Math.abs(found.left + found.width - dx - f);
                        float x2 = Math.abs(box.left + box.width - dx - f);
                        if (x2 < x1) found = box;
                    } else {
                        float x1 = Math.abs(found.left - dx);
                        float x2 = Math.abs(box.left - dx);
                        if (x2 < x1) found = box;
                    }
                }
            }
        }
        return found;
    }

    /**
     * Page 3 maps to index 3, which is page 4, in left-to-right order, and to index 1, which is
     * page 2, in right-to-left order. Out-of-range indices give null.
     */
    public final IssuePage getNextPage() {
        int nextIndex;
        if (layout.isRightToLeft())
            nextIndex = pageNumber - 2;
        else nextIndex = pageNumber;

        return getPageAt(nextIndex);
    }

    public final IssuePage getPageAt(int index) {
        if (index < 0 || index >= layout.getPages(false).size())
            return null;
        return (IssuePage) layout.getPages(false).get(index);
    }

    public final IssuePage getPreviousPage() {
        int prevIndex;
        if (layout.isRightToLeft())
            prevIndex = pageNumber;
        else prevIndex = pageNumber - 2;

        return getPageAt(prevIndex);
    }

    /**
     * Gets a string representing all the indices
     * for this page, delimited by commas.
     */
    public final String formatIndices() {
        StringBuilder stringBuilder = new StringBuilder();
        boolean first = true;
        // indices must be non-null. [3, 4] gives "3,4", and an empty array gives an empty string.
        for (int i : indices) {
            if (first) first = false;
            else stringBuilder.append(',');
            stringBuilder.append(i);
        }
        return stringBuilder.toString();
    }

    public boolean isLastInSpread() {
        if (layout.isRightToLeft()) return pageNumber == layout.getPages(false).size();
        return pageNumber == 1;
    }

    public boolean isFirstInSpread(){
        if (layout.isRightToLeft()) return pageNumber == 1;
        return pageNumber == layout.getPages(false).size();
    }

    /**
     * Uses layout, issue, pageNumber, label, section and bounds. Because equals is not overridden,
     * equality stays by reference. Changing these fields while the page is in a hash-based
     * collection breaks lookups.
     */
    @Override
    public final int hashCode() {
        int result = 17;
        result = 31 * result + (layout != null ? layout.hashCode() : 0);
        result = 31 * result + (issue != null ? issue.hashCode() : 0);
        result = 31 * result + pageNumber;
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + (section != null ? section.hashCode() : 0);
        result = 31 * result + (bounds != null ? bounds.hashCode() : 0);
        return result;
    }

    @Override
    public final String toString() {
        // The label is omitted when it is empty or equals the page number, so page 5 labelled "5"
        // prints as "Page 5 ".
        StringBuilder stringBuilder = new StringBuilder()
                .append("Page ").append(pageNumber).append(" ")
                .append(TextUtils.isEmpty(label) || String.valueOf(pageNumber).equals(label) ? "" : label)
                .append(TextUtils.isEmpty(section) ? "" : " Section=" + section)
                .append(layout != null && layout.getIssue() != null ? "From Issue Layout: " + layout.getIssue().getIssueKey() : "")
                .append(issue != null ? " From Issue: " + issue.getIssueKey() : "");
        return stringBuilder.toString();
    }

    /**
     * With an odd page count, left-to-right also accepts the second-to-last page, so with 7 pages
     * both 6 and 7 count. Right-to-left accepts only page 1.
     */
    public final boolean isLastSpread(){
        if (layout.getPages(false).size() % 2 == 0)
            return layout.isRightToLeft() ? pageNumber == 1 : pageNumber == layout.getPages(false).size();
        else
            return layout.isRightToLeft() ? pageNumber == 1 : pageNumber == layout.getPages(false).size() || pageNumber + 1 == layout.getPages(false).size();
    }

    /**
     * Left-to-right treats odd pages as left pages and right-to-left treats even ones, so page 4
     * is a left page there.
     */
    public final boolean isLeftPage(){
        if (!layout.isRightToLeft())
            return pageNumber == 1 || pageNumber % 2 != 0;
        else
            return pageNumber != 1 && pageNumber % 2 == 0;
    }

    public void selectInIssue(){
        layout.getIssue().setOrientation(pageNumber);
    }
}
