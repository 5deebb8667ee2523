/*
 * Logs a received value as a Throwable when mode is 0, as in LOGGING; every other mode, SILENT
 * included, ignores the value.
 */
package com.evsanor.pressreader.android.newspaperview;

import functions.ValueCallback;

import app.logging.ErrorLogger;

public final class ErrorOnlyConsumer implements ValueCallback {
  public static final ErrorOnlyConsumer LOGGING = new ErrorOnlyConsumer(0);
  public static final ErrorOnlyConsumer SILENT = new ErrorOnlyConsumer(1);

  public final int mode;

  public ErrorOnlyConsumer(int i) {
    mode = i;
  }

  @Override
  public final void accept(Object obj) {
    switch (mode) {
      case 0:
        // A value that is not a Throwable throws ClassCastException here.
        ErrorLogger.log((Throwable) obj);
    }
  }
}
