/*
 * Handles a Boolean by emptying the three catalog caches and refreshing selectedCode for the
 * current id. It then passes the Boolean on to updateFlag.
 */
package app.catalog.books

import app.api.ImageUrls
import app.library.CatalogCache
import gw.a_2

class ResetCachesAction(@JvmField val owner: PublicationsHubViewModel) : Function1<Boolean, Unit> {
   override fun invoke(p1: Boolean) {
      val cache: CatalogCache = CatalogCache.getInstance()
      // Each cache is emptied under its own lock; a failure is only logged
      synchronized(cache.articleListCache) {
         try {
            cache.articleListCache.i(-1)
         } catch (e: Throwable) {
            a_2.a(e)
         }
      }

      synchronized(cache.issueListCache) {
         try {
            cache.issueListCache.i(-1)
         } catch (e: Throwable) {
            a_2.a(e)
         }
      }

      synchronized(cache.sectionCache) {
         try {
            cache.sectionCache.i(-1)
         } catch (e: Throwable) {
            a_2.a(e)
         }
      }

      // When there is no current id, selectedCode keeps its old value. Otherwise the value from
      // loadThumbnailUrls is cast to String after e().
      if (this.owner.currentId() != null) {
         this.owner.selectedCode = ImageUrls.loadThumbnailUrls(this.owner.currentId()).e() as String
      }

      // Runs once all three caches are handled, even if emptying any of them threw.
      PublicationsHubViewModel.updateFlag(this.owner, p1)
   }
}
