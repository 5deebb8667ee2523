package app.core

import app.ui.SmartflowController
import bo.app.t1_2
import com.google.gson.JsonArray
import data.JsonBatchHandler
import app.ui.BaseDialog
import functions.ConsumerAdapterF
import inject.DeferredValue
import inject.ValueProvider
import logging.AppLogger
import nativecrash.NativeCrashComponent
import nativecrash.NativeCrashHolder
import tasks.Completable
import tasks.CompletionSource
import tasks.TaskCallback

/**
 * Shared callback that forwards each callback type to [owner], which is cast to the type the
 * callback expects.
 */
class ForwardingHandler(
  @JvmField val owner: Any,
) : Completable,
  SmartflowController.SmartflowDisabledListener,
  TaskCallback,
  DeferredValue.Handler,
  ConsumerAdapterF<JsonArray, Int, Int, Unit> {

  /**
   * Each callback casts owner to the type it needs. An owner of another type throws
   * ClassCastException, so an instance only serves the callbacks matching its owner.
   */
  override fun apply(t1: JsonArray, t2: Int, t3: Int) {
    val handler = owner as JsonBatchHandler
    handler.handleBatch(t1, t2, t3)
  }

  override fun onAvailable(provider: ValueProvider) {
    val holder = owner as NativeCrashHolder
    AppLogger.DEFAULT.log("Crashlytics native component now available.")
    // The provided value must be a NativeCrashComponent, or the cast throws before the holder is
    // set.
    holder.component.set(provider.get() as NativeCrashComponent)
  }

  override fun onSmartflowDisabled() {
    val dialog = owner as BaseDialog
    dialog.dismissDialog(false, true)
  }

  /**
   * owner must be a one-argument function. The result is passed through unchanged and the
   * function's return value is dropped.
   */
  override fun onSuccess(result: Any?) {
    @Suppress("UNCHECKED_CAST")
    val callback = owner as (Any?) -> Any?
    callback.invoke(result)
  }

  override fun onComplete(completable: CompletionSource) {
    t1_2.b(owner as t1_2, completable)
  }
}
