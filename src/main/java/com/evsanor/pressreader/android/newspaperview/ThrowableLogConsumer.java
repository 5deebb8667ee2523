/*
 * A shared consumer that passes each Throwable to ErrorLogger, plus a static hash helper.
 */
package com.evsanor.pressreader.android.newspaperview;

import androidx.annotation.NonNull;

import io.reactivex.functions.Consumer;

import app.logging.ErrorLogger;

/**
 * Logs the received Throwable.
 */
public final class ThrowableLogConsumer implements Consumer<Throwable> {
  public static final ThrowableLogConsumer INSTANCE = new ThrowableLogConsumer();

  /**
   * Uses Boolean.hashCode, which is 1231 for true and 1237 for false: combineHash(true, 0, 31)
   * gives 38161.
   */
  public static int combineHash(boolean z, int i, int i1) {
    return (Boolean.hashCode(z) + i) * i1;
  }

  @Override
  public void accept(@NonNull Throwable obj) {
    ErrorLogger.log(obj);
  }
}
