/*
 * Each get call fetches the MirovikController from its provider and returns a new HotspotLocator
 * built on it.
 */
package app.di2

import app.mirovik.MirovikController
import hotspot.HotspotLocator

class HotspotProvider(val module: RefreshListener, val hotspotProvider: tq.a_2<MirovikController>) : hp.d_2<Any> {

    override fun get(): Any {
        val hotspotController = hotspotProvider.get()
        return HotspotLocator(hotspotController)
    }

}
