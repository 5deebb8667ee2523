/*
 * Logs every received value as a Throwable. The switch has only a default branch, so DEFAULT,
 * ALTERNATE and any other mode behave alike.
 */
package com.evsanor.pressreader.android.newspaperview;

import functions.ValueCallback;

import app.logging.ErrorLogger;

public final class LogErrorConsumer implements ValueCallback {
  public static final LogErrorConsumer DEFAULT = new LogErrorConsumer(0);
  public static final LogErrorConsumer ALTERNATE = new LogErrorConsumer(1);

  public final int mode;

  public LogErrorConsumer(int mode) {
    this.mode = mode;
  }

  @Override
  public final void accept(Object obj) {

    switch (this.mode) {
      default:
        // A value that is not a Throwable throws ClassCastException.
        ErrorLogger.log((Throwable) obj);
        return;
    }
  }
}
