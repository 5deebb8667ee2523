package app.tortenex

import app.catalog.LatestIssuesRepository
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import app.di2.AppComponent2
import events.EventBus
import app.reader.toolbar.LoginEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import io.reactivex.subjects.BehaviorSubject
import java.util.Date
import app.ui.Resource

/**
 * Publishes the issue dates of one catalog through torteNexSubject. Its source follows the
 * active service, and again the service of each login.
 */
class IssueDateProvider(val catalogId: String, val repository: LatestIssuesRepository) {

    val subscriptions = CompositeDisposable()
    val issueSubscriptions = CompositeDisposable()
    var service: Service? = null
    var torteNexSubject: BehaviorSubject<Resource<List<IssueDateInfo>>> = BehaviorSubject.create()
    var lastUpdateDate: Date? = null

    init {
        service = AppComponent2.get().serviceManager.getCurrentService()
        loadTorteNex()
        // Reload the issue dates for the new service after a login
        subscriptions.add(EventBus.listen(LoginEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Cleared before switching so that results for the previous service can no
                    // longer reach torteNexSubject.
                    issueSubscriptions.clear()
                    service = it.service
                    loadTorteNex()
                })
    }

    fun loadTorteNex() {
        // With no service nothing is requested; a later login will supply one.
        val s = service ?: return
        issueSubscriptions.add(repository
                .getIssueSubject(Pair(s, catalogId))
                .map(IssueDateMapper)
                .subscribe { torteNexSubject.onNext(it) })
    }

    object IssueDateMapper : Function<Resource<List<CatalogItem>>, Resource<List<IssueDateInfo>>> {
        /**
         * Missing data becomes an empty list rather than null.
         */
        override fun apply(data: Resource<List<CatalogItem>>): Resource<List<IssueDateInfo>> =
                data.map(data.dataOrNull()?.map { IssueDateInfo(it) } ?: emptyList<IssueDateInfo>())
    }
}
