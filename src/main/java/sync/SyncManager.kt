package sync

import app.config2.AppConfiguration
import app.config2.GeneralInfo
import app.config2.UserSettings
import app.db.CatalogRepository
import app.di2.AppComponent2
import app.library3.MyLibraryItem
import app.translation.CommentsService
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * The full sync of the user's data: the library messages of every signed-in service are fetched
 * into My Library (Merge keeps what is on the device, Replace first reloads the library from the
 * database). One sync runs at a time; a new request replaces a pending one. whenDone actions run
 * on the main thread once the running sync ends.
 */
class SyncManager(
    val userSettings: UserSettings,
    val appConfiguration: AppConfiguration,
    val catalogRepository: CatalogRepository,
    val commentsService: CommentsService,
    val generalInfo: GeneralInfo
) {
    private var running: Disposable? = null
    private val waiting = ArrayList<() -> Unit>()

    /** True while a sync is pending or running. */
    val isSyncing: Boolean
        @Synchronized get() = running?.isDisposed == false

    /** A merge sync after delayMillis; zero or less syncs now. */
    fun sync(delayMillis: Long) {
        schedule(SyncMode.Merge, if (delayMillis > 0) delayMillis else 0L)
    }

    /** A sync in the mode, now. */
    fun sync(mode: SyncMode) {
        schedule(mode, 0L)
    }

    /** Runs the action when the running sync ends, or at once when none runs. */
    fun whenDone(action: () -> Unit) {
        synchronized(this) {
            if (isSyncing) {
                waiting.add(action)
                return
            }
        }
        action()
    }

    /** Cancels a pending or running sync. */
    @Synchronized
    fun clear() {
        running?.dispose()
        running = null
    }

    @Synchronized
    private fun schedule(mode: SyncMode, delayMillis: Long) {
        running?.dispose()
        running = Completable.timer(delayMillis, TimeUnit.MILLISECONDS, Schedulers.io())
            .andThen(Completable.fromAction { run(mode) })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ finished() }, { error ->
                Timber.tag("SyncManager")
                Timber.e(error)
                finished()
            })
    }

    private fun run(mode: SyncMode) {
        val component = AppComponent2.get()
        val library = component.myLibraryCatalog
        if (mode == SyncMode.Replace) {
            library.loadFromDatabase()
        }
        for (service in component.serviceManager.services) {
            if (!service.isAuthorized) continue
            library.syncMessages(service, ArrayList<MyLibraryItem>(), ArrayList<MyLibraryItem>(), true)
        }
    }

    private fun finished() {
        val actions: List<() -> Unit>
        synchronized(this) {
            running = null
            actions = ArrayList(waiting)
            waiting.clear()
        }
        actions.forEach { it() }
    }
}
