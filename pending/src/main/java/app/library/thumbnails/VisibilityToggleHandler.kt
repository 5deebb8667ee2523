/*
 * Records the edit-mode flag on the owner; leaving edit mode also clears the selection and passes
 * false for visibility.
 */
package app.library.thumbnails

class VisibilityToggleHandler(val owner: MyLibraryThumbnail) : (Boolean) -> Unit {

    override fun invoke(selectionState: Boolean) {
        owner.isInEditMode = selectionState
        if (!owner.isInEditMode) {
            owner.isSelected = false
            owner.visibilitySubject.b(false)
        }
    }
}
