package app.api

import app.bundles.UserBundle
import app.library3.BundleLoader
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/** The service's bundles (get-bundles), as a List of Bundle. */
fun loadCatalog(service: Service): Single<*> = Single.fromCallable((BundleLoader(service, 1)))
        .subscribeOn(Schedulers.io())

/** The requests of this file, under the name the account screen calls them by. */
object CatalogRequests {
    fun loadPublicationList(service: Service?): Single<List<UserBundle>> = app.api.loadPublicationList(service)
}

/**
 * The bundles the user holds with the service (get-active-user-bundles). The service may be null
 * here, unlike in loadCatalog.
 */
@Suppress("UNCHECKED_CAST")
fun loadPublicationList(service: Service?): Single<List<UserBundle>> = Single.fromCallable((CallableTask2(service, 0)))
        .map { it as List<UserBundle> }
        .subscribeOn(Schedulers.io())
