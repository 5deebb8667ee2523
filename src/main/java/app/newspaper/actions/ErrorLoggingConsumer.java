/*
 * Rx consumer chosen by id: a nonzero id logs the item as a Throwable through ErrorLogger, while
 * id 0 expects a Unit and does nothing with it.
 */
package app.newspaper.actions;

import io.reactivex.functions.Consumer;
import app.logging.ErrorLogger;

import com.evsanor.pressreader.android.NewspaperView;

import kotlin.Unit;

public final class ErrorLoggingConsumer implements Consumer<Object> {
  public static final ErrorLoggingConsumer LOG_INSTANCE;
  public static final ErrorLoggingConsumer IGNORE_INSTANCE;

  public final int id;

  static {
    LOG_INSTANCE = new ErrorLoggingConsumer(0);
    IGNORE_INSTANCE = new ErrorLoggingConsumer(1);
  }

  public ErrorLoggingConsumer(int id) {
    this.id = id;
  }

  @Override
  public final void accept(Object obj) {
    int id = this.id;
    if (id != 0) {
      ErrorLogger.log((Throwable) obj);
      return;
    }

    // With id 0, an item that is not a Unit fails here with ClassCastException.
    Unit unit = (Unit) obj;
    String str = NewspaperView.pendingArticleId;
  }
}
