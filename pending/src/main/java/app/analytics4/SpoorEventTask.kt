/*
 * Builds a page-view event from the screen, the optional event name and the current session's ids,
 * turns it into JSON with the session's Gson and passes the built request to the session's HTTP
 * client with a SpoorCallback. It needs an initialized SpoorSession with a spoor id.
 */
package app.analytics4

import app.newspaper.actions.createPageViewEvent
import app.spoor.SpoorCallback
import app.spoor.SpoorSession
import java.util.concurrent.Callable

class SpoorEventTask(val screen: String, val event: String?) : Callable<Unit> {
    override fun call() {
        // This throw sits outside the try, so a missing session escapes call(), while a missing
        // spoor id is caught by the handler below.
        val session = SpoorSession.instance ?: throw RuntimeException("Spoor is not initialized")
        try {
            val spoorId = session.spoorId ?: throw RuntimeException("Spoor id is not set")
            val spoorEvent = createPageViewEvent(screen, event, spoorId, session.sessionId)
            val builder = nu.d0_2.a_2()
            builder.j("https://ingest.analytics.example/ingest")
            builder.a("Accept", "application/json")
            builder.a("Content-Type", "application/json")
            val bodyFactory = nu.f0_2.a
            val json = session.gson.toJson(spoorEvent)
            builder.g(bodyFactory.a(json, null))
            val request = builder.b()
            val call = session.httpClient.a(request)
            // Sent asynchronously; the callback handles the response
            (call as su.e_2).G(SpoorCallback())
        } catch (e: RuntimeException) {
            gw.a_2.a.d(e)
        }
    }
}
