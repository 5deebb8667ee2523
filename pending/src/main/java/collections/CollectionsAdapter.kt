/*
 * Expandable list adapter for collections. A group counts as a folder when any item name contains
 * '/', and clicking it opens or closes it. Any other group stands for one collection, and clicking
 * it reports its first item with profileId. Folder toggles flip the expand controller's expanded
 * flag and tell its expand listener which flat range of rows appeared or vanished.
 */
package collections

import android.os.Parcelable
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import com.evsanor.pressreader.android.view.expandablerecyclerview.models.ExpandableGroup
import expandableadapter.ExpandableGroupAdapter

/**
 * Adapter used in the recycler view to display the collections
 *
 */
class CollectionsAdapter(groups: List<ExpandableGroup<out Parcelable>>) : ExpandableGroupAdapter<RadioAction, DeliciousListener>(groups) {
    /**
    * Callback used when a collection is picked
    */
    var listener: CollectionListener? = null

    /**
    * Profile passed along with the picked collection
    */
    var profileId: String? = null

    override fun onGroupClicked(flatPosition: Int): Boolean {
        val group = groupList.groups[groupList.positionOf(flatPosition).groupIndex]

        // Every item is cast to Collection, so any other item type makes this throw.
        val isFolder: Boolean = group.items.any { (it as Collection).name.indexOf('/') != -1 }

        val isExpanded: Boolean
        if (isFolder) {
            // Toggles the folder and notifies the expand listener with its flat position and size
            val controller = expandController
            val listPosition = controller.groupList.positionOf(flatPosition)
            val expandedGroups = controller.groupList.expanded
            isExpanded = expandedGroups[listPosition.groupIndex]
            expandedGroups[listPosition.groupIndex] = !isExpanded
            val expandListener = controller.expandListener
            if (expandListener != null) {
                // The group's flat row is the sum of visible rows of all earlier groups, and its
                // children start one row after it; e.g. earlier groups showing 1 and 4 rows put
                // the group at row 5 and its children from row 6.
                var flatGroupIndex = 0
                for (index in 0 until listPosition.groupIndex) {
                    flatGroupIndex += controller.groupList.visibleItemCount(index)
                }
                val itemCount = controller.groupList.groups[listPosition.groupIndex].itemCount
                // isExpanded holds the state before the toggle, so true means the group has just
                // been collapsed.
                if (isExpanded) {
                    expandListener.onGroupCollapsed(flatGroupIndex + 1, itemCount)
                } else {
                    expandListener.onGroupExpanded(flatGroupIndex + 1, itemCount)
                }
            }
        } else {
            // profileId must be set before a non-folder click or the !! throws, and the group
            // needs at least one item or first() throws.
            listener?.onCollectionPicked(group.items.first() as Collection, profileId!!)
            isExpanded = false
        }

        // Returns the folder's state before the click, or false after a collection was picked.
        return isExpanded
    }

    interface CollectionListener {
        fun onCollectionPicked(collection: Collection, profileId: String)
        fun onCollectionOpened(collection: Collection, profileId: String)
    }
}
