/*
 * Click handler that adds every item of the model to its selection and then republishes the whole
 * selection on its subject.
 */
package app.dialog2

import android.view.View
import app.calendar.MyLibraryViewModel

class SelectAllClickListener(
    private val model: MyLibraryViewModel
) : View.OnClickListener {
    override fun onClick(view: View?) {
        model.selectedItems.addAll(model.allItems)
        model.selectedItemsSubject.onNext(model.selectedItems)
    }
}
