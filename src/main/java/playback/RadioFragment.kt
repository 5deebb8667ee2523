/*
 * Turns the screen's arguments into a Playlist and drives the player through PlaybackViewModel.
 * onCreateView builds the binding and the view model and wires each control. onViewCreated starts
 * the flow collectors and the Rx subscriptions to player state and events, then dispatches
 * ServiceStart so that load fetches the issue layout. Once the layout arrives, it becomes the
 * playlist kept on the view model and the service starts on it. Player events then redraw the
 * section list and the controls. The Rx subscriptions end in onDestroyView; the collectors end
 * with the view's lifecycle.
 */
package playback

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.automedia.MediaConnection
import app.automedia.RadioPlayer
import app.di2.AppComponent2
import app.logging.ErrorLogger
import app.rx.ArticleEvent
import com.evsanor.globe2go.android.R
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.launch
import mapping.RadioMapper
import playlist.Playlist
import radio.RadioRepository
import readingmap.ReadingMapHelper
import wh.BaseFragment2
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The radio screen (registered as "radio"): plays an issue, named by "issue_cid", "issue_date"
 * (yyyyMMdd) and "issue_service_name", article by article as the server's get-newspaper-radio
 * lists them. It lists the sections with their articles, shows the article playing with its
 * progress, and sends play, pause, seek, skip and next/previous to the player through the media
 * session's controller.
 */
class RadioFragment(args: Bundle? = null) : BaseFragment2(args) {

    companion object {
        @JvmField
        val companion = this

        /** Seconds a skip back or forward moves. */
        const val SKIP_MILLIS = 15_000

        /**
         * Playback speeds in percent. Each speed press moves to the next one and wraps from 200
         * back to 50.
         */
        private val RATES = intArrayOf(50, 100, 150, 200)
    }

    /**
     * Set in onCreateView; being lateinit, it throws if it is read before then.
     */
    lateinit var viewBinding: RadioBinding
    val binding: RadioBinding get() = viewBinding
    /**
     * Made in onCreateView, so the listeners and collectors started later all see the same model.
     */
    lateinit var viewModel: PlaybackViewModel
    var articlePreviewImage: ImageView? = null
    /**
     * Speed in percent, starting at normal speed. If it were not one of RATES, indexOf would
     * return -1 and the next press would pick index 0, which is 50.
     */
    private var rate = 100
    /**
     * The one confirm dialog shown. A new dialog dismisses the old one, and onDestroyView
     * dismisses whatever is left.
     */
    private var dialog: AlertDialog? = null

    /**
     * Also the toolbar title's fallback when the playing article has no newspaper.
     */
    override val screenTitle: String
        get() = args.getString("title") ?: getString(R.string.radio_title)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching; the container attaches the returned root.
        viewBinding = RadioBinding(inflater.inflate(R.layout.radio_fragment, container, false))
        val context = requireContext()
        val component = AppComponent2.get()
        // The media connection, service manager and reading map helper are passed as lambdas
        // rather than built here.
        val factory = PlayerFactory({ MediaConnection(context) }, { component.serviceManager }, { ReadingMapHelper() })
        // ViewModelProvider calls this factory only when no PlaybackViewModel is stored for this
        // fragment yet. A recreated view therefore reuses the model and its playlist.
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            // The cast holds because PlaybackViewModel is the only class requested from this
            // provider.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = factory.get() as T
        })[PlaybackViewModel::class.java]

        with(viewBinding) {
            root.setOnTouchListener(TouchConsumer.instance)
            closeButton.setOnClickListener(CloseClickListener(this@RadioFragment))
            playPauseButton.setOnClickListener(PlayClickListener(this@RadioFragment))
            nextButton.setOnClickListener(NextClickListener(this@RadioFragment))
            // Previous calls handleRadioAction directly. The other controls go through listener
            // classes that are given this fragment.
            previousButton.setOnClickListener { handleRadioAction(PlayerAction.PreviousAction.instance) }
            skipBackButton.setOnClickListener(SkipBackClickListener(this@RadioFragment))
            skipForwardButton.setOnClickListener(SkipForwardClickListener(this@RadioFragment))
            speedIcon.setOnClickListener(SpeedClickListener(this@RadioFragment))
            stopButton.setOnClickListener(StopClickListener(this@RadioFragment))
            progressBar.setOnSeekBarChangeListener(SeekBarListener(this@RadioFragment))
        }
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The collectors run in the view's lifecycle scope, so they are cancelled when the view is
        // destroyed while the view model lives on.
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch { RadioProgressCollector(owner, viewModel.progressEvents, this@RadioFragment).collect() }
        // Each flow goes to the render overload for its element type.
        owner.lifecycleScope.launch { viewModel.downloadFlow.collect { render(it) } }
        owner.lifecycleScope.launch { viewModel.articleEvents.collect { render(it) } }
        // Observed on the main thread. Each disposable joins subscription, which onDestroyView
        // clears.
        subscription.add(viewModel.stateLazy.observeOn(AndroidSchedulers.mainThread()).subscribe(PlaybackStateHandler(viewModel)))
        subscription.add(viewModel.eventsLazy.observeOn(AndroidSchedulers.mainThread()).subscribe { onPlayerEvent(it) })
        // Started last, so every collector and subscription is already in place when loading
        // begins.
        dispatchViewAction(RadioCommand.ServiceStart(owner, args))
    }

    override fun onDestroyView() {
        subscription.clear()
        dialog?.dismiss()
        super.onDestroyView()
    }

    /** What the player tells: the article playing, its length and progress, a missing voice. */
    private fun onPlayerEvent(event: Any) {
        // Progress is passed on in whole seconds: millis / 1000 turns 15 500 into 15. Duration
        // stays in milliseconds. Event types not listed are ignored.
        when (event) {
            is ArticleEvent -> {
                // Needs the playlist that load sets. After the change, the section list is redrawn
                // so the marked article follows the player.
                ArticleChangeConsumer(viewModel, viewModel.playlist!!).accept(event)
                showSections()
            }
            is RadioPlayer.Duration -> PlaybackDurationHandler(viewModel)(event.millis)
            is RadioPlayer.Progress -> RadioProgressHandler(viewModel)(event.millis / 1000)
            is RadioPlayer.TtsLanguageMissing -> TtsLanguageDialogLambda(this)(null)
        }
    }

    /** Shows the player's state: play or pause, buffering, the article's length, speed and title. */
    private fun render(event: PlayerEvent) {
        with(viewBinding) {
            when (event) {
                is PlayerEvent.PlaybackState -> playPauseButton.setImageResource(
                    if (event.isPlaying) R.drawable.ic_pause_white_24dp else R.drawable.ic_play_arrow_white_24dp)
                is PlayerEvent.Buffering -> {
                    // INVISIBLE rather than GONE keeps both views' space, so the row does not
                    // shift while the spinner replaces the button.
                    loadingIndicator.visibility = if (event.isBuffering) View.VISIBLE else View.INVISIBLE
                    playPauseButton.visibility = if (event.isBuffering) View.INVISIBLE else View.VISIBLE
                }
                is PlayerEvent.Duration -> progressBar.max = event.value
                is PlayerEvent.TimelineState -> timelineView.visibility = if (event.isEnabled) View.VISIBLE else View.GONE
                is PlayerEvent.PlaybackRateChanged -> speedIcon.setImageResource(when (event.value) {
                    // Any rate other than 50, 100 or 150 shows the 2x icon.
                    50 -> R.drawable.ic_05x
                    100 -> R.drawable.ic_10x
                    150 -> R.drawable.ic_15x
                    else -> R.drawable.ic_20x
                })
                is PlayerEvent.ArticleChanged -> {
                    // The playing article's newspaper title, or the screen title when the article
                    // has no newspaper.
                    radioToolbarTitle.text = event.event.article.newspaper?.title ?: screenTitle
                    // Only the switcher's current child gets the title; the other child is left as
                    // it was.
                    articleSwitcher.currentView.findViewById<TextView>(R.id.article_preview_title).text = event.event.article.title
                }
            }
        }
    }

    /** Shows what the playlist tells: the section and position, or that the issue has no radio. */
    private fun render(state: RadioViewState) {
        // States other than these three are only logged by their class name.
        when (state) {
            RadioViewState.NoRadioAvailable -> {
                Toast.makeText(activity, getString(R.string.no_radio), Toast.LENGTH_LONG).show()
                // When there is no router, the toast still shows but the screen stays open.
                routerFragment?.navigateBack()
            }
            is RadioViewState.ToolbarCurrentPositionLabel -> viewBinding.toolbarCurrentPosition.text = state.value
            is RadioViewState.SectionChanged -> showSections()
            else -> ErrorLogger.log(state.javaClass.simpleName)
        }
    }

    /** The sections with their article counts (viewModel.items), each followed by its articles; the playing one is marked. */
    private fun showSections() {
        // With no playlist (before load finishes, or after it fails), the list is left as it is.
        val playlist = viewModel.playlist ?: return
        // Rebuilt first, so the items read below match the playlist's current section.
        viewModel.rebuildItems()
        val list = viewBinding.sections
        // Every row is rebuilt on each call, and a call follows every article change.
        list.removeAllViews()
        val inflater = LayoutInflater.from(list.context)
        // The row index is the section index, which both the click action and articlesAt rely on.
        // For example, tapping the third section row sends PositionAction(2).
        viewModel.items?.forEachIndexed { index, item ->
            val row = inflater.inflate(R.layout.radio_section_item, list, false)
            row.findViewById<TextView>(R.id.section_title).text = item.title
            row.findViewById<TextView>(R.id.section_count).text = item.value
            row.isSelected = item.selected
            row.setOnClickListener { handleRadioAction(PlayerAction.PositionAction(index)) }
            list.addView(row)
            playlist.articlesAt(index)?.forEachIndexed { position, article ->
                val articleRow = inflater.inflate(R.layout.radio_article_item, list, false) as TextView
                articleRow.text = article.title
                // Only the article at currentPosition in the selected section is marked. The same
                // index in another section is not, because position counts within a section.
                articleRow.isSelected = item.selected && position == playlist.currentPosition()
                list.addView(articleRow)
            }
        }
    }

    /** The screen's own commands: start the issue's radio, stop, read on in English. */
    fun dispatchViewAction(command: RadioCommand) {
        // Stop and pause go through the media controller and do nothing while it is null.
        // IssueOpened and Idle both pause.
        when (command) {
            is RadioCommand.ServiceStart -> load(command.args)
            is RadioCommand.Stop -> viewModel.getMediaController()?.stop()
            is RadioCommand.ForceEnglishCommand -> viewModel.serviceLazy.onCommand(command.command, null)
            is RadioCommand.IssueOpened, RadioCommand.Idle -> viewModel.getMediaController()?.pause()
        }
    }

    private fun load(args: Bundle) {
        val component = AppComponent2.get()
        // A missing or unknown service name falls back to the current service.
        val service = component.serviceManager.getService(args.getString("issue_service_name"))
            ?: component.serviceManager.getCurrentService()
        // A missing date stays null. A date that does not start in yyyyMMdd makes parse throw
        // here, before loading starts.
        val date = args.getString("issue_date")?.let { SimpleDateFormat("yyyyMMdd", Locale.US).parse(it) }
        viewBinding.radioLoading.visibility = View.VISIBLE
        // Both branches change views, so the result is handled on the main thread. The disposable
        // joins subscription, so destroying the view stops the load.
        subscription.add(RadioRepository(ki.RequestHelper(), RadioMapper(component.catalogRepository))
            .loadByCidAndDate(args.getString("issue_cid"), date, service)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ layout ->
                viewBinding.radioLoading.visibility = View.GONE
                // Stored on the view model before the service starts, so that player events can
                // read viewModel.playlist.
                val playlist = Playlist(layout)
                viewModel.playlist = playlist
                viewModel.serviceLazy.start(playlist)
            }, { error ->
                ErrorLogger.log(error)
                viewBinding.radioLoading.visibility = View.GONE
                // On failure the items are rebuilt without a playlist and NoRadioAvailable is
                // sent; render turns that state into a toast and a back navigation.
                viewModel.rebuildItems()
                viewModel.sendArticleEvent(RadioViewState.NoRadioAvailable)
            }))
    }

    /** The player's buttons: each action goes to the player through the media session's controller. */
    fun handleRadioAction(action: PlayerAction) {
        // Without a media controller every action is dropped, including close and speed.
        val controls = viewModel.getMediaController() ?: return
        val position = viewModel.serviceLazy.position()
        // Skips are relative to the position read above. From 10 000, a skip back seeks to 0
        // because it is clamped at zero, and a skip forward seeks to 25 000.
        when (action) {
            is PlayerAction.PlayAction -> if (viewModel.isPlaying) controls.pause() else controls.play()
            is PlayerAction.PauseAction -> controls.pause()
            is PlayerAction.StopAction -> controls.stop()
            is PlayerAction.NextAction -> controls.skipToNext()
            is PlayerAction.PreviousAction -> controls.skipToPrevious()
            is PlayerAction.SkipBackAction -> controls.seekTo(maxOf(0, position - SKIP_MILLIS).toLong())
            is PlayerAction.SkipForwardAction -> controls.seekTo((position + SKIP_MILLIS).toLong())
            is PlayerAction.SeekAction -> controls.seekTo(action.position.toLong())
            is PlayerAction.PositionAction -> if (viewModel.playlist?.moveToSection(action.position) == true) {
                viewModel.serviceLazy.start(viewModel.playlist!!)
            }
            is PlayerAction.SpeedAction -> {
                // For example, 100 is at index 1, so the next rate is 150. 200 is at index 3, and
                // (3 + 1) % 4 = 0 gives 50.
                rate = RATES[(RATES.indexOf(rate) + 1) % RATES.size]
                // The service takes the rate as a factor, so 150 becomes 1.5f.
                viewModel.serviceLazy.setSpeed(rate / 100f)
                // Also sent as a view state, which render maps to the speed icon.
                viewModel.setViewState(PlayerEvent.PlaybackRateChanged(rate))
            }
            is PlayerAction.CloseAction -> routerFragment?.navigateBack()
        }
    }

    /** Seconds as m:ss. */
    fun formatTime(seconds: Int): String = String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60)

    /** Asks the text-to-speech engine to install the voices it lacks. */
    fun launchTtsDataInstall(requestCode: Int) {
        // Any failure, such as no activity handling the install intent, is logged instead of
        // thrown.
        try {
            @Suppress("DEPRECATION")
            startActivityForResult(Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA), requestCode)
        } catch (e: Throwable) {
            ErrorLogger.log(e)
        }
    }

    /** A question with two answers; a dismissed dialog runs onClose. */
    fun showConfirmDialog(message: String, positive: String, negative: String,
                          onPositive: Runnable, onClose: Runnable, onNegative: Runnable) {
        // Only one dialog at a time: the previous one is dismissed before the new one is kept for
        // onDestroyView.
        dialog?.dismiss()
        // onClose runs when the dialog is cancelled, for example with back or a touch outside it.
        // A button press runs only that button's action.
        dialog = AlertDialog.Builder(requireContext())
            .setMessage(message)
            .setPositiveButton(positive) { _, _ -> onPositive.run() }
            .setNegativeButton(negative) { _, _ -> onNegative.run() }
            .setOnCancelListener { onClose.run() }
            .show()
    }
}
