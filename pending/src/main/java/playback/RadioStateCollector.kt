/*
 * Renders RadioViewState values onto a RadioFragment: collect runs only while the owner is
 * resumed, every emitted state gets a fresh renderer, and the renderer's when picks one fragment
 * update for that state. Each resume builds a new ViewStateCollector over the same flow. The only
 * state carried between renders is the fade job stored as a tag on the section frame, which lets a
 * later SectionChanged cancel an earlier fade. The renderer's helpers are extension functions on
 * RadioFragment, so they read the fragment's binding, viewModel and views directly.
 */
package playback

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.GestureDetector
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.di2.AppComponent2
import callbacks.RadioServiceCallback
import com.evsanor.globe2go.android.R
import display.DisplayUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import androidx.lifecycle.LifecycleOwner
import lifecycle.lifecycleScope
import app.library3.MyLibraryItem
import app.logging.ErrorLogger
import pdf.ArticleImageLoader
import playback.RadioViewState.*
import radiomodel.Article
import radiomodel.IssueLayout
import radiomodel.IssueRequest
import radiomodel.RadioData
import radiomodel.RadioDataType
import radiomodel.RadioSection
import textutil.hasText
import viewutil.hide

/**
 * Collects [RadioViewState] emissions while the lifecycle owner is resumed
 * and renders each one on the fragment.
 */
class RadioStateCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val stateFlow: Flow<RadioViewState>,
    private val fragment: RadioFragment,
) {

    /**
     * Suspends until the owner is destroyed; repeatOnLifecycle cancels the inner collection
     * whenever the owner drops below RESUMED and starts it again on the next resume.
     */
    suspend fun collect() {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            ViewStateCollector(stateFlow, fragment).collect()
        }
    }

    class ViewStateCollector(
        private val stateFlow: Flow<RadioViewState>,
        private val fragment: RadioFragment,
    ) {

        /**
         * collectLatest cancels a still-running block when a newer state arrives, but render never
         * suspends, so each render runs to its end.
         */
        suspend fun collect() {
            stateFlow.collectLatest { viewState ->
                ViewStateRenderer(fragment, viewState).render()
            }
        }

        class ViewStateRenderer(
            private val fragment: RadioFragment,
            private val viewState: RadioViewState,
        ) {

            /**
             * The when is the value of render, so Kotlin requires it to cover every RadioViewState
             * subtype; adding a subtype needs a branch here.
             */
            fun render() = with(fragment) {
                // Logs the state's simple class name, such as SectionChanged or NoRadioAvailable,
                // under a fixed tag before rendering.
                ErrorLogger.tag("processViewState")
                ErrorLogger.log(viewState::class.java.simpleName)

                when (viewState) {
                    NoRadioAvailable            -> showNoRadio()

                    is ArticleImageChanged      -> showArticleImage(viewState.bitmap)

                    is SectionChanged           -> showSectionUi(viewState.section)

                    is IssueBuyingRequired      -> showIssueBuying(viewState.request)

                    is ToolbarCurrentPositionLabel -> showToolbarPositionLabel(viewState.value)

                    is NewRadioData             -> showRadioPlayer(
                                                        data          = viewState.radioData,
                                                        pdfController = viewState.pdfController,
                                                        libraryItem   = viewState.libraryItem,
                                                        radioItem     = viewState.radioItem,
                                                    )

                    is RadioTypeDetected        -> setupGestureDetection(viewState.dataType)
                }
            }

            // ── RadioViewState.NoRadioAvailable ──────────────────────────────

            private fun RadioFragment.showNoRadio() {
                with(binding) {
                    // INVISIBLE rather than GONE keeps the table-of-contents button's space in the
                    // toolbar layout.
                    radioToolbarToc.visibility = if (viewModel.radioModel == null) View.INVISIBLE else View.VISIBLE
                }
                // getString needs the fragment still attached, so the toast is built before
                // finish.
                Toast.makeText(activity, getString(R.string.no_radio), Toast.LENGTH_LONG).show()
                finish()
            }

            // ── RadioViewState.ArticleImageChanged ───────────────────────────

            private fun RadioFragment.showArticleImage(bitmap: Bitmap?) {
                articleImage?.apply {
                    // A null bitmap still yields a drawable, but the image view is set to GONE.
                    setImageDrawable(BitmapDrawable(resources, bitmap))
                    visibility = if (bitmap == null) View.GONE else View.VISIBLE
                }
            }

            // ── RadioViewState.SectionChanged ────────────────────────────────

            private fun RadioFragment.showSectionUi(section: RadioSection?) {
                // Returns when there is no view or frame; the page dots below are then left
                // unchanged as well.
                val sectionFrame = view?.findViewById<View?>(R.id.section_frame) ?: return

                sectionFrame.apply {
                    visibility = View.VISIBLE
                    // Alpha is reset because an earlier fade leaves the frame at 0.
                    alpha      = 1f

                    findViewById<TextView?>(R.id.section_title)?.apply {
                        text = section?.title
                    }

                    findViewById<TextView?>(R.id.section_subtitle)?.apply {
                        // The subtitle shows the fragment's own title, not the section's, and is
                        // hidden when hasText rejects it.
                        text       = this@showSectionUi.title
                        visibility = if (hasText(this@showSectionUi.title)) View.VISIBLE else View.GONE
                    }
                }

                (sectionFrame.getTag(R.id.section_frame) as? Job)?.cancel()
                // After 1.5 seconds the frame fades to alpha 0; the job is kept so the next
                // SectionChanged can cancel it.
                val fadeJob = lifecycleScope.launch {
                    delay(1_500)

                    // Each SectionChanged starts its own timer and cancels the previous one. A frame
                    // that is already hidden or nearly faded is left alone rather than animated again.
                    if (sectionFrame.visibility != View.VISIBLE || sectionFrame.alpha < 0.1f) return@launch

                    // Uses the platform's short animation duration, so the fade length follows the
                    // system setting.
                    val animDuration  = sectionFrame.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
                    sectionFrame.animate()
                        .alpha(0f)
                        .setDuration(animDuration)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                // GONE at the end removes the faded frame from layout; the next
                                // SectionChanged makes it VISIBLE again.
                                sectionFrame.visibility = View.GONE
                            }
                        })
                        .start()
                }
                // The tag key is the frame's own id, so exactly one pending fade job is reachable
                // per frame.
                sectionFrame.setTag(R.id.section_frame, fadeJob)

                val pagePager   = binding.pagePager
                // A null section or null page list counts as zero pages.
                val pageCount   = section?.pageNumbers?.size ?: 0
                // Falls back to page 0 when no player exists.
                val currentPage = viewModel.radioPlayer?.page ?: 0

                // Old dots are removed and dotsList replaced, so the list matches the views added
                // below one for one.
                pagePager.removeAllViews()
                pagePager.dotsList = ArrayList()
                // With no pages the pager stays empty and its gravity, orientation and current
                // item are not touched.
                if (pageCount == 0) return

                repeat(pageCount) { index ->
                    val params = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                    ).also {
                        // Dots are 8 dp squares with 4 dp on each side; at density 2.0 that is 16
                        // by 16 px with 8 px margins.
                        it.height      = (DisplayUtils.density * 8).toInt()
                        it.width       = it.height
                        it.rightMargin = (DisplayUtils.density * 4).toInt()
                        it.leftMargin  = it.rightMargin
                    }

                    val dot = View(pagePager.context).apply {
                        layoutParams = params
                        setBackgroundResource(R.drawable.dot_pager_indicator)
                    }
                    pagePager.dotsList.add(dot)
                    pagePager.addView(dot)
                }

                pagePager.gravity     = Gravity.CENTER
                pagePager.orientation = LinearLayout.HORIZONTAL
                // Marks the current page among the new dots; a page index past the dot count is
                // not checked here.
                pagePager.setCurrentItem(currentPage)
                pagePager.requestLayout()
            }

            // ── RadioViewState.IssueBuyingRequired ───────────────────────────

            private fun RadioFragment.showIssueBuying(request: IssueRequest) {
                val issue     = request.issue
                val publisher = request.publisher
                val component = AppComponent2.instance

                // A new home controller replaces any earlier one on each IssueBuyingRequired; the
                // completion callback and listener are attached before startOrder.
                homeController = component.createHomeController(activity).apply {
                    setIssue(issue, publisher)
                    pendingCompletion = RadioServiceCallback(this@showIssueBuying)
                    listener = IssuePurchaseListener(this@showIssueBuying, component)
                }
                homeController?.startOrder()
            }

            // ── RadioViewState.ToolbarCurrentPositionLabel ───────────────────

            private fun RadioFragment.showToolbarPositionLabel(value: String) {
                binding.toolbarCurrentPosition.text = value
            }

            // ── RadioViewState.NewRadioData ──────────────────────────────────

            private fun RadioFragment.showRadioPlayer(
                data: RadioData,
                pdfController: ArticleImageLoader?,
                libraryItem: MyLibraryItem?,
                radioItem: Article?,
            ) {
                with(binding) {
                    // Same INVISIBLE rule as showNoRadio, applied when new radio data arrives.
                    radioToolbarToc.visibility = if (viewModel.radioModel != null) View.VISIBLE else View.INVISIBLE
                }

                // Non-layout radio data is replaced by an empty IssueLayout, so the preview always
                // gets a layout.
                val layout = data as? IssueLayout ?: IssueLayout()

                pagePreview?.let { preview ->
                    preview.setControllers(
                        pdfController = pdfController,
                        libraryItem   = libraryItem,
                        radioItem     = layout,
                    )
                    // An article is shown only when one was supplied; currentIndex is set to -1
                    // before showArticle.
                    radioItem?.let {
                        preview.currentIndex = -1
                        preview.showArticle(it)
                    }
                }

                // The loading indicator is hidden even when there is no page preview.
                binding.radioLoading.hide()
            }

            // ── RadioViewState.RadioTypeDetected ─────────────────────────────

            private fun RadioFragment.setupGestureDetection(dataType: RadioDataType) {
                // isIssueMode is true only for ISSUE data; the four listeners are each bound to
                // this fragment.
                val detector = GestureDetector(
                    activity,
                    SwipeGestureListener(
                        isIssueMode                   = dataType == RadioDataType.ISSUE,
                        onTranslationByPublisher      = TranslationByPublisherListener(this),
                        onCopyArticleContent          = CopyArticleListener(this),
                        onOpenArticleContent          = NoOpClickListener(this),
                        onOpenArticleFromNotification = LicenseUrlListener(this),
                    )
                )

                // Replaces any earlier touch listener, so after repeated RadioTypeDetected states
                // only the latest detector handles touches.
                binding.articleContainer.setOnTouchListener(GestureTouchListener(detector))
            }
        }
    }
}
