/*
 * A shared Procedure whose run does nothing, for places that need one.
 */
package com.evsanor.pressreader.android.newspaperview;

import functions.Procedure;

public final class NoOpRunnable implements Procedure {
  public static final NoOpRunnable INSTANCE = new NoOpRunnable();

  @Override
  public final void run() {
  }
}
