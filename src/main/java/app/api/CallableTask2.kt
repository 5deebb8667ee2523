/*
 * Runs one of three blocking lookups chosen by type and returns the result as Any. Type 0 fetches
 * active user bundles through an ApiRequest, whose XML listeners build UserBundle objects into a
 * list. Type 1 loads the service's catalog. Other types return a subscription status for an order,
 * first choosing a service when the order has none.
 */
package app.api

import app.bundles.UserBundle
import app.catalog2.CatalogRegistry
import app.ui.OrderHelper
import com.evsanor.pressreader.android.core.Service
import java.util.concurrent.Callable
import kotlin.jvm.internal.Ref

/**
 * For type 0 and 1, param is a Service (active user bundles, which may be null, then catalog). For
 * any other type, it is an OrderHelper.
 */
class CallableTask2(val param: Any?, val type: Int) : Callable<Any> {

    override fun call(): Any {

        when (type) {

            0 -> {
                val service = param as Service?
                val results = mutableListOf<UserBundle>()
                with(ApiRequest("get-active-user-bundles", false)) {
                    // ProductEntryListener sets this for each user-bundle, and PublicationListener
                    // adds the nested items to whichever bundle it holds.
                    val current = Ref.ObjectRef<UserBundle?>()
                    root.getChild("user-bundles")
                        .getChild("user-bundle")
                        .apply {
                            setStartElementListener(ProductEntryListener(results, current))
                            getChild("bundle-items").getChild("item")
                                .setStartElementListener(PublicationListener(current, service))
                        }
                    execute(service, null)
                    return results
                }

            }

            1 -> {
                return CatalogRegistry.getOrCreateCatalog(param as Service, false).load()
            }

            else -> {
                val orderInfo = (param as OrderHelper).order
                val service = orderInfo.service
                if (service == null) {
                    // This throws if the title is not in any catalog.
                    val item = param.serviceRepository.findItem(null, orderInfo.issueCode)!!
                    val serviceList = item.services
                    // A title with exactly one service passes it as the candidate, otherwise null.
                    OrderHelper.selectPreferredService(
                        item,
                        if (serviceList.size == 1) serviceList[0] else null,
                        ArrayList(),
                        param.order
                    )
                    // This reads param.order.service after the selection call, not the null
                    // service checked above.
                    return SubscriptionRequests.getSubscriptionStatus(param.order.service)
                } else {
                    // Stored serviceDetails are returned when present, and only otherwise is the
                    // status requested.
                    return orderInfo.serviceDetails ?: SubscriptionRequests.getSubscriptionStatus(service)
                }
            }
        }

    }
}
