/*
 * Builds its view in code: a two-column list of headers and publication cells above one action
 * button. Observers on the view model redraw the whole list on each result or selection change,
 * set the button and show error dialogs. Each row is bound as a Publication, and a tap toggles the
 * catalog item with the same cid. The button and the back key both call goBack, and the view
 * model's Back event closes the fragment.
 */
package app.onboarding

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.di2.AppComponent3
import app.di2.ModuleRegistry
import app.publications.PublicationsViewModel
import app.publications.state.ActionState
import app.publications.state.ListItem
import app.publications.state.NavigationEvent
import app.publications.state.ScreenState
import app.ui.ImageUrlBuilder
import app.ui.IssueMetadata
import catalog2.Publication
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.onboarding.PublicationCell
import display.DisplayUtils
import session.UserSession
import thumbnails.ThumbnailRequest
import wh.BaseFragment2

/**
 * The onboarding's publication picker, opened over the intro by its Choose button: the titles of
 * the publications view model in its sections; a tap adds a title to the reader's publications or
 * takes it off. Save (or back) closes the picker: with RESULT_OK (-1) when titles were chosen, so
 * the intro closes too and the home screen reloads, with 0 when none were.
 */
class OnboardingPublicationsFragment : BaseFragment2(), PublicationSelector.SelectionListener {

    /**
     * Set in onViewCreated and kept in this fragment's view model store; the button and handleBack
     * call it, so they work only after the view exists.
     */
    lateinit var viewModel: PublicationsViewModel
    /**
     * onViewCreated makes this fragment the selector's listener and its thumbnail renderer, so
     * taps come back as onPublicationChosen and cover loads as render.
     */
    private val selector = Selector()
    private val adapter = Adapter()
    private lateinit var actionButton: Button

    /** The intro's Choose button: opens the picker over the intro, which takes its result. */
    class Opener(private val intro: OnboardingIntroFragment) : OnboardingIntroFragment.OnChooseListener {
        override fun onChosen() {
            intro.routerFragment?.navigate(OnboardingPublicationsFragment())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.setBackgroundColor(0xFFFFFFFF.toInt())
        // Clickable so that taps on empty parts of this full-screen layout stop here rather than
        // reaching the intro beneath it.
        layout.isClickable = true
        val list = RecyclerView(context)
        list.id = R.id.onboarding_publications_list
        list.layoutManager = GridLayoutManager(context, 2).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // A header spans both columns and a publication takes one, so [Header, A, B, C]
                // lays out as the header row, then A and B, then C alone.
                override fun getSpanSize(position: Int): Int = if (adapter.items[position] is ListItem.Header) 2 else 1
            }
        }
        list.adapter = adapter
        actionButton = Button(context)
        actionButton.id = R.id.onboarding_publications_action
        // Takes the same path as the back key: the view model decides how to close and answers
        // with a navigation event.
        actionButton.setOnClickListener { viewModel.goBack() }
        layout.addView(list, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        layout.addView(actionButton, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        layout.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val component = ModuleRegistry.Holder.get() as AppComponent3
        // The view model comes from the app component's factory and lives in this fragment's
        // store, so it outlives a rebuilt view.
        viewModel = ViewModelProvider(viewModelStore, component.viewModelFactoryProvider.get()).get(PublicationsViewModel::class.java)
        selector.listener = this
        selector.thumbnailLoader.renderer = this

        viewModel.publicationsResult.observe(viewLifecycleOwner) {
            // A null list shows as empty; each result replaces the whole list and redraws every
            // row.
            adapter.items = it.data ?: emptyList()
            adapter.notifyDataSetChanged()
        }
        viewModel.newspaperChanges.observe(viewLifecycleOwner) { adapter.notifyDataSetChanged() }
        viewModel.actionState.observe(viewLifecycleOwner) { state ->
            actionButton.visibility = if (state is ActionState.Hidden) View.GONE else View.VISIBLE
            // Hidden removes the button from the layout; Save shows the save label, and any other
            // state shows the close label.
            actionButton.setText(if (state is ActionState.Save) R.string.onboarding_publications_save else R.string.close)
        }
        viewModel.navigationEvents.observe(viewLifecycleOwner) { event ->
            if (event is NavigationEvent.Back) {
                // A true result closes with 0, a false one with -1 (RESULT_OK); other events are
                // ignored.
                finishWithResult(if (event.result) 0 else -1, null)
            }
        }
        // Either button runs its action's callback when it has one; without one, the button only
        // dismisses the dialog.
        viewModel.errorDialogs.observe(viewLifecycleOwner) { error ->
            AlertDialog.Builder(requireContext())
                .setTitle(error.title)
                .setMessage(error.message)
                .setPositiveButton(error.positiveAction.name) { _, _ -> error.positiveAction.callback?.run() }
                .setNegativeButton(error.negativeAction.name) { _, _ -> error.negativeAction.callback?.run() }
                .show()
        }
        // The observers are attached before the load starts, so its first result reaches the
        // adapter.
        viewModel.screenState.value = ScreenState.Publications
        viewModel.loadPublications()
    }

    override fun handleBack(): Boolean {
        viewModel.goBack()
        // Always consumes back; the fragment closes only when the view model sends Back.
        return true
    }

    /**
     * Skips rows whose value is not a catalog item; returns null before the list loads, which
     * makes a tap do nothing.
     */
    private fun itemOf(publication: IssueMetadata): CatalogItem? =
        adapter.items.asSequence().mapNotNull { it.value as? CatalogItem }.firstOrNull { it.cid == publication.cid }

    /**
     * Chosen means some selected newspaper has this cid, so the mark follows the view model, not
     * the cell.
     */
    override fun isSelected(publication: IssueMetadata): Boolean =
        viewModel.selectedNewspapers.any { it.cid == publication.cid }

    override fun onPublicationChosen(publication: IssueMetadata) {
        itemOf(publication)?.let { viewModel.toggleNewspaper(true, it) }
    }

    /** Loads the cover of the request's issue from the service's image server. */
    override fun render(request: ThumbnailRequest, completion: (Bitmap) -> Unit) {
        val info = request.newspaperInfo
        val url = ImageUrlBuilder().buildUrlWithParameters(
            UserSession.getSubject().value?.baseUrl,
            ImageUrlBuilder.Parameters(cid = info.cid, date = info.issueDate, width = request.targetWidth)
        )
        // Without a url or an attached context nothing loads and completion is never called, so
        // the cell keeps the empty cover that bindCell set.
        if (url.isEmpty() || context == null) return
        Glide.with(this).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) = completion(resource)
            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    /** Shows a publication in its cell: title, cover and whether it is chosen; a tap toggles it. */
    private class Selector : PublicationSelector() {
        override fun bindCell(cell: PublicationCell, publication: IssueMetadata) {
            cell.title.text = publication.title
            // Cleared first so a reused cell does not show the previous publication's cover while
            // the new one loads.
            cell.setCover(null)
            updateSelection(cell, publication)
            cell.setOnClickListener(ItemClickListener(this, publication, cell, 0))
            thumbnailLoader.loadThumbnail(cell.cover, NewspaperInfo.fromCidAndDate(publication.cid, publication.issueDate)) { cell.setCover(it) }
        }
    }

    private inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var items: List<ListItem<*>> = emptyList()

        override fun getItemCount(): Int = items.size

        /**
         * 0 for headers and 1 for publications; onCreateViewHolder and the span lookup rely on the
         * same test.
         */
        override fun getItemViewType(position: Int): Int = if (items[position] is ListItem.Header) 0 else 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = if (viewType == 0) {
                TextView(parent.context).apply {
                    // 12 density-independent pixels; at density 2.0 that is 24 px on each side.
                    val padding = (12 * DisplayUtils.density).toInt()
                    setPadding(padding, padding, padding, padding)
                    gravity = Gravity.START
                }
            } else {
                PublicationCell(parent.context)
            }
            view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (val item = items[position]) {
                is ListItem.Header -> (holder.itemView as TextView).text = item.title
                is ListItem.NewspaperRow -> {
                    val newspaper = item.value
                    // A missing title or cid becomes an empty string. This Publication is what the
                    // Selector binds and what a tap passes to onPublicationChosen.
                    val publication = Publication(null, newspaper.title ?: "", newspaper.cid ?: "", null, newspaper.issueDate, newspaper.isFree)
                    selector.bindCell(holder.itemView as PublicationCell, publication)
                }
            }
        }
    }
}
