/*
 * Wraps one untyped target and presents it through several listener interfaces. Each method casts
 * the target to the type it needs: it calls the target as a function, refreshes a list fragment's
 * flow after dismissing its popup, pads a view for insets, or loads metrics.
 */
package app.callbacks

import android.view.View
import com.evsanor.pressreader.android.flow.base.FlowFragment
import flowui.FlowListFragment
import insets.InsetsPadding
import persistence.MetricsStore
import popup.MenuPopup
import rxfunctions.BiConsumer
import rxfunctions.Predicate
import synchronization.LockGuard
import viewcompat.InsetsCompat
import viewcompat.InsetsListener

class CallbackAdapter(val target: Any?) : LockGuard.LockedSection<Any?>,
    MenuPopup.ItemListener, Predicate<Any?>, BiConsumer<Any?, Any?>, InsetsListener {
    override fun test(obj: Any?): Boolean {
        // This throws ClassCastException if the target is not a one-argument function.
        return (target as (Any?) -> Boolean)(obj)
    }

    override fun accept(t: Any?, u: Any?) {
        (target as (Any?, Any?) -> Unit)(t, u)
    }

    override fun onItemDismissed(position: Int) {
        val fragment: FlowFragment = target as FlowListFragment
        fragment.popup().dismiss()
        fragment.flowController().refresh()
    }

    override fun onApplyWindowInsets(view: View, insets: InsetsCompat): InsetsCompat {
        InsetsPadding.applyPadding(target as View, insets)
        return insets
    }

    override fun get(): Any? {
        return (target as MetricsStore).loadMetrics()
    }
}
