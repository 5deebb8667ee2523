package app.newspaper.actions;

import android.os.BaseBundle;
import android.text.TextUtils;
import android.util.Log;

import app.article.model.Article;
import app.article.model.IssueLayout;
import app.library3.MyLibraryItem;
import app.ui.NetworkUtils;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.newspaperview.ThrowableLogConsumer;
import com.evsanor.pressreader.android.pageslider.PageSliderView;

/**
 * Handles a loaded issue layout: page-mode lock, intent extras, smart flow, optional background
 * loads and the page sliders. Nothing runs once the activity is finishing.
 */
public final class LayoutLoadedConsumer implements xp.e_2 {
  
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
    String logTag = newspaperView.logTag;
    StringBuilder sb = new StringBuilder();
    sb.append("On layout loaded : ");
    sb.append(issueLayout.toString());
    Log.v(logTag, sb.toString());
    if (!newspaperView.isFinishing()) {
      if (newspaperView.issue.getPosition() > 2) {
        // Example: a 1080x1920 view with page 2 at height 1500 and pages 2 and 3 each 1000 wide.
        // Scale is 1080/1500 = 0.72, so the spread is 1440 wide, above 0.7 × 1920 = 1344, and the
        // mode locks.
        int max = Math.max(newspaperView.renderView.getHeight(), newspaperView.renderView.getWidth());
        // Lock the page mode when a two-page spread scaled to the short side is wider than 70% of the long side
        newspaperView.pageModeLocked = (int) ((Math.min(newspaperView.renderView.getHeight(), newspaperView.renderView.getWidth()) * 1.0f / newspaperView.issue.articleMap.getPage(2).size.height) * (newspaperView.issue.articleMap.getPage(2).size.width + newspaperView.issue.articleMap.getPage(3).size.width)) > max * 0.7;
      }
      // No issue, or a position of 0, leads to the missing-files error instead.
      if (newspaperView.issue != null && newspaperView.issue.getPosition() > 0) {
        newspaperView.subscribeToLayout();
        // The flag is read and cleared, so updateDoublePageMode runs only for the first layout
        // after it was set.
        boolean canRequestFocus = newspaperView.canRequestFocus;
        newspaperView.canRequestFocus = false;
        // 8 is View.GONE.
        newspaperView.progressView.setVisibility(8);
        BaseBundle extras = newspaperView.getIntent().getExtras();
        if (extras != null) {
          boolean containsKey = extras.containsKey("page_number");
          if (containsKey) {
            // A page_number extra takes priority over the article's cover page. The article is
            // opened in either case.
            newspaperView.currentPage = extras.getInt("page_number");
          }
          if (extras.containsKey("article_id")) {
            Article findArticle = newspaperView.issue.articleMap.findArticle(extras.getString("article_id"));
            if (findArticle != null) {
              if (!containsKey) {
                newspaperView.currentPage = findArticle.cover.index;
              }
              newspaperView.openArticleDelayed(findArticle, false);
            }
          }
        }
        if (canRequestFocus) {
          newspaperView.updateDoublePageMode();
        }
        // setupSmartFlow runs in both branches. The popup is disabled before it without aliases
        // and enabled after it with aliases.
        if (newspaperView.issue.articleMap == null || !newspaperView.issue.articleMap.hasArticlesAlias()) {
          newspaperView.articlePopup.getState().enabled = false;
          newspaperView.articlePopup.update();
          newspaperView.setupSmartFlow(invalidate);
        } else {
          // The background article load starts only when network state changed and no services are
          // registered. Its observer is added to bgDisposables.
          if (NetworkUtils.notifyIfStateChanged() && !newspaperView.serviceRegistry.hasRegisteredServices()) {
            wp.a_2 bgDisposables = newspaperView.bgDisposables;
            ArticleLoader loader = new ArticleLoader(newspaperView, 0);
            up.u loadSource = new hq.o_2<>(loader).C(qq.a_2.c).t(vp.a_2.a());
            MultiActionConsumer onLoaded = new MultiActionConsumer(newspaperView, 0);
            zp.a_2.m_2 onError = zp.a_2.e;
            bq.g_2 observer = new bq.g_2<>(onLoaded, onError);
            loadSource.c(observer);
            bgDisposables.b(observer);
          }
          // Radio marks are fetched only for radio-capable issues while radio is not muted.
          if (newspaperView.issue.isRadioSupported() && !newspaperView.appSettings.isRadioMuted()) {
              wp.a_2 bgDisposables = newspaperView.bgDisposables;
              up.u layoutSource = newspaperView.presenterFactory.create(newspaperView.issue.getCid(), newspaperView.issue.getIssueDate(), newspaperView.pressReaderCore.getService(newspaperView.issue.getServiceName()));
              ArticleMarkConsumer markConsumer = new ArticleMarkConsumer(newspaperView, 0);
              hq.k_2 markedSource = new hq.k_2<>(layoutSource, markConsumer);
              cq.k_2 completable = new cq.k_2<>(markedSource);
              bgDisposables.b(new cq.n_2(completable).t(NoOpRunnable.INSTANCE, ThrowableLogConsumer.INSTANCE));
          }
          // Stores the loaded article map on the library store's entry for this issue.
          MyLibraryItem findItem = newspaperView.issueStore.find(newspaperView.issue.getIssueKey());
          if (findItem != null) {
            findItem.articleMap = newspaperView.issue.articleMap;
          }
          newspaperView.setupSmartFlow(invalidate);
            newspaperView.articlePopup.getState().enabled = true;
          newspaperView.articlePopup.update();
        }
        if (newspaperView.pageSlider != null) {
          PageSliderView pageSliderView = newspaperView.compactPageSlider;
          if (pageSliderView != null) {
            pageSliderView.setDocument(newspaperView.issue);
            newspaperView.compactPageSlider.setSliderVisible(true);
          }

          newspaperView.pageSlider.setDocument(newspaperView.issue);
          NewspaperViewHolder newspaperHost = new NewspaperViewHolder(newspaperView);
          // A saved article id reopens that article, but only when the page slider exists.
          if (!TextUtils.isEmpty(newspaperView.savedArticleId)) {
            Article findArticle2 = newspaperView.issue.articleMap.findArticle(newspaperView.savedArticleId);
            if (findArticle2 != null) {
              newspaperView.openArticle(findArticle2);
            }
          }
          // Both sliders are given the same host instance.
          newspaperView.pageSlider.newspaperHost = newspaperHost;
          pageSliderView = newspaperView.compactPageSlider;
          if (pageSliderView != null) {
            pageSliderView.newspaperHost = newspaperHost;
          }
        }
        if (!newspaperView.isFinishing()) {
          newspaperView.tooltip.setDelay(0L);
          // Any pending hide is removed before the controls are shown 2000 ms later. The tooltip
          // delay then returns to 4000 ms.
          androidx.appcompat.widget.k_2.e().removeCallbacks(newspaperView.hideToolbarRunnable);
          androidx.appcompat.widget.k_2.e().postDelayed(newspaperView.showControlsRunnable, 2000L);
          newspaperView.tooltip.setDelay(4000L);
          if (invalidate) {
            newspaperView.renderView.postInvalidate();
          }
          newspaperView.updateToolbars();
        }
      } else {
        newspaperView.showMissingFilesError();
      }
    }
  }
}
