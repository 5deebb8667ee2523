package com.evsanor.pressreader.android.newspaperview;

import androidx.annotation.NonNull;

import functions.ValueCallback;

import logging.ErrorLogger;

/**
 * Logs the received value, which must be a Throwable.
 */
public final class ThrowableLogConsumer implements ValueCallback {
  public static final ThrowableLogConsumer INSTANCE = new ThrowableLogConsumer();

  /**
   * Boolean.hashCode gives 1231 for true and 1237 for false, so (false, 0, 31) gives 38347.
   */
  public static int combineHash(boolean z, int i, int i1) {
    return (Boolean.hashCode(z) + i) * i1;
  }

  @Override
  public void accept(@NonNull Object obj) {
    ErrorLogger.log((Throwable) obj);
  }
}
