/*
 * Handles a loaded issue layout for the newspaper view and finishes the reader's setup on it. It
 * decides whether page mode is locked and shows the missing-files error for an empty layout. It
 * positions the reader from intent extras. It enables or disables the article popup depending on
 * article data, starting a background count load when there is article data. It then wires the
 * page sliders, schedules the toolbar auto-hide and refreshes the toolbars. The invalidate flag is
 * passed to setupSmartFlow and also decides whether the render view is redrawn at the end.
 */
package app.newspaper.actions;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import actions.ArticleActionsPresenter;
import app.article.model.Article;
import app.article.model.IssueLayout;
import app.article.model.IssuePage;
import app.library3.MyLibraryItem;
import app.ui.MainHandler;
import app.ui.NetworkUtils;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.newspaperview.BaseRenderView;
import com.evsanor.pressreader.android.newspaperview.ThrowableLogConsumer;
import com.evsanor.pressreader.android.pageslider.PageSliderView;

public final class LayoutLoadedConsumer implements Consumer<Object> {
  
  public final NewspaperView view;
  public final boolean invalidate;

  public LayoutLoadedConsumer(NewspaperView view, boolean invalidate) {
  
    this.view = view;
    this.invalidate = invalidate;
  }

  @Override
  public final void accept(Object obj) {
    NewspaperView newspaperView = this.view;
    final boolean invalidate = this.invalidate;
    IssueLayout issueLayout = (IssueLayout) obj;
    Log.v(newspaperView.logTag, "On layout loaded : " + issueLayout);
    // A finishing activity skips all further setup.
    if (newspaperView.isFinishing()) {
      return;
    }
    MyLibraryItem issue = newspaperView.issue;
    int pageCount = issueLayout.getPages(false).size();
    BaseRenderView renderView = newspaperView.renderView;
    // The lock check needs more than two pages and a render view; otherwise pageModeLocked keeps
    // its earlier value.
    if (pageCount > 2 && renderView != null) {
      int max = Math.max(renderView.getHeight(), renderView.getWidth());
      int min = Math.min(renderView.getHeight(), renderView.getWidth());
      IssuePage page2 = issueLayout.getPage(2);
      IssuePage page3 = issueLayout.getPage(3);
      // Example: a 1080x1920 view gives min 1080 and max 1920. Pages 2 and 3, each 1000 wide and
      // 1400 high, give 1080/1400 x 2000 = 1542, which is above 1344, so the mode is locked. The
      // height check keeps the division from using zero.
      if (page2 != null && page3 != null && page2.bounds != null && page3.bounds != null && page2.bounds.height > 0) {
        // Lock the page mode when a two-page spread scaled to the short side is wider than 70%
        // of the long side.
        newspaperView.pageModeLocked = (int) ((min * 1.0f / page2.bounds.height) * (page2.bounds.width + page3.bounds.width)) > max * 0.7;
      }
    }
    // No issue, or a layout without pages, leads to the missing-files error instead.
    if (issue == null || pageCount <= 0) {
      newspaperView.showMissingFilesError();
      return;
    }
    newspaperView.subscribeToLayout();
    // The flag is read and cleared, so updatePageMode runs only for the first layout after it
    // was set.
    boolean canRequestFocus = newspaperView.canRequestFocus;
    newspaperView.canRequestFocus = false;
    View progressView = newspaperView.progressView;
    if (progressView != null) {
      progressView.setVisibility(View.GONE);
    }
    // Extras come from the launching intent. page_number takes priority over the found article's
    // cover page, but the found article is still opened.
    Bundle extras = newspaperView.getIntent().getExtras();
    if (extras != null) {
      boolean containsKey = extras.containsKey("page_number");
      if (containsKey) {
        newspaperView.currentPage = extras.getInt("page_number");
      }
      if (extras.containsKey("article_id")) {
        Article findArticle = issueLayout.findArticle(extras.getString("article_id"));
        if (findArticle != null) {
          if (!containsKey) {
            newspaperView.currentPage = findArticle.cover.pageNumber;
          }
          newspaperView.openArticleDelayed(findArticle, false);
        }
      }
    }
    if (canRequestFocus) {
      newspaperView.updatePageMode();
    }
    ArticleActionsPresenter popup = newspaperView.articlePopup;
    // Without article data, the popup is disabled before setupSmartFlow; with it, the popup is
    // enabled after setupSmartFlow.
    if (!issueLayout.getHasArticlesAlias()) {
      if (popup != null) {
        popup.enabled = false;
        popup.refresh();
      }
      newspaperView.setupSmartFlow(invalidate);
    } else {
      // Comment and reaction counts of the articles load in the background when online and the
      // issue's service is not in offline mode; a successful load redraws the page.
      Service service = newspaperView.pressReaderCore.getService(issue.getServiceName());
      if (NetworkUtils.notifyIfStateChanged() && (service == null || !service.isOfflineMode())) {
        // The subscription is held in bgDisposables. Its Boolean result goes to
        // MultiActionConsumer id 0, which redraws only on true.
        newspaperView.bgDisposables.add(
            Single.fromCallable(new ArticleLoader(newspaperView, 0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MultiActionConsumer(newspaperView, 0), ThrowableLogConsumer.INSTANCE));
      }
      // Stores the loaded article map on the library's entry for this issue.
      MyLibraryItem findItem = newspaperView.myLibraryCatalog.findByIssueId(issue.getIssueKey());
      if (findItem != null) {
        findItem.articleMap = issue.articleMap;
      }
      newspaperView.setupSmartFlow(invalidate);
      if (popup != null) {
        popup.enabled = true;
        popup.refresh();
      }
    }
    // Sliders are wired only when the main page slider exists. The compact slider is optional and
    // gets the same document and host.
    PageSliderView pageSlider = newspaperView.pageSlider;
    if (pageSlider != null) {
      PageSliderView compactSlider = newspaperView.compactPageSlider;
      if (compactSlider != null) {
        compactSlider.setDocument(issue);
        compactSlider.setSliderVisible(true);
      }
      pageSlider.setDocument(issue);
      NewspaperViewHolder newspaperHost = new NewspaperViewHolder(newspaperView);
      String savedArticleId = newspaperView.savedArticleId;
      // A saved article id reopens that article; this is skipped when the id is empty or the
      // article is not in this layout.
      if (!TextUtils.isEmpty(savedArticleId)) {
        Article findArticle2 = issueLayout.findArticle(savedArticleId);
        if (findArticle2 != null) {
          newspaperView.openArticle(findArticle2);
        }
      }
      pageSlider.newspaperHost = newspaperHost;
      if (compactSlider != null) {
        compactSlider.newspaperHost = newspaperHost;
      }
    }
    if (!newspaperView.isFinishing()) {
      HighlightTooltipController tooltip = newspaperView.tooltip;
      if (tooltip != null) {
        tooltip.setDelay(0L);
      }
      // Any pending hide is removed; the toolbar auto-hides 2000 ms later. The tooltip delay
      // then returns to 4000 ms.
      MainHandler.get().removeCallbacks(newspaperView.hideControlsRunnable);
      MainHandler.get().postDelayed(newspaperView.autoHideRunnable, 2000L);
      if (tooltip != null) {
        tooltip.setDelay(4000L);
      }
      // The redraw is posted, so it runs on a later UI pass rather than inline; the toolbars are
      // refreshed either way.
      if (invalidate && renderView != null) {
        renderView.postInvalidate();
      }
      newspaperView.updateToolbars();
    }
  }
}
