/*
 * Computes a busy flag for clearedFlag from the owner's search resources and ignores its argument.
 */
package app.catalog.books

import app.ui.Resource

class LoadingStateAction(@JvmField val owner: SearchViewModel) : Function1<Any?, Unit> {
   override fun invoke(p1: Any?) {
      var loading: Boolean = this.owner.articlesParamsA.d() is Resource.LoadingState<*> || this.owner.articlesParamsB.d() is Resource.LoadingState<*>
      // Topics loading counts only when showDownloaded is set and neither articles resource is
      // loading.
      if (!loading && this.owner.showDownloaded) {
         loading = this.owner.topicsMutable.d() is Resource.LoadingState<*>
      }

      this.owner.clearedFlag.k(loading)
   }
}
