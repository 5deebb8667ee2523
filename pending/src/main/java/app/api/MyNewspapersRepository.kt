package app.api

import app.di2.AppComponent2
import app.reader.toolbar.PanelEvent
import account.FunctionConsumer
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.net.RestRequest
import events.EventBus

class MyNewspapersRepository {
    val catalogRepository = AppComponent2.getInstance().catalogRepository
    val settings = AppComponent2.getInstance().coreDProvider

    fun fetchMyNewspaperCids(service: Service?, token: String?): up.u<List<String>> {
        val request = RestRequest(service, "mynewspapers/GetMyNewspapers")
        request.accessToken = token
        val callback = request.get()
        // A response that is not an array gives an empty list instead of an error.
        return callback.s(ListResultAdapter(CidListMapper, 0))
    }

    fun updateMyNewspaper(service: Service?, item: CatalogItem, add: Boolean): up.b_2 {
        val initializer = NewspaperSaveCallable(add, this, item, service)
        val saveOperation: up.b_2 = cq.h_2(initializer)
        // Adding and removing use different endpoints but the same cid query parameter.
        val request = RestRequest(service, if (add) "mynewspapers/AddByCid" else "mynewspapers/DeleteMyNewspaper")
        request.addQueryParameter("cid", item.cid)
        val resultWrapper: up.b_2 = cq.k_2(request.get())

        // On a failed request the local state is switched back.
        return saveOperation.c(resultWrapper.k(FunctionConsumer({
            // Setting the inverse of add restores the flag as it was before this update.
            catalogRepository.setMyNewspaper(item.cid, service, !add)
            EventBus.instance.post(PanelEvent(item))
        }, 1)))
    }

    fun updateMyNewspaperByCid(service: Service?, cid: String, add: Boolean): up.b_2 {
        // An unknown CID still produces an item, so the update request is sent anyway.
        val catalogItem = up.u.q((CachedNewspaperCallable(this, cid)))
        return catalogItem.t(qq.a_2.b)
                .o(FilterMapper({ item: CatalogItem -> updateMyNewspaper(service, item, add) }, 0))
    }

    /** Reads the CID of every entry in the response array. */
    object CidListMapper : Function1<JsonElement, List<String>> {
        override fun invoke(result: JsonElement): List<String> =
                if (result.isJsonArray) {
                    // Each entry must be an object with a CID field, or this throws.
                    result.asJsonArray.map { it.asJsonObject.get("CID").asString }
                } else {
                    emptyList()
                }
    }
}
