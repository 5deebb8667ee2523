package com.evsanor.pressreader.android

import app.api.MyNewspapersRepository
import io.reactivex.Flowable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import org.reactivestreams.Publisher

/**
 * Saves a favourite change of the reader's publication on its service: adds it to or removes it
 * from the reader's publications. Without a catalog item or service nothing is sent.
 */
class FavoriteUpdateFunction(private val view: NewspaperView) : Function<Boolean, Publisher<Any>> {
    override fun apply(favorite: Boolean): Publisher<Any> {
        val item = view.catalogItem ?: return Flowable.empty()
        val service = view.pressReaderCore.getService(view.issue?.getServiceName()) ?: return Flowable.empty()
        return MyNewspapersRepository().updateMyNewspaper(service, item, favorite)
            .subscribeOn(Schedulers.io())
            .toFlowable()
    }
}
