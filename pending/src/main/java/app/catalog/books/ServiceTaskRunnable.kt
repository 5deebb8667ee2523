/*
 * Runs one of two tasks chosen by the callback code, casting callbackObject to the type that code
 * expects; a mismatched object throws ClassCastException. Code 0 loads the current service's
 * region into a search view model and blocks the calling thread. Any other code empties the
 * editor's collection and posts a CollectionChangedEvent.
 */
package app.catalog.books

import api.ServiceApi
import app.di2.ServiceLocator
import events.EventBus
import collections.CollectionEditor
import com.google.gson.JsonArray
import events.CollectionChangedEvent

internal  class ServiceTaskRunnable(
    val callbackObject : Any, val callback : Int
) : xp.a_2 {
    override fun run() {

        when(callback){

            0->{
                val searchViewModel = callbackObject as PublicationsSearchViewModel
                val service = ServiceLocator.instance().serviceManager().currentService()
                // With no current service, the region is left unchanged.
                service?.let {
                    searchViewModel.region = ServiceApi.loadRegion(it).blockingGet()
                }
            }
            else->{
                val editor = callbackObject as CollectionEditor
                editor.collection.setItems(JsonArray())
                EventBus.instance.post(CollectionChangedEvent(editor.collection))
            }

        }
    }
}
