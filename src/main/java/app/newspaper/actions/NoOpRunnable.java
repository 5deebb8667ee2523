/*
 * Shared Rx Action whose run only reads a static field, so running it has no visible effect.
 */
package app.newspaper.actions;

import io.reactivex.functions.Action;

import com.evsanor.pressreader.android.NewspaperView;

public final class NoOpRunnable implements Action {
    public static final NoOpRunnable INSTANCE;

    static {
        INSTANCE = new NoOpRunnable();
    }

  @Override
  public final void run() {
    String str = NewspaperView.pendingArticleId;
  }
}
