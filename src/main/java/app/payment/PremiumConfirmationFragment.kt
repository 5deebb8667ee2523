/*
 * Shows a confirmation screen for premium access, an issue subscription or a single issue.
 * setupViews copies the fragment arguments into MyLibraryViewModel, picks the image and texts by
 * content type, and wires two buttons that open the issue through NewspaperOpenHelper and then
 * finish the host activity. onCreate must assign the view model factory before setupViews first
 * reads viewModel. Covers load through ImageRequest into a CoverImageTarget.
 */
package app.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.di6.ComponentHolder
import app.ixdarix.NewspaperOpenHelper
import app.newspaper.actions.BaseActivity
import app.ui.Period
import app.util.getEnumOrNull
import base.BaseBindingFragment
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.databinding.PremiumConfirmationBinding
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import bitmaps.BitmapSizer
import display.DisplayUtils
import images.ImageRequest

class PremiumConfirmationFragment : BaseBindingFragment<PremiumConfirmationBinding>() {

    /**
     * Must be assigned before viewModel is first read, because the viewModels delegate asks this
     * factory when it first creates the view model. onCreate assigns it.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private val viewModel: MyLibraryViewModel by viewModels { viewModelFactory }

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> PremiumConfirmationBinding =
        PremiumConfirmationBinding::inflate

    override fun PremiumConfirmationBinding.setupViews() {
        // With no arguments at all, the newspaper and schedule are null, showCovers is true and
        // showTitles is false.
        val newspaperInfo: NewspaperInfo? = arguments?.getParcelable(NEWSPAPER_INFO)
        val issueSchedule: Period? = arguments?.getEnumOrNull(ISSUE_SCHEDULE_KEY)
        val showCovers = arguments?.getBoolean(SKIP_DOWNLOAD, true) ?: true
        val showTitles: Boolean = arguments?.getBoolean(SHOW_CANCELATION_WARNING, false)?: false

        // These are copied into the view model first, because the branches below read showTitles,
        // issueInfo and hasCompleteInfo from it.
        viewModel.newspaperInfo = newspaperInfo
        viewModel.issueInfo = issueSchedule
        viewModel.showCovers = showCovers
        viewModel.showTitles = showTitles

        // sType is null when there are no arguments, so no branch runs, and 0 when the key is
        // missing, which selects the premium variant; an unknown number also runs no branch.
        val sType = arguments?.getInt(FRAGMENT_TYPE_KEY, 0)
        when (sType) {
            CONTENT_TYPE_PREMIUM -> {
                binding.ivOrder.setImageResource(R.drawable.premium_confirmation_logo)
                binding.ivOrder.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.premium_confirmation_logo_color_filter)
                )
                // Logo size is dp times density; for example, 126 by 149 at density 2.0 gives 252
                // by 298 pixels.
                binding.ivOrder.layoutParams.width =
                    (PREMIUM_LOGO_WIDTH * DisplayUtils.density).toInt()
                binding.ivOrder.layoutParams.height =
                    (PREMIUM_LOGO_HEIGHT * DisplayUtils.density).toInt()
                binding.tvTitle.setText(R.string.premium_confirmation_premium)

                binding.tvSubtitle.setText(R.string.premium_confirmation_premium_subtitle)
                // The warning is set only when SHOW_CANCELATION_WARNING was true; otherwise it
                // keeps its inflated text.
                if (viewModel.showTitles) {
                    binding.tvSubtitleWarning.setText(R.string.premium_confirmation_warning)
                }
            }
            CONTENT_TYPE_ISSUE_SUBSCRIPTION -> {
                loadCoverImage()
                binding.tvTitle.setText(R.string.premium_confirmation_issue_subscription)

                // Without a schedule, the subtitle is not set here.
                viewModel.issueInfo?.let { issueInfo ->
                    binding.tvSubtitle.text = getString(
                        R.string.premium_confirmation_subscribing_subtitle_format,
                        issueInfo.toString(requireContext())
                    )
                }

                if (viewModel.showTitles) {
                    binding.tvSubtitleWarning.setText(R.string.premium_confirmation_warning)
                }
            }
            // This variant sets no subtitle and no warning.
            CONTENT_TYPE_SINGLE_ISSUE -> {
                loadCoverImage()
                binding.tvTitle.setText(R.string.premium_confirmation_single_issue)
            }
        }

        // Complete info gives the open label with the not-now link visible; incomplete info gives
        // the continue label and hides the link with INVISIBLE, which keeps its space.
        val showNotNowButton = !viewModel.hasCompleteInfo()
        val actionText =
            if (showNotNowButton) R.string.premium_confirmation_continue else R.string.menu_issue_open
        binding.btnAction.setText(actionText)
        binding.tvNotNowButton.visibility = if (showNotNowButton) View.INVISIBLE else View.VISIBLE
        // The action button opens with openOn true and the not-now link with false; the issue
        // opens only when the host is a BaseActivity, yet the activity finishes either way.
        binding.btnAction.setOnClickListener {
            (activity as? BaseActivity)?.let { sendIssue(it, true) }
            activity?.finish()
        }
        binding.tvNotNowButton.setOnClickListener {
            (activity as? BaseActivity)?.let { sendIssue(it, false) }
            activity?.finish()
        }
    }

    private fun loadCoverImage() {
        // Without complete info, no request is made and ivOrder keeps its inflated image.
        if (viewModel.hasCompleteInfo()) {
            val newspaperInfo = viewModel.newspaperInfo
            val info = NewspaperInfo.fromCidAndDate(newspaperInfo?.cid, newspaperInfo?.issueDate)
            val imageRequest = ImageRequest(info)
            // Cover width is 164dp in pixels, for example 410 at density 2.5; the first into takes
            // the card container and the second the target that fills ivOrder.
            imageRequest.size = BitmapSizer.ofWidth((COVER_VIEW_WIDTH * DisplayUtils.density).toInt())
            imageRequest.keepRatio = false
            imageRequest.into(binding.cvImageContainer)
                .into(CoverImageTarget(binding))
        }
    }

    /** The screen's state: what it confirms and whether the issue can be opened. */
    fun model(): MyLibraryViewModel = viewModel

    /** Opens the confirmed issue in [activity], as the not-now (false) or action (true) button. */
    fun continueFlow(activity: BaseActivity, openOn: Boolean) = sendIssue(activity, openOn)

    private fun sendIssue(activity: BaseActivity, openOn: Boolean) {
        // With no newspaper argument nothing opens, yet both click handlers still finish the
        // activity.
        val ni = viewModel.newspaperInfo ?: return
        // Supplements are included only when INCLUDE_SUPPLEMENTS was true.
        val includeSupplements = arguments?.getBoolean(INCLUDE_SUPPLEMENTS) ?: false
        NewspaperOpenHelper.open(activity, ni, includeSupplements, openOn)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The running view-model graph binds MyLibraryViewModel.
        viewModelFactory = ComponentHolder.getComponent().viewModelFactoryProvider.get()
    }

    /**
     * Argument keys and content type codes that callers place in the fragment's arguments; the
     * CONTENT_TYPE codes choose the branch in setupViews.
     */
    companion object {
        const val NEWSPAPER_INFO = "NEWSPAPER_INFO"
        const val ISSUE_SCHEDULE_KEY = "ISSUE_SCHEDULE_KEY"
        const val SKIP_DOWNLOAD = "SKIP_DOWNLOAD"
        const val SHOW_CANCELATION_WARNING = "SHOW_CANCELATION_WARNING"
        const val INCLUDE_SUPPLEMENTS = "INCLUDE_SUPPLEMENTS"
        const val FRAGMENT_TYPE_KEY = "PremiumConfirmationFragmentType"
        const val CONTENT_TYPE_PREMIUM = 0
        const val CONTENT_TYPE_ISSUE_SUBSCRIPTION = 1
        const val CONTENT_TYPE_SINGLE_ISSUE = 2
        /**
         * Sizes in dp, multiplied by DisplayUtils.density before use.
         */
        private val COVER_VIEW_WIDTH = 164
        private val PREMIUM_LOGO_WIDTH = 126
        private val PREMIUM_LOGO_HEIGHT = 149
    }
}
