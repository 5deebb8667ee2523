package app.automedia

import android.content.Context
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/**
 * The radio screen's connection to the player: the media session the player publishes its state
 * and article in, the controller that sends it play, pause, seek and skip, and the player's events.
 */
open class MediaConnection(context: Context) {
    val session = MediaSessionCompat(context.applicationContext, "radio")
    val mediaController: MediaControllerCompat? = session.controller
    private val stateSubject = BehaviorSubject.create<PlaybackStateCompat>()
    private val eventSubject = PublishSubject.create<Any>()
    private val subscriptions = HashMap<String, MediaBrowserCompat.SubscriptionCallback>()
    val service = RadioPlayer(context.applicationContext, this)

    /** The session's playback states, the latest first. */
    val state: Observable<PlaybackStateCompat> = stateSubject

    /** ArticleEvent, RadioPlayer.Duration, RadioPlayer.Progress and RadioPlayer.TtsLanguageMissing, as they come. */
    val events: Observable<Any> = eventSubject

    init {
        session.setCallback(service.callback)
        session.isActive = true
    }

    fun publish(state: PlaybackStateCompat) {
        session.setPlaybackState(state)
        stateSubject.onNext(state)
    }

    fun post(event: Any) = eventSubject.onNext(event)

    fun sendCommand(command: String, args: Bundle?) = service.onCommand(command, args)

    fun subscribe(parentId: String, callback: MediaBrowserCompat.SubscriptionCallback) {
        subscriptions[parentId] = callback
    }

    fun unsubscribe(parentId: String, callback: MediaBrowserCompat.SubscriptionCallback) {
        subscriptions.remove(parentId, callback)
    }

    fun disconnect() {
        service.release()
        session.isActive = false
        session.release()
    }
}
