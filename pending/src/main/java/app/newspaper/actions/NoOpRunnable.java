package app.newspaper.actions;

import com.evsanor.pressreader.android.NewspaperView;

/**
 * A shared stateless instance whose run() changes nothing.
 */
public final class NoOpRunnable implements xp.a_2 {
    public static final NoOpRunnable INSTANCE;

    static {
        INSTANCE = new NoOpRunnable();
    }

  @Override
  public final void run() {
    String str = NewspaperView.pendingArticleId;
  }
}
