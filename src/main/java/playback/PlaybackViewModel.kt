/*
 * Keeps radio playback state for the screen and turns a media connection into flows the UI
 * collects. Article, download and error events pass through conflated channels, so an unread event
 * is replaced by a newer one and each event is received by one collector. matches decides whether
 * an article may play, pausing playback and asking for a purchase when it may not. onCleared
 * releases the disposables, the connection, its subscription, the reading map helper and the
 * playlist.
 */
package playback

import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.automedia.MediaConnection
import app.di2.AppComponent2
import app.library3.MyLibraryItem
import model.Article
import articles.IssueKey
import com.evsanor.pressreader.android.core.ServiceManager
import events.sendEvent
import images.ArticleImageLoader
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.receiveAsFlow
import menu.MenuItem
import playlist.Playlist
import readingmap.ReadingMapHelper
import io.reactivex.disposables.CompositeDisposable

class PlaybackViewModel(
    private val connection: MediaConnection,
    private val serviceManager: ServiceManager,
    readingMapHelper: ReadingMapHelper
): ViewModel(), EventFilter {
    /**
     * Transport controls are read once, on first use; if the connection has no media controller at
     * that moment, the null is kept for every later call of getMediaController.
     */
    private val mediaControllerLazy = lazy { connection.mediaController?.transportControls }
    val serviceLazy by lazy { connection.service }
    val eventsLazy by lazy { connection.events }
    val stateLazy by lazy { connection.state }
    private val _articleEvents = Channel<RadioViewState>(Channel.CONFLATED)
    private val _downloadEvents = Channel<PlayerEvent>(Channel.CONFLATED)
    private val _errorEvents = Channel<Throwable>(Channel.CONFLATED)
    val articleEvents = _articleEvents.receiveAsFlow()
    val downloadFlow = _downloadEvents.receiveAsFlow()
    val errorFlow = _errorEvents.receiveAsFlow()

    override fun matches(article: Article): Boolean {
        val info = article.issueInfo
        // Articles with no issue info, or from a special issue, pass without pausing playback.
        if (info == null || info.isSpecial) return true
        val controller = getMediaController()
        controller?.pause()

        serviceManager.getActiveService()?.let { service ->
            val catalogId = String.format("%s%s", article.issueInfo!!.issue?.catalogId, article.issueInfo!!.issue?.dateString)
            val catalog = IssueKey(catalogId, service)
            sendArticleEvent(RadioViewState.IssueBuyingRequired(catalog))
        }

        // The article is blocked whether or not an active service existed, so the purchase event
        // may not have been sent.
        return false
    }
    private val _disposables = CompositeDisposable()
    private val _readingMapHelper = readingMapHelper
    var subscription: ArticleImageLoader? = null
    var paused: Boolean = false
    var navigator: MyLibraryItem? = null
    var items: List<MenuItem>? = null
    var position: Int = 0
    private val childrenCallback = ChildrenCallback()
    var selectedIndex = -1
    var currentArticle: Article? = null
    var playlist: Playlist? = null
    var isPlaying = false
    /** The playing article's seconds played and seconds left. */
    val progressEvents = MutableSharedFlow<Pair<Int, Int>>(extraBufferCapacity = 1)
    /**
     * Each time the timer fires, the service position divided by 1000 is handed to a progress
     * handler built on this view model.
     */
    val progressTimer = ProgressTimer(viewModelScope) { RadioProgressHandler(this)(connection.service.position() / 1000) }

    fun setViewState(event: PlayerEvent) = sendDownloadEvent(event)

    /** Where the radio's texts (such as its date format) come from. */
    val contextProvider = ContextHolder(AppComponent2.get().appContext)

    class ContextHolder(val context: android.content.Context)

    override fun onCleared() {
        _disposables.clear()
        connection.disconnect()

        connection.unsubscribe("parentId", childrenCallback)

        _readingMapHelper.clear()

        playlist?.release()
    }

    fun rebuildItems() {
        // Builds one menu item per playlist section, with its title, its article count as text and
        // whether it is the current section. A null playlist leaves items null, and a null article
        // list shows as "null".
        items = playlist?.sections()?.mapIndexed { index, section ->
            MenuItem(
                0,
                section.title,
                playlist?.articlesAt(index)?.size.toString(),
                playlist?.currentSectionIndex() == index,
                null
            )
        }
    }

    fun getMediaController(): MediaControllerCompat.TransportControls? = mediaControllerLazy.value

    fun sendDownloadEvent(event: PlayerEvent) {
        sendEvent(_downloadEvents, viewModelScope, event)
    }

    fun sendArticleEvent(event: RadioViewState) {
        sendEvent(_articleEvents, viewModelScope, event)
    }

    class ChildrenCallback : MediaBrowserCompat.SubscriptionCallback() {

        override fun onChildrenLoaded(parentId: String, children: List<MediaBrowserCompat.MediaItem>) {
        }
    }
}
