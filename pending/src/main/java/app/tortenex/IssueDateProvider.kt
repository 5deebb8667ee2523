package app.tortenex

import app.catalog.LatestIssuesRepository
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import app.di2.AppComponent2
import eventbus.EventBus
import app.reader.toolbar.LoginEvent
import java.util.Date
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import app.ui.Resource
import resource.Subjects

/**
 * Publishes the issue dates of one catalog through torteNexSubject. Its source follows the
 * active service, and again the service of each login.
 */
class IssueDateProvider(val catalogId: String, val repository: LatestIssuesRepository) {

    val subscriptions = wp.a_2()
    val issueSubscriptions = wp.a_2()
    var service: Service? = null
    var torteNexSubject: rq.a_2<Resource<List<IssueDateInfo>>> = Subjects.create("create(...)")
    var lastUpdateDate: Date? = null

    init {
        service = AppComponent2.get().serviceManager().activeService()
        loadTorteNex()
        // Reload the issue dates for the new service after a login
        subscriptions.b(EventBus.listen(LoginEvent::class.java)
                .i(vp.a_2.a())
                .j {
                    // Cleared before switching so that results for the previous service can no
                    // longer reach torteNexSubject.
                    issueSubscriptions.d()
                    service = it.service
                    loadTorteNex()
                })
    }

    fun loadTorteNex() {
        // With no service nothing is requested; a later login will supply one.
        val s = service ?: return
        issueSubscriptions.b(repository
                .getIssueSubject(Pair(s, catalogId))
                .m(IssueDateMapper)
                .o { torteNexSubject.b(it) })
    }

    object IssueDateMapper : Lambda<Resource<List<IssueDateInfo>>>(1), Function1<Resource<List<CatalogItem>>, Resource<List<IssueDateInfo>>> {
        /**
         * Missing data becomes an empty list rather than null.
         */
        override fun invoke(data: Resource<List<CatalogItem>>): Resource<List<IssueDateInfo>> =
                data.map(data.data?.map { IssueDateInfo(it) } ?: emptyList())
    }
}
