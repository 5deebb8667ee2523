package app.mirovik

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Pair
import app.api.ApiRequest
import app.config2.AppConfiguration
import app.config2.RemoteConfigLoader
import app.config2.UserSettings
import app.library3.RefreshIntervalListener
import app.ui.MutableRef
import com.evsanor.pressreader.android.core.AppState
import com.evsanor.pressreader.android.core.DialogFactory
import dagger.Lazy
import feed.FeedLoader
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber

/**
 * The hotspot controller. A hotspot is a venue (hotel, café, airline ...) that gives free access
 * while the device is there. While someone observes it, the controller asks the content service
 * (command get-hotspot) which hotspot the device is in, every refreshInterval ms (the answer may
 * change the interval), and hands each new state to its listeners as a Pair of the state
 * (FeedLoader) and whether it changed.
 *
 * The answer: {@code <hotspot mirovik-enabled="1" state=".." id=".." name=".." message="..">}
 * {@code <refresh-interval>seconds</refresh-interval></hotspot>}.
 */
class MirovikController(
    @JvmField val context: Context,
    val appState: AppState,
    val appConfiguration: AppConfiguration,
    val userSettings: UserSettings,
    val dialogFactory: DialogFactory,
    val remoteConfigLoader: Lazy<RemoteConfigLoader>
) {

    /** A listener of hotspot states: it receives Pair(FeedLoader, changed). */
    interface PairListener : Consumer<Any?>

    /** The hotspot the device is in, as last reported; state NONE when none. */
    @JvmField
    var feedLoader: FeedLoader = FeedLoader()

    /** The service reported the hotspot feature on for this device. */
    @JvmField
    var mirovikEnabled: Boolean = false

    /** A request is running. */
    @JvmField
    var loading: Boolean = false

    /** Milliseconds between two checks. */
    @JvmField
    var refreshInterval: Int = DEFAULT_REFRESH_INTERVAL

    /** Message 1 runs the next check. */
    @JvmField
    val handler: Handler = Handler(Looper.getMainLooper()) { message ->
        if (message.what == MESSAGE_REFRESH) {
            refresh()
        }
        true
    }

    private val states = BehaviorSubject.createDefault(Pair(feedLoader, false))
    private var request: Disposable? = null
    private var published: FeedLoader = feedLoader

    /** Hotspots are on in this build and the service enabled them. */
    val isEnabled: Boolean
        get() = appConfiguration.hotspotSettings.isEnabled && mirovikEnabled

    /** The device is in an active hotspot. */
    fun isActive(): Boolean = isEnabled && feedLoader.isActive

    /** The device is in a hotspot of any state. */
    fun isConnected(): Boolean = feedLoader.state != FeedLoader.STATE_NONE

    /** An active hotspot whose access is not restricted offers free reading. */
    val isOfferEnabled: Boolean
        get() = isActive() && feedLoader.state != FeedLoader.STATE_RESTRICTED

    /**
     * Hands the current state to the listener at once and every new one after it, on the main
     * thread, and starts the checks.
     */
    fun observe(listener: Consumer<in Any?>): Disposable {
        val disposable = states.observeOn(AndroidSchedulers.mainThread()).subscribe(listener)
        if (appConfiguration.hotspotSettings.isEnabled && !handler.hasMessages(MESSAGE_REFRESH) && !loading) {
            refresh()
        }
        return disposable
    }

    /** Checks now, then every refreshInterval. */
    fun refresh() {
        if (loading) return
        val service = app.di2.AppComponent2.get().serviceManager.currentService ?: return
        loading = true
        handler.removeMessages(MESSAGE_REFRESH)
        val loaded = MutableRef<FeedLoader>()
        request = Single.fromCallable {
            val apiRequest = ApiRequest("get-hotspot", false)
            val hotspot = apiRequest.root.getChild("hotspot")
            hotspot.setStartElementListener(MirovikStartListener(this, loaded))
            hotspot.getChild("refresh-interval").setEndTextElementListener(RefreshIntervalListener(this, 2))
            apiRequest.execute(service, null)
            loaded
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { ref ->
                ref.value?.let { feedLoader = it }
                feedLoader
            }
            .doFinally(LoadingResetTask(this))
            .doOnSuccess {
                handler.removeMessages(MESSAGE_REFRESH)
                handler.sendEmptyMessageDelayed(MESSAGE_REFRESH, refreshInterval.toLong())
            }
            .subscribe(ItemsLoadedListener(this), Consumer { error ->
                Timber.tag("MirovikController")
                Timber.e(error)
                handler.sendEmptyMessageDelayed(MESSAGE_REFRESH, refreshInterval.toLong())
            })
    }

    /** Sends the current state to the listeners, marked changed when it differs from the last. */
    fun refreshItems() {
        val changed = published.state != feedLoader.state || published.id != feedLoader.id
        published = feedLoader
        states.onNext(Pair(feedLoader, changed))
    }

    /** Checks again now (the venue's zones may have changed). */
    fun updateZones() {
        cancel()
        refresh()
    }

    /** Stops the periodic checks; a running one still ends. */
    fun stopUpdates() {
        handler.removeMessages(MESSAGE_REFRESH)
    }

    /** Cancels the running check. */
    fun cancel() {
        request?.dispose()
        request = null
        loading = false
    }

    /** Stops the checks and cancels the running one. */
    fun stop() {
        stopUpdates()
        cancel()
    }

    /** Forgets the hotspot state; the listeners hear the device is in none. */
    fun flush() {
        feedLoader = FeedLoader()
        refreshItems()
    }

    companion object {
        const val MESSAGE_REFRESH = 1
        const val DEFAULT_REFRESH_INTERVAL = 5 * 60 * 1000
    }
}
