/*
 * Routes each accepted value either to a one-argument function or to a CollectionEditFragment
 * reset, depending on the type code fixed at construction. Types 0 through 7 invoke payload with
 * the value, and any other type ignores the value.
 */
package app.analytics4

import android.view.View
import app.dialogs.CollectionEditFragment
import com.evsanor.globe2go.android.R
import kotlin.jvm.functions.Function1
import xp.e_2

class DispatchingConsumer<T>(private val payload: Any, private val type: Int) : e_2<T> {
    override fun accept(t: T) {
        when (type) {
            0 -> (payload as Function1<T, Unit>).invoke(t)
            1 -> (payload as Function1<T, Unit>).invoke(t)
            2 -> (payload as Function1<T, Unit>).invoke(t)
            3 -> (payload as Function1<T, Unit>).invoke(t)
            4 -> (payload as Function1<T, Unit>).invoke(t)
            5 -> (payload as Function1<T, Unit>).invoke(t)
            6 -> (payload as Function1<T, Unit>).invoke(t)
            7 -> (payload as Function1<T, Unit>).invoke(t)
            else -> {
                // Any type outside 0–7 reaches this branch, including negative ones. A payload
                // that is not a CollectionEditFragment fails this cast.
                val fragment = payload as CollectionEditFragment
                fragment.resetState()
                fragment.updateViews()
                fragment.findViewById<View>(R.id.progressMessage).visibility = View.VISIBLE
                fragment.contentView.visibility = View.GONE
                fragment.refresh()
            }
        }
    }
}
