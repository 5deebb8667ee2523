/*
 * Runnable whose kind 0 reacts to an ItemState update for the newspaper view's issue; other kinds
 * pass a comment action to an article menu popup. A PartialDownloadUrl value reports progress for
 * a page range. When the current page is within one page of that range, a finished, enabled report
 * restores the current page; otherwise the logo loaders on the current render view get their
 * progress refreshed. Any other value restores the page when state is 128 or when the PDF
 * controller lacks a page next to the current one. State 128 also reloads the page slider's
 * document.
 */
package app.newspaper.actions;

import comments.ArticleCommentAction;
import app.article.model.PartialDownloadUrl;
import app.library3.MyLibraryItem;
import app.article.popup.ArticleMenuPopup;
import app.reader.toolbar.ItemState;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.newspaperview.NewspaperRenderView;
import com.evsanor.pressreader.android.view.LogoLoaderLayout;

import java.util.Iterator;

public final class ViewUpdateRunnable implements Runnable {
    /**
     * ItemState for kind 0 and ArticleCommentAction for any other kind.
     */
    public final Object argument;
    public final int kind;
    public final Object viewRef;

    public ViewUpdateRunnable(Object obj, Object argument, int kind) {
        this.kind = kind;
        this.viewRef = obj;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                NewspaperView newspaperView = (NewspaperView) this.viewRef;
                ItemState itemState = (ItemState) this.argument;
                String str = NewspaperView.pendingArticleId;
                // Nothing is done once the activity is finishing or the render view or the issue's
                // article map is absent.
                if (newspaperView.isFinishing() || newspaperView.renderView == null || newspaperView.issue.articleMap == null) {
                    return;
                }
                Object obj = itemState.value;
                boolean updateSlider = false;
                if (obj instanceof PartialDownloadUrl) {
                    PartialDownloadUrl partialDownloadUrl = (PartialDownloadUrl) obj;
                    MyLibraryItem myLibraryItem = newspaperView.issue;
                    // issue.orientation holds the current page number, as PageSelectListener sets
                    // it. Example: current page 5 and range 6 to 9 passes, since 5 >= 5 and 5 <=
                    // 10; page 11 is skipped.
                    if (myLibraryItem.orientation >= partialDownloadUrl.firstPage - 1 && myLibraryItem.orientation <= partialDownloadUrl.lastPage + 1) {
                        // Progress of at least 100 with an enabled state counts as finished;
                        // anything less only refreshes loader progress.
                        if (partialDownloadUrl.progress >= 100 && itemState.enabled) {
                            newspaperView.restoreCurrentPage();
                            return;
                        }
                        NewspaperRenderView newspaperRenderView = (NewspaperRenderView) newspaperView.renderViewSwitcher.getCurrentView();
                        // Without a current render view or its PDF controller, the report is
                        // dropped.
                        if (newspaperRenderView != null && newspaperRenderView.pdfDocumentController != null) {
                            Iterator iterator = newspaperRenderView.logoLoaders.iterator();
                            while (iterator.hasNext()) {
                                LogoLoaderLayout logoLoaderLayout = (LogoLoaderLayout) iterator.next();
                                Integer num = (Integer) logoLoaderLayout.getTag();
                                // Loaders with no Integer tag are skipped.
                                if (num != null) {
                                    newspaperRenderView.updateProgress(num, logoLoaderLayout);
                                }
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                boolean restore = itemState.state == 128;
                // Checks the pages next to the current one
                if (!restore && newspaperView.pdfController != null) {
                    // Checks pages from max(1, current - 1) up to min(current + 1, getPosition()).
                    // Page 5 with getPosition() 40 checks 4, 5 and 6; page 1 checks 1 and 2. The
                    // first missing page sets restore and ends the loop.
                    int max = Math.max(1, newspaperView.issue.orientation - 1);
                    while (true) {
                        MyLibraryItem myLibraryItem2 = newspaperView.issue;
                        if (max > Math.min(myLibraryItem2.orientation + 1, myLibraryItem2.getPosition())) {
                            break;
                        } else if (!newspaperView.pdfController.hasPage(max)) {
                            restore = true;
                            break;
                        } else {
                            max++;
                        }
                    }
                }
                if (restore) {
                    newspaperView.restoreCurrentPage();
                }
                // The article map is checked again after the possible restore before the slider is
                // updated.
                if (itemState.state == 128 && newspaperView.issue.articleMap != null) {
                    updateSlider = true;
                }
                // The slider is reloaded only for state 128, and only when a page slider exists.
                if (!updateSlider || newspaperView.pageSlider == null) {
                    return;
                }
                newspaperView.pageSlider.setDocument(newspaperView.issue);
                return;
            default:
                ((ArticleMenuPopup) this.viewRef).handleMenuAction((ArticleCommentAction) this.argument);
                return;
        }
    }
}
