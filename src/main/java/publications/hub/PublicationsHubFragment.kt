/*
 * Shows the publications hub: a catalog of sections in a RecyclerView with pull-to-refresh, a
 * configurable toolbar search, optional banners, and trial and permission flows. onCreateView
 * pulls dependencies from the module registry, and onViewCreated then gets the view model, wires
 * its listeners, builds the list, toolbar and banners, consumes one-shot arguments and starts
 * catalog loading. View model output reaches the fragment through LiveData observers and two
 * coroutine listeners tied to the view lifecycle. onDestroyView releases the loading subscription,
 * stops the billing connection started in onViewCreated and drops the view references.
 */
package publications.hub

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.api.TrialEligibilityService
import app.catalog.books.PublicationsHubViewModel
import app.catalog.books.PublicationsViewModelBase
import com.evsanor.pressreader.android.publications.model.HubItemView
import app.di2.AppComponent2
import app.di2.AppComponent3
import app.di2.ModuleRegistry
import app.insets.applyHeaderInsets
import app.library3.LibraryItem
import app.localstore.ui.SectionsAdapter
import app.cydenex.Advertisement
import app.cydenex.BannerPlacement
import app.cydenex.BannerPosition
import app.prompts.PromptManager
import app.rx.LoadingSubscription
import app.rx.ProgressDialogTransformer
import wh.BaseFragment2
import app.ui2.ScreenResultHandler
import app.util.NavigationController
import app.permissions.PermissionHelper
import ads.AdvertisementFramework
import app.view.PageType
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.publications.fragment.SectionsLayoutManager
import com.evsanor.pressreader.android.publications.view.PublicationsToolbar
import com.evsanor.pressreader.android.view.SearchView
import com.evsanor.pressreader.android.view.SwipeRefreshLayoutEx
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch

class PublicationsHubFragment : BasePublicationsFragment(), ScreenResultHandler {

    /**
     * Set in onCreateView, so onRequestPermissionsResult and shouldRequestLocationPermission throw
     * UninitializedPropertyAccessException if they run before the view is created.
     */
    private lateinit var permissionHelper: PermissionHelper
    var sectionsAdapter: SectionsAdapter? = null

    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    var sectionsList: RecyclerView? = null
    private var layoutChangeListener: LayoutChangeListener? = null
    /**
     * True only when the argument key is present and holds true; computed once on first read, so
     * later changes to the arguments do not affect it.
     */
    val isHome: Boolean by lazy { args.containsKey(ARG_IS_HOME) && args.getBoolean(ARG_IS_HOME) }
    private val isFromOnboarding: Boolean by lazy { arguments?.getBoolean("fromOnboarding", false) ?: false }

    /**
     * These four are read from AppComponent2 when the fragment is constructed, so that component
     * must be available before the fragment is instantiated.
     */
    private val appSettings = AppComponent2.get().appConfiguration
    val dialogNavigator = AppComponent2.get().activityProvider
    private val bannerProvider = AppComponent2.get().adsRepository
    private val serviceManager = AppComponent2.get().serviceManager
    private lateinit var advertisementViewBuilder: AdvertisementFramework

    /**
     * Reads the lateinit viewModel, so asking for the title before onViewCreated throws.
     */
    override val screenTitle: String get() = viewModel.title.text

    lateinit var viewModel: PublicationsHubViewModel
    private lateinit var viewModelFactory: ViewModelProvider.Factory

    var loadingSubscription: LoadingSubscription? = null

    /**
     * Falls back to the application context when there is no view, so string lookups still work
     * before the view is created or after it is destroyed.
     */
    val safeContext: Context
        get() = view?.context ?: AppComponent2.get().appContext

    override fun getViewModel(): PublicationsViewModelBase {
        return viewModel
    }

    /** The end of the books row was shown: its next page. */
    override fun onLoadMoreSection(section: HubItemView<*>) {
        // Only book rows page; any other section kind reaching the end is ignored.
        if (section is HubItemView.Books) {
            viewModel.loadMoreBooks(section.nextPage)
        }
    }

    /**
     * Back finishes the whole activity rather than popping this screen, and reports the event as
     * handled.
     */
    override fun handleBack(): Boolean {
        requireActivity().finish()
        return true
    }

    override fun clearSearchView() {
        val searchView = toolbar?.findViewById<SearchView>(R.id.search)
        searchView?.dismissSearch()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only home instances register themselves as the active HOME screen, and this happens at
        // attach time, before any view exists.
        if (isHome) {
            navController.setActiveScreen(this, NavigationController.Screen.HOME)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The cast throws ClassCastException if the registry holds another component type; the
        // three dependencies fetched here must be ready before onViewCreated uses them.
        val injectedComponent = ModuleRegistry.Holder.get() as AppComponent3
        advertisementViewBuilder = injectedComponent.component.advertisementFramework
        viewModelFactory = injectedComponent.viewModelFactoryProvider.get()
        permissionHelper = injectedComponent.component.permissionHelper

        return inflater.inflate(R.layout.fragment_publications, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the loading subscription and clears the field so a second view creation starts
        // fresh.
        loadingSubscription?.let {
            it.release()
            loadingSubscription = null
        }
        // Pairs with the start call in onViewCreated, so each view lifetime opens and closes one
        // billing connection.
        viewModel.billingHelper.connection.stop()
        // The listener was built with this fragment and the list, so it is removed before the
        // references are dropped instead of staying attached.
        sectionsList?.let {
            layoutChangeListener?.let { listener ->
                it.removeOnLayoutChangeListener(listener)
            }
        }
        layoutChangeListener = null
        sectionsList = null
        sectionsAdapter = null
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // The request code and grant results are ignored, so any permission result, including the
        // notification one, runs this check; core data loads when location is granted or no longer
        // needs to be requested.
        if (permissionHelper.isGranted(Manifest.permission.ACCESS_FINE_LOCATION) || !shouldRequestLocationPermission()) {
            viewModel.fetchCoreData(isUserInteracted = false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel =
            ViewModelProvider(viewModelStore, viewModelFactory).get<PublicationsHubViewModel>(
                PublicationsHubViewModel::class.java
            ).apply {
                // isHome is copied into the view model before any listener setup runs, so those
                // calls can see it.
                isHome = this@PublicationsHubFragment.isHome
                setupPublicationEventListeners()
                setToolbarClickListener()
                setupCatalogEventListeners()
                setupCatalogEventListeners()
                setupCublicationEditListeners()
                setupResourceUpdateListeners()
                setupCatalogLoadingListeners()
                setArticleTabsRefillFeatureSubscription()
                setupBrazeCardsSubscription()
                initializeNotificationsPermissionFlow()
                billingHelper.connection.start()
            }

        val container = view as ViewGroup

        setToolbar(container.findViewById(R.id.publications_toolbar))
        setFilterView(container.findViewById(R.id.filter_view))

        sectionsList = container.findViewById(R.id.publications_sections)

        // The edit button shows only on home and only when the view model allows editing; in both
        // other cases it is hidden.
        val bEdit = container.findViewById<TextView>(R.id.b_edit)!!
        if (isHome) {
            if (viewModel.canEdit) {
                bEdit.visibility = View.VISIBLE
                bEdit.setOnClickListener { onEditClick() }
            } else {
                bEdit.visibility = View.GONE
            }
        } else {
            bEdit.visibility = View.GONE
        }

        sectionsList?.let { rv ->
            rv.layoutManager = SectionsLayoutManager(rv.context)

            val firstSectionPadding =
                rv.context.resources.getDimensionPixelOffset(R.dimen.publications_start_section_spacing)
            val sectionPadding =
                rv.context.resources.getDimensionPixelOffset(R.dimen.publications_section_spacing)
            // Lets items scroll into the padding that the header-inset applier puts on the list.
            rv.clipToPadding = false

            toolbar?.applyHeaderInsets(HeaderInsetsApplier(rv, firstSectionPadding, sectionPadding))

            // Kept in a field so onDestroyView can remove exactly this listener.
            layoutChangeListener = LayoutChangeListener(this, rv)
            rv.addOnLayoutChangeListener(layoutChangeListener!!)

            // With no item animator, section updates appear without change animations.
            rv.itemAnimator = null
        }

        // The cast throws if the layout uses another class for this view; the four colors
        // alternate the two greens and blues of the refresh spinner.
        swipeRefreshLayout = (container.findViewById<View>(R.id.publications_swipe_container) as SwipeRefreshLayoutEx).apply {
            setColorSchemeResources(
                R.color.pressreader_main_green,
                R.color.blue,
                R.color.pressreader_main_green,
                R.color.blue
            )
            setOnRefreshListener(RefreshListener(this@PublicationsHubFragment))
        }

        toolbar?.let { toolbar ->
            if (isHome) {
                toolbar.toolbarTitle.text = getString(R.string.navigation_home)
                toolbar.setSearchIconVisible(false)
            } else {
                if (appSettings.search.showIcon) {
                    toolbar.setSearchIconVisible(appSettings.search.enabled)
                } else {
                    toolbar.setSearchIconVisible(false)
                    val searchContainer = toolbar.findViewById<View>(R.id.search_container)!!
                    val searchView = searchContainer.findViewById<SearchView>(R.id.search)!!
                    searchContainer.visibility = View.VISIBLE
                    // The hint mentions interests only when that feature is enabled.
                    searchView.setHint(
                        if (appSettings.features.interests) {
                            R.string.publications_stories_interests
                        } else {
                            R.string.publications_stories
                        }
                    )

                    // The field can never take keyboard focus, so touches are handed to
                    // PageTouchListener instead of opening typing here.
                    searchView.searchEditText.isFocusable = false
                    searchView.searchEditText.isFocusableInTouchMode = false
                    searchView.searchEditText.setOnTouchListener(PageTouchListener(this@PublicationsHubFragment))
                    searchView.searchMagIcon.isClickable = false
                }
            }

            val iconTools = toolbar.findViewById<View>(R.id.icon_tools)
            // The tools icon is hidden for both home and non-home screens.
            iconTools?.visibility = View.GONE
        }

        if (toolbar?.isSearchCollapsible() == true) {
            // Hooked up only when the toolbar reports a collapsible search.
            sectionsList?.addOnScrollListener(SearchScrollListener(this))
        }

        // Called after the toolbar is configured above, so the base class sees the final toolbar
        // state.
        super.initToolbar()

        // Both listeners run in the view lifecycle scope and are cancelled when the view is
        // destroyed; the state flow is debounced, so three updates 100 ms apart deliver only the
        // last, 300 ms after it.
        viewLifecycleOwner.lifecycleScope.launch { InstapaperListener(viewLifecycleOwner, viewModel.viewEffects, this@PublicationsHubFragment).run() }
        viewLifecycleOwner.lifecycleScope.launch { OnenoteListener(
            viewLifecycleOwner,
            viewModel.publicationsState.debounce(PUBLICATIONS_DEBOUNCE_MILLIS),
            this@PublicationsHubFragment
        ).run() }

        // Starts from an empty list; the override below turns the false into true.
        setSectionsList(null, false)

        // Observers use the view lifecycle owner, so they stop with the view and are added again
        // on the next onViewCreated.
        viewModel.selectedItem.observe(viewLifecycleOwner) { item -> onItemSelected(item) }
        viewModel.trialEligibility.observe(viewLifecycleOwner) { fetchTrialEligibility() }
        viewModel.listData.observe(viewLifecycleOwner) { data -> setListData(data) }
        viewModel.uiState.observe(viewLifecycleOwner) { state -> setUiState(state) }

        // Native banners are built only when web-view banners are off; each of the top-fixed and
        // bottom placements is added only if the repository returns a banner, and a non-banner
        // advertisement would fail the cast.
        if (!appSettings.ads.webViewBanners) {
            activity?.let { activity ->
                (bannerProvider.getBanner(BannerPlacement.EXPLORE, BannerPosition.TOPFIXED) as Advertisement.Banner?)?.let {
                    val bannerContainer: FrameLayout = view.findViewById<FrameLayout>(R.id.banner_holder)!!
                    val bannerView = advertisementViewBuilder.createView(activity, it)
                    bannerContainer.addView(bannerView)
                }

                (bannerProvider.getBanner(BannerPlacement.EXPLORE, BannerPosition.BOTTOM) as Advertisement.Banner?)?.let {
                    val bannerContainer: FrameLayout = view.findViewById<FrameLayout>(R.id.banner_holder_bottom)!!
                    val bannerView = advertisementViewBuilder.createView(
                        activity,
                        it,
                        RecyclerPaddingUpdater(view)
                    )
                    bannerContainer.addView(bannerView)
                }
            }
        }

        // Arguments are removed once read so they are handled only once.
        val trialPath = readArg<String>("trial_path")?.also { args.remove("trial_path") }
        val productId = readArg<String>("product_id")?.also { args.remove("product_id") }
        // Both arguments mean a trial product was bought; a trial path alone triggers an
        // eligibility check through the view model or, without the billing-trial feature, a
        // service call behind a progress dialog; a product id alone does nothing.
        if (trialPath != null && productId != null) {
            viewModel.onTrialProductPurchased(productId)
        } else if (trialPath != null) {
            if (appSettings.features.billingTrial) {
                viewModel.checkTrialEligibility()
            } else {
                subscription.add(
                    TrialEligibilityService(serviceManager).getEligibility()
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(ProgressDialogTransformer(activity))
                        .subscribe(TrialEligibilityObserver(trialPath, this))
                )
            }
        }

        // Consumed like the trial arguments; true reloads the catalog, anything else loads it from
        // the arguments with localized names for magazines and newspapers.
        val reloadCatalog = readArg<Boolean>(ARG_RELOAD_CATALOG)?.also { args.remove(ARG_RELOAD_CATALOG) }
        if (reloadCatalog == true) {
            viewModel.reloadCatalog()
        } else {
            viewModel.loadCatalog(
                args,
                safeContext.getString(R.string.magazines),
                safeContext.getString(R.string.newspapers)
            )
        }

        activity?.let { PromptManager.show(it, null, null) }

        // The web-view banner is told whether it is on the home or the explore page.
        if (appSettings.ads.webViewBanners) {
            (view.findViewById<PublicationsToolbar>(R.id.publications_toolbar))?.webViewBanner?.loadPageContent(if (isHome) PageType.HOME else PageType.EXPLORE)
        }
    }

    override fun onControllerResult(
        controller: BaseFragment2,
        i: Int,
        intent: Intent?
    ): Boolean {
        // Only a result from the onboarding request reloads the catalog; the method returns false
        // for every request code.
        if (controller.requestCode == REQUEST_CODE_ONBOARDING) {
            viewModel.reloadCatalog()
        }
        return false
    }

    override fun setSectionsList(data: List<LibraryItem>?, reloadBooks: Boolean) {
        // reloadBooks is ignored: the base class always gets true.
        super.setSectionsList(data, true)
    }

    fun showLongDialog() {
        with(dialogNavigator) {
            // Opens the dialog route with the long variant flag set.
            showDialog(dialogRouter, bundleOf("is_long" to true))
        }
    }

    /** Asks for the permission to post notifications, which exists from Android 13 on. */
    fun requestNotificationsPermission() {
        // The runtime permission exists from API 33; on older versions nothing is requested and no
        // result callback follows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), REQUEST_CODE_NOTIFICATIONS)
        }
    }

    fun shouldRequestLocationPermission(): Boolean {
        // activity may be null here, for example after detach; that value is passed to the helper
        // as it is.
        return permissionHelper.shouldRequestPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    companion object {
        private const val ARG_IS_HOME: String = "IS_HOME"
        private const val ARG_RELOAD_CATALOG: String = "reloadCatalog"
        /**
         * Compared with controller.requestCode in onControllerResult to detect the return from
         * onboarding.
         */
        const val REQUEST_CODE_ONBOARDING = 41001
        private const val REQUEST_CODE_NOTIFICATIONS = 41002

        /** Bursts of catalog updates reach the list at most this often. */
        private const val PUBLICATIONS_DEBOUNCE_MILLIS = 300L
    }
}
