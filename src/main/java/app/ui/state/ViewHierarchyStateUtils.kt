/*
 * Saves and restores each child's view hierarchy state through one shared SparseArray keyed by
 * view ID, so duplicate IDs across children overwrite each other.
 */
package app.ui.state

import android.os.Parcelable
import android.util.SparseArray
import android.view.ViewGroup
import androidx.core.view.children

fun ViewGroup.saveChildStates(): SparseArray<Parcelable> {
    val states = SparseArray<Parcelable>()

    for (child in children) {
        child.saveHierarchyState(states)
    }

    return states
}

fun ViewGroup.restoreChildStates(childViewStates: SparseArray<Parcelable>) {
    for (child in children) {
        child.restoreHierarchyState(childViewStates)
    }
}
