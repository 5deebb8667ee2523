/*
 * When a page is picked in the table-of-contents popup, stores the page number on the view's issue
 * with setOrientation and then scrolls the newspaper view to that page.
 */
package app.newspaper.actions;

import app.article.model.IssuePage;
import app.toc.TocPopup;
import com.evsanor.pressreader.android.NewspaperView;

public final class PageSelectListener implements TocPopup.OnArticleSelectedListener {
    public final NewspaperView view;

    @Override
    public final void onArticleSelected(IssuePage issuePage) {
        NewspaperView newspaperView = this.view;
        newspaperView.issue.setOrientation(issuePage.pageNumber);
        newspaperView.scrollToCurrentPage(issuePage.pageNumber);
    }

    public PageSelectListener(NewspaperView newspaperView) {
        this.view = newspaperView;
    }
}
