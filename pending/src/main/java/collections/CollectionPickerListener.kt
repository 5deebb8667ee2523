/*
 * Reports the two actions a CollectionDialog's adapter sends back. Picking a collection routes the
 * dialog's router fragment to "collections" with the dialog's COLLECTIONS_CID argument, the
 * collection and the profile id. Opening one hands the collection and profile to the navigation
 * controller. Both actions then dismiss the dialog.
 */
package collections

import androidx.core.os.bundleOf
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import app.di2.ServiceLocator
import routing.routeTo

/**
 * Handles clicks performed in a [CollectionDialog]
 *
 */
class CollectionPickerListener(val dialog: CollectionDialog) : CollectionsAdapter.CollectionListener {
    override fun onCollectionPicked(collection: Collection, profileId: String) {
        dialog.routerFragment?.routeTo("collections", bundleOf(
            "COLLECTIONS_CID" to dialog.arguments?.getString("COLLECTIONS_CID"),
            "SELECTED_COLLECTION" to collection,
            "SELECTED_COLLECTION_PROFILE_ID" to profileId
        ))

        dialog.dismiss()
    }

    override fun onCollectionOpened(collection: Collection, profileId: String) {
        ServiceLocator.getInstance().navigationController.openCollection(
            dialog.dialogRouter,
            null,
            collection,
            profileId
        )
        dialog.dismiss()
    }
}
