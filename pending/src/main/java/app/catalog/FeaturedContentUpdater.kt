/*
 * Rewrites the featured flags in the local newspapers table for one service from a
 * recommended-content response. It then passes the same response on, unchanged, as a Single.
 * Inside one transaction, every row of the service is cleared, and then each returned cid is
 * flagged with its position. FeaturedChangedEvent is posted only after the transaction commits. If
 * there is no database or the update fails, the response is still emitted but no event is posted.
 */
package app.catalog

import android.content.ContentValues
import app.di2.AppComponent2
import app.reader.toolbar.FeaturedChangedEvent
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.publications.model.FeaturedContentRecommendedResponse
import events.EventBus
import app.logging.ErrorLogger
import reactive.Single

class FeaturedContentUpdater(private val service: Service) : (FeaturedContentRecommendedResponse) -> Single<FeaturedContentRecommendedResponse> {
    override fun invoke(response: FeaturedContentRecommendedResponse): Single<FeaturedContentRecommendedResponse> {
        // Null when the response has no items. In that case only the clearing update runs, and the
        // service is left with no featured titles.
        val cids = response.items?.mapTo(
            ArrayList(response.items?.size ?: 0)
        ) {
            it.data.cid
        }

        var hasChanges = false
        val db = AppComponent2.get().feProvider.db
        if (db != null) {
            try {
                // clear the featured flag for the whole service, then mark the returned titles in their order
                val values = ContentValues()
                values.put("title_is_featured", 0)
                values.put("featured_order_num", 0)

                db.beginTransaction()
                db.update(
                    "newspapers", values, "service_id=?",
                    arrayOf(service.id.toString())
                )

                if (cids != null) {
                    values.put("title_is_featured", 1)
                    // Positions follow the response order and start at one: for cids [a, b, c],
                    // the rows get featured_order_num 1, 2 and 3.
                    var orderNum = 1
                    cids.forEach { cid ->
                        values.put("featured_order_num", orderNum)
                        db.update(
                            "newspapers",
                            values,
                            "cid=? AND service_id=?",
                            arrayOf(cid, service.id.toString())
                        )
                        orderNum++
                    }
                }
                db.setTransactionSuccessful()
                hasChanges = true
            } catch (e: Exception) {
                ErrorLogger.log(e)
            } finally {
                db.endTransaction()
            }
        }

        if (hasChanges) {
            EventBus.post(FeaturedChangedEvent())
        }

        return Single.just(response)
    }
}
