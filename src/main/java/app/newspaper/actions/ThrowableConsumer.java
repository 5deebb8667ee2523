/*
 * Rx error consumer: id 0 passes the Throwable to ErrorLogger, and any other id casts it and drops
 * it without logging.
 */
package app.newspaper.actions;

import io.reactivex.functions.Consumer;
import app.logging.ErrorLogger;

public final class ThrowableConsumer implements Consumer<Object> {
  public static final ThrowableConsumer LOG_ERRORS;
  public static final ThrowableConsumer IGNORE_ERRORS;

  public final int id;

  static {
    LOG_ERRORS = new ThrowableConsumer(0);
    IGNORE_ERRORS = new ThrowableConsumer(1);
  }

  public ThrowableConsumer(int i) {
    this.id = i;
  }

  @Override
  public final void accept(Object obj) {
    switch (this.id) {
      case 0:
        ErrorLogger.log((Throwable) obj);
        return;
      default: {
        // The cast still throws ClassCastException for an item that is not a Throwable.
        Throwable th = (Throwable) obj;
        return;
      }
    }
  }
}
