/*
 * Looks up every view of the radio screen once, in the constructor, so the fragment reaches them
 * as typed fields. The inflated root must already hold each id before the binding is made.
 * RadioFragment builds one binding in each onCreateView and wires its buttons and seek bar through
 * these fields.
 */
package playback

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import android.widget.ViewSwitcher
import com.evsanor.globe2go.android.R

/** The views of the radio screen (R.layout.radio_fragment). */
class RadioBinding(val root: View) {
    val radioToolbarTitle: TextView = root.findViewById(R.id.radio_toolbar_title)
    val radioToolbarMasthead: ImageView = root.findViewById(R.id.radio_toolbar_masthead)
    val toolbarCurrentPosition: TextView = root.findViewById(R.id.toolbar_current_position)
    val closeButton: View = root.findViewById(R.id.radio_close)
    /**
     * The fragment writes the playing article's title into the child this switcher shows now.
     */
    val articleSwitcher: ViewSwitcher = root.findViewById(R.id.article_switcher)
    val sections: LinearLayout = root.findViewById(R.id.radio_sections)
    /**
     * Shown while the issue's radio list loads, and hidden when the list arrives or the load
     * fails.
     */
    val radioLoading: ProgressBar = root.findViewById(R.id.radio_loading)
    val timelineView: View = root.findViewById(R.id.timeline_view)
    val progressBar: SeekBar = root.findViewById(R.id.progress_bar)
    val currentTime: TextView = root.findViewById(R.id.current_time)
    val totalTime: TextView = root.findViewById(R.id.total_time)
    /**
     * Swaps visibility with playPauseButton while the player buffers.
     */
    val loadingIndicator: ProgressBar = root.findViewById(R.id.loading_indicator)
    val playPauseButton: ImageButton = root.findViewById(R.id.play_pause_button)
    val previousButton: View = root.findViewById(R.id.previous_button)
    val nextButton: View = root.findViewById(R.id.next_button)
    val skipBackButton: View = root.findViewById(R.id.skip_back_button)
    val skipForwardButton: View = root.findViewById(R.id.skip_forward_button)
    val speedIcon: ImageButton = root.findViewById(R.id.speed_icon)
    val stopButton: View = root.findViewById(R.id.stop_button)
}
