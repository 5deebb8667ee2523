/*
 * Runs one deferred call on the target chosen by kind: an empty-state update, a refresh, a fog
 * update, or, for any other kind, navigation to the home route through the bridge's router
 * fragment. The navigator, service manager and route factory for that last branch come from the
 * global AppComponent2 instance.
 */
package app.reading.ui

import app.catalog.books.PublicationsHubViewModel
import app.di2.AppComponent2
import app.web.WebPageController.JsBridge
import com.evsanor.pressreader.android.radio.ui.widget.HomeFeedRadioPagePreview

/**
 * kind chooses the expected type of target: 0 an RalraRoFragment, 1 a
 * PublicationsHubViewModel, 2 a HomeFeedRadioPagePreview, any other a JsBridge. A mismatch throws
 * ClassCastException when run.
 */
class DeferredAction(private val target: Any,private val kind:Int): Runnable {
    override fun run() {
        when(kind){
            0->{
                val model = target as RalraRoFragment
                model.updateEmptyState(true)
            }
            1->{ target as PublicationsHubViewModel
                target.refresh()
            }
            2->{
                val model = target as HomeFeedRadioPagePreview
                model.updateFog()
            }

            else-> {
                val model = target as JsBridge
                val routerFragment = target.routerFragment
                val instance = AppComponent2.getInstance()
                val c = instance.homeNavigator

                // Only an authorized active service is kept. A missing or unauthorized service
                // leaves cas null, so the home route is built with a null id.
                var service = c.serviceManager.activeService()
                val cas = service?.let {
                    if(it.isAuthorized()){
                        it
                    }else{
                        null
                    }
                }

                val feeds = c.routeFactory.createHomeRoute(cas?.id)
                // If the bridge has no router fragment, the route is still built but nothing
                // navigates.
                if(routerFragment!=null){
                    // The fragment is created from the same route object that is passed to
                    // navigate.
                    routerFragment.navigate(feeds, c.createFragment(feeds))
                }
            }

        }
    }

}
