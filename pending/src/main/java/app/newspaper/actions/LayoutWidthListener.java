/*
 * One-shot global-layout listener that records the laid-out list width on the reader fragment and,
 * once articles are available, builds the article adapter.
 */
package app.newspaper.actions;

import android.view.ViewTreeObserver;

import app.databinding.ArticlesBinding;
import com.evsanor.pressreader.android.ReaderFragment;

import java.util.ArrayList;

public final class LayoutWidthListener implements ViewTreeObserver.OnGlobalLayoutListener {
  public final ArticlesBinding holder;
  public final ReaderFragment owner;

  public LayoutWidthListener(ArticlesBinding holder, ReaderFragment owner) {
    this.holder = holder;
    this.owner = owner;
  }

  @Override
  public final void onGlobalLayout() {
    // Unregistering first makes this run for a single layout pass, so later layouts leave the
    // width and adapter untouched.
    this.holder.root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    this.owner.width = this.holder.list.getWidth();
    ReaderFragment readerFragment = this.owner;
    ArrayList articles = (ArrayList) readerFragment.articles.getValue();
    // With no article list yet, the width is still stored but no adapter is set.
    if (articles != null) {
      readerFragment.itemCount = articles.size();
      ((ArticlesBinding) readerFragment.getBinding()).list.setAdapter(readerFragment.new ArticlesAdapter(articles));
    }
  }
}
