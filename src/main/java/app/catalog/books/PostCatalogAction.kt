/*
 * Marks the details view model visible, then posts the captured items as a success resource to
 * issuesLiveData through postValue.
 */
package app.catalog.books

import app.ui.Resource
import com.evsanor.pressreader.android.core.catalog.CatalogItem

class PostCatalogAction(@JvmField val owner: PublicationDetailsViewModel, @JvmField val items: List<CatalogItem>) : Function0<Unit> {
   override fun invoke() {
      this.owner.isVisible.set(true)
      this.owner.issuesLiveData.postValue(Resource.SuccessState(this.items, false))
   }
}
