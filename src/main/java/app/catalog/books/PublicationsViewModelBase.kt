package app.catalog.books

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.library3.LibraryItem
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.publications.model.HubItem

/**
 * What the publications screens share: the list state they show and what taps on their items
 * do. Subclasses fill the list.
 */
abstract class PublicationsViewModelBase : ViewModel() {

    /**
     * isRefreshing drives the pull-to-refresh spinner, isEditing the removal of titles from the
     * reader's favorites.
     */
    data class UiState(val isRefreshing: Boolean, val isEditing: Boolean)

    protected val uiStateData = MutableLiveData(UiState(isRefreshing = false, isEditing = false))

    /** Whether the reader is removing titles from the favorites. */
    val isEditing: Boolean
        get() = uiStateData.value?.isEditing == true

    /** The item the reader tapped last; the screen opens it. */
    val selectedItem = MutableLiveData<HubItem>()

    fun onItemClicked(item: HubItem) {
        selectedItem.value = item
    }

    fun toggleEditMode() {
        val state = uiStateData.value ?: UiState(isRefreshing = false, isEditing = false)
        uiStateData.value = state.copy(isEditing = !state.isEditing)
    }

    /** Loads the list again from the service. */
    abstract fun refresh()

    /**
     * The reader's downloaded issues changed. reloadBooks asks for the books sections too.
     */
    open fun onLibraryItemsChanged(items: List<LibraryItem>?, reloadBooks: Boolean) {}

    /** The reader removed a title from the favorites while editing. */
    open fun removeFromFavorites(newspaper: CatalogItem) {}

    /** The screen shows the trial offer when the reader turned out eligible. */
    open fun onTrialEligibilityChanged() {}
}
