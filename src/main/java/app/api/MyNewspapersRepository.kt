/*
 * Keeps the user's my-newspapers list in step with the server. fetchMyNewspaperCids reads the CIDs
 * using an access token. updateMyNewspaper applies the change locally first, then sends the add or
 * delete request, and reverts the local state if that request fails. updateMyNewspaperByCid
 * resolves an item from a bare cid and then does the same.
 */
package app.api

import app.di2.AppComponent2
import app.reader.toolbar.PanelEvent
import account.FunctionConsumer
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.net.RestRequest
import events.EventBus
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class MyNewspapersRepository {
    val catalogRepository = AppComponent2.getInstance().catalogRepository
    /**
     * Holds the analytics component, through which NewspaperSaveCallable tracks adds and removes.
     */
    val settings = AppComponent2.getInstance().analytics

    fun fetchMyNewspaperCids(service: Service?, token: String?): Single<List<String>> {
        val request = RestRequest(service, "mynewspapers/GetMyNewspapers")
        request.accessToken = token
        val callback = request.get()
        @Suppress("UNCHECKED_CAST")
        return callback.map(ListResultAdapter(CidListMapper, 0)) as Single<List<String>>
    }

    fun updateMyNewspaper(service: Service?, item: CatalogItem, add: Boolean): Completable {
        // The local save runs before the request, so listeners see the change without waiting for
        // the server.
        val initializer = NewspaperSaveCallable(add, this, item, service)
        val saveOperation: Completable = Completable.fromCallable(initializer)
        // The cid query parameter goes to AddByCid when adding and to DeleteMyNewspaper when
        // removing.
        val request = RestRequest(service, if (add) "mynewspapers/AddByCid" else "mynewspapers/DeleteMyNewspaper")
        request.addQueryParameter("cid", item.cid)
        val resultWrapper: Completable = Completable.fromSingle(request.get())

        // On a failed request the local state is switched back.
        return saveOperation.andThen(resultWrapper.doOnError(FunctionConsumer({
            // Writing !add restores the state held before the save, and the second PanelEvent lets
            // listeners see the restored state.
            catalogRepository.setMyNewspaper(item.cid, service, !add)
            EventBus.instance.post(PanelEvent(item))
        }, 1)))
    }

    fun updateMyNewspaperByCid(service: Service?, cid: String, add: Boolean): Completable {
        // An unknown cid still yields an item carrying only that cid, so the update goes ahead.
        val catalogItem = Single.fromCallable((CachedNewspaperCallable(this, cid)))
        return catalogItem.observeOn(Schedulers.computation())
                .flatMapCompletable(@Suppress("UNCHECKED_CAST") (FilterMapper({ item: CatalogItem -> updateMyNewspaper(service, item, add) }, 0) as Function<CatalogItem, CompletableSource>))
    }

    /** Reads the CID of every entry in the response array. */
    object CidListMapper : Function1<JsonElement, List<String>> {
        override fun invoke(result: JsonElement): List<String> =
                if (result.isJsonArray) {
                    result.asJsonArray.map { it.asJsonObject.get("CID").asString }
                } else {
                    // A non-array response gives an empty list instead of an error.
                    emptyList()
                }
    }
}
