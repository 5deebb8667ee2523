/*
 * Builds a display label that pairs a page's label, or its number, with its section name, or a
 * generic page string, in reverse order for right-to-left layouts. It also tests whether a page
 * falls in a page range.
 */
package app.pageslider;

import android.text.TextUtils;

import com.evsanor.globe2go.android.R;

import app.di2.AppComponent2;

import app.article.model.IssuePage;

public final class PageLabel {
    public final String label;
    public boolean selected;
    public final int[] pageRange;
    public int pageNumber;
    public IssuePage page;

    public PageLabel(IssuePage page, int[] pageRange) {
        this.page = page;
        this.pageRange = pageRange;
        String section = TextUtils.isEmpty(page.label) ? String.valueOf(page.pageNumber) : page.label;
        String title = (TextUtils.isEmpty(page.section) || page.section.equals(String.valueOf(page.pageNumber))) ? AppComponent2.getInstance().getAppContext().getString(R.string.btn_page) : page.section;
        this.label = page.layout.isRightToLeft() ? title + " " + section : section + " " + title;
    }

    public final boolean containsPage(IssuePage page) {
        // Takes the first and last entries as inclusive low and high bounds, so pageRange must be
        // non-empty; a null page or range gives false.
        return page != null && pageRange != null && page.pageNumber >= pageRange[0] && page.pageNumber <= pageRange[pageRange.length - 1];
    }

    @Override
    public final String toString() {
        return !TextUtils.isEmpty(label) ? label : super.toString();
    }
}
