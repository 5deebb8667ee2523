/*
 * Shows one article as a scrolling detail screen: a header image with title and source line, body
 * paragraphs with inline images, ads and media, then votes, comments, related stories and
 * counters. populates is the entry point. It stores the article and service, picks the header
 * image, then builds the header (setImage, resetTitle) and the body (initData). Last, it either
 * keeps the article as is, translates it through setTranslationData, or fetches the full text
 * through loadArticle. Access data from checkPages reaches lifecycle-bound observers through
 * accessStateUpdate; isSeltaNixDetailsEnabled and isPaywallVisible then decide between a preview
 * and the full text, and refreshDetailsLayoutVisibility picks the buttons. Subscriptions are kept
 * in separate CompositeDisposables per concern so each can be reset alone, and release() must be
 * called to clear them all.
 */
package com.evsanor.pressreader.android.reading.seltanix

import ads.AdScreen
import app.cydenex.AdsRepository
import analytics.ScreenTracker
import analyticsevents.ArticleReadEvent
import analyticsevents.ScreenInfo
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Spannable
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import articleapi.TranslatedArticleHandler
import app.article.popup.ArticleViewMode
import app.article.popup.GalleryDismissListener
import app.article.popup.ParallaxScrollListener
import app.article.popup.TranslationCallback
import app.article.ReadingHistory
import app.article.model.Article
import articles.ArticleMedia
import articles.ArticleParagraph
import articles.ArticleVideo
import app.seltanix.render.ArticleTextStyler
import app.seltanix.render.PageSelector
import app.seltanix.render.VoteController
import bundles.BundleAccess
import app.bundles.UserBundle
import subscription.CatalogBundleLoader
import catalog.SubscriptionAccess
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.DialogFactory
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.core.layout.ArticleSource
import com.evsanor.pressreader.android.core.net.RestRequest
import com.evsanor.pressreader.android.reading.seltanix.comments.RawCommentsThreadView
import com.evsanor.pressreader.android.reading.seltanix.views.RelatedStoriesView
import com.evsanor.pressreader.android.reading.seltanix.views.TagsPanel
import com.evsanor.pressreader.android.reading.simple.ArticleGallery
import com.evsanor.pressreader.android.reading.simple.ArticleImages
import com.evsanor.pressreader.android.reading.simple.ArticleLayoutBase
import com.evsanor.pressreader.android.view.ArticleText
import com.evsanor.pressreader.android.view.AvatarView
import com.evsanor.pressreader.android.view.ParallaxOverScrollView
import com.evsanor.pressreader.android.view.ParallaxScrollView
import app.ui.Resource
import app.config2.AppConfiguration
import events.EventBus
import events.ArticleStatusEvent
import events.ServiceEvent
import imaging.ImageRequests
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import display.DisplayUtils
import com.evsanor.pressreader.android.core.ServiceManager
import app.imagetransform.TopCropTransformation
import translation.Translations
import app.util.Quadruple
import account.store.ItemErrorHandler
import account.store.ItemSuccessHandler
import account.store.UserStatusCache
import social.profile.UserProfile
import java.io.IOException
import java.net.URLEncoder
import java.util.LinkedList
import java.util.Locale
import java.util.Objects
import adviews.InlineAdFactory
import app.analytics.AnalyticsTracker
import app.api.ArticleRequests
import app.api.ProfileMapper
import app.api.ResponseMapper
import app.article.model.Article2
import app.article.model.ContinuationType
import app.article.popup.ArticleConsumer
import app.article.popup.ArticleErrorConsumer
import app.article.popup.ArticleImageTarget
import app.article.popup.ViewClickListener
import app.callbacks.ReportCallback
import app.di2.AppComponent2
import app.di2.Injector
import app.logging.ErrorLogger
import app.newspaper.actions.DispatchConsumer
import app.translation.AutoTranslationRepository
import app.translation.TranslationScreen
import app.ui.IssueAccessState
import account.ButtonClickHandler
import account.store.ServiceStatusCache
import activity.ActivityProvider
import articledetails.AdClickHandler
import articledetails.ArticleLoadedHandler
import articledetails.ArticleStateObserver
import articledetails.NoOpAdCallback
import articledetails.PurchaseErrorCallback
import bitmaps.BitmapScaler
import clicklisteners.RetryClickListener
import combiners.AccessStateCombiner
import common.CommentsFeature
import common.PurchaseFlow
import common.ResourceStates
import coordinator.ToolbarCoordinator
import com.evsanor.pressreader.android.core.AppState
import eventfilters.ServiceEventFilter
import gallery.GalleryAdapter
import gestures.DoubleTapTouchListener
import gestures.ScrollCoordinator
import highlight.TextHighlighter
import html.HtmlSizeParser
import imagehandlers.ArticleImagesListener
import imagehandlers.ServiceEventHandler
import imageutils.ImageUtils
import observers.AccessStateObserver
import observers.TextStyleObserver
import purchase.PurchaseCompletedCallback
import purchasecallbacks.PurchaseCancelledCallback
import servicefilters.ServiceChangeFilter
import servicehandlers.ServiceUpdateHandler
import social.profile.ProfileList
import statsclicks.CommentsCountClickListener
import statsclicks.MoreArticlesClickListener
import textformat.LinkifyHelper
import textlisteners.ArticleTextListener

/**
 * ArticleDetailsView provides a view of article.
 */
open class ArticleDetailsView(
        context: Context,
        attrs: AttributeSet?,
        toolbar: Toolbar?,
        swatchDialogHost: View?,
        lifecycleOwner: LifecycleOwner
) : ArticleLayoutBase(context, attrs), TranslationCallback {

    /**
     * Used with !! in initData to build a view for every ad placement whose position matches a
     * paragraph, so it must be set before any article with matching placements is populated.
     */
    @JvmField
    var inlineAdFactory: InlineAdFactory? = null
    /**
     * Supplies the user-bundle and catalog-bundle streams combined in checkPages and is refreshed
     * by loadAuthorStatus; while it is null, isPublicationAccessEnabled returns false.
     */
    @JvmField
    var catalogBundleLoader: CatalogBundleLoader? = null
    /**
     * Holds one status subject per channel id; checkPages subscribes to it and loadAuthorStatus
     * fills it, both through !!, and a null value turns publication access off.
     */
    @JvmField
    var userStatusCache: UserStatusCache? = null
    /**
     * loadServiceStatus(service) gives the fourth stream of the access combination in checkPages,
     * so it and service must both be set before checkPages runs.
     */
    @JvmField
    var subscriptionCache: ServiceStatusCache? = null
    /**
     * Read once in the init block to build screenTracker, so a value assigned after construction
     * never reaches the tracker.
     */
    @JvmField
    var analyticsTracker: AnalyticsTracker? = null
    /**
     * Asked for the ARTICLE placements once per paragraph in initData, with !!.
     */
    @JvmField
    var adsRepository: AdsRepository? = null
    /**
     * Gives the automatic target language for the article's source language in populates, with !!.
     */
    @JvmField
    var translationSettings: AutoTranslationRepository? = null
    /**
     * The full-screen gallery dialog; showArticleGalleryWith opens no second one while this one is
     * showing.
     */
    @JvmField
    var dialog: Dialog? = null
    /**
     * Host callbacks; the translation paths and the related-stories listener call it with !!, so
     * it must be set before populates, while menu, close and toolbar calls skip a null listener.
     */
    @JvmField
    var listener: ArticleDetailsListener? = null
    /**
     * Fallback for getReadingMapMaxScroll while the scroll content has not been measured yet.
     */
    @JvmField
    var detailsMaxHeight: Int = 0
    /**
     * Created by populates only when comments are allowed; the next populates removes it from
     * layout and releases it before deciding whether to create a new one.
     */
    @JvmField
    var commentsThreadView: RawCommentsThreadView? = null
    /**
     * Images collected from the article, minus the header image (startFullOnItem) and minus those
     * moved into inlineImages; what is left goes to imagesView.load, so no image is shown twice.
     */
    @JvmField
    var multiImages: ArrayList<Article2>? = null
    /**
     * null means the inline selection has not been made for the current article; populates and
     * showOriginalArticle reset it to null so initData selects again.
     */
    @JvmField
    var inlineImages: ArrayList<Article2>? = null
    /**
     * Only the views built for article.media; release clears their image requests.
     */
    @JvmField
    var images: LinkedList<ImageView>? = null
    /**
     * Every image view in the body, inline and media, rebuilt on each full initData; tapGesture
     * checks them so a double tap on an image does not close the article.
     */
    @JvmField
    var vImages: ArrayList<ImageView>? = null
    /**
     * Set by showMoreArticlesFrom when a purchase starts; release cancels it.
     */
    @JvmField
    var purchaseFlow: PurchaseFlow? = null
    /**
     * Used as the tag in hideOverImageInfo when sections may be shown but the article has no home
     * section; it wins over the first category.
     */
    @JvmField
    var explicitHashtag: String? = null
    /**
     * The article exactly as passed to populates; article may later be replaced by a translation,
     * and showOriginalArticle restores this one.
     */
    @JvmField
    var originalArticle: Article? = null
    /**
     * The header image chosen for originalArticle, restored together with it.
     */
    @JvmField
    var originalImage: Article2? = null
    /**
     * Used for every request made here; isPaywallVisible dereferences it with !!, so populates
     * must run before any visibility or access check.
     */
    @JvmField
    var service: Service? = null
    /**
     * Replaced by initVoteControllerIfNecessary, which clears the previous controller's
     * subscription first.
     */
    @JvmField
    var voteController: VoteController? = null
    /**
     * SmartFlow turns off the paywall and preview decisions and hides the source line of
     * non-magazine articles; TextView enables automatic translation and the auto-translation
     * badge.
     */
    @JvmField
    var mode: ArticleViewMode? = null
    /**
     * The author profile loaded in populates; updateFollowState reads it to show or hide the
     * follow button.
     */
    @JvmField
    var userProfile: UserProfile? = null
    /**
     * The current target language; null means the original text is shown, and
     * getTranslatedLanguageIso reports its code.
     */
    @JvmField
    var translationData: Translations.Language? = null

    /**
     * Set by loadArticle; refreshDetailsLayoutVisibility shows the progress view for it only when
     * neither the preview nor the paywall applies.
     */
    @JvmField
    var isLoading: Boolean = false
    /**
     * Holds the single article fetch; loadArticle clears it first, so only the latest request can
     * deliver a result.
     */
    @JvmField
    val loadDisposables = CompositeDisposable()
    /**
     * Holds the pending translation request; setTranslationData clears it before starting another,
     * so a slow earlier language cannot overwrite a newer one.
     */
    @JvmField
    val translationDisposables = CompositeDisposable()
    /**
     * Event bus subscriptions from the init block plus the author profile requests from populates;
     * only release clears it.
     */
    @JvmField
    val eventDisposables = CompositeDisposable()
    /**
     * Holds the combined access subscription; checkPages clears it first, so one access stream
     * feeds accessStateUpdate at a time.
     */
    @JvmField
    val accessDisposables = CompositeDisposable()
    /**
     * Together with showSectionInNewspaperMode it lets hideOverImageInfo show the section tag.
     */
    @JvmField
    var newspaperMode: Boolean = false
    /**
     * Keyed by Pair(display id, language code); setTranslationData reports a cached entry right
     * away when its data is true, and reports Loading otherwise.
     */
    @JvmField
    val translationCache = HashMap<Pair<*, *>, Resource<*>>()

    // Closes the article on double tap unless the touch started on an image or on the vote panel
    @JvmField
    val tapGesture: DoubleTapTouchListener = object : DoubleTapTouchListener() {
        // Set on each touch that starts on the header image, a body image or the vote panel, and
        // reset on the next down, so only double taps on plain content close the view.
        var doubleTapHandled = false
        // Reused for every hit test, so no Rect is allocated per touch event.
        val tempRect = Rect()

        override fun onDoubleTap() {
            // Closing also needs the article_close_on_double_tap resource to be true, so layouts
            // or configurations can turn the gesture off.
            if (this@ArticleDetailsView.context.resources
                            .getBoolean(R.bool.article_close_on_double_tap) && !doubleTapHandled) {
                this@ArticleDetailsView.hidePopup()
            }
        }

        // Runs at the start of each gesture; the first view hit sets the flag and the rest are not
        // tested.
        override fun onDown(event: MotionEvent) {
            doubleTapHandled = false
            val view = this@ArticleDetailsView.image
            if (view != null && isInside(view, event)) {
                return
            }
            val imageViews = this@ArticleDetailsView.vImages
            if (imageViews != null) {
                for (imageView in imageViews) {
                    if (isInside(imageView, event)) {
                        return
                    }
                }
            }
            val voteView = this@ArticleDetailsView.findViewById<View>(R.id.vote_root_view)
            if (voteView != null) {
                // The result is ignored on purpose: isInside sets doubleTapHandled as a side
                // effect when the touch is on the vote panel.
                isInside(voteView, event)
            }
        }

        // Tests the raw event point against the view's visible on-screen rectangle and sets
        // doubleTapHandled on a hit.
        fun isInside(view: View, event: MotionEvent): Boolean {
            view.getGlobalVisibleRect(tempRect)
            if (tempRect.contains(event.x.toInt(), event.y.toInt())) {
                doubleTapHandled = true
                return true
            }
            return false
        }

        override fun onLongPress() {}
    }

    /**
     * Set by populates when one of the article's notes is a continuation link; the continue button
     * is shown only when this holds and no other access button or progress view is visible.
     */
    @JvmField
    var hasContinuation: Boolean = false
    /**
     * The LiveData fields carry values from Rx streams to observers bound to lifecycleOwner, so
     * updates reach the view only while that owner is active.
     */
    @JvmField
    val articleLoadedStateUpdate = MutableLiveData<ArticleStatusEvent>()
    @JvmField
    val textStyleUpdate = MutableLiveData<ArticleTextStyler.TextScaleChangedEvent>()
    @JvmField
    val accessStateUpdate = MutableLiveData<Resource<Quadruple<ProfileList, List<UserBundle>, List<Bundle>, IssueAccessState>>>()
    /**
     * Combined result of user status, user bundles, catalog bundles and issue access; every
     * has*Access check reads it through dataOrNull and returns false when there is no data.
     */
    @JvmField
    var accessState: Resource<Quadruple<ProfileList, List<UserBundle>, List<Bundle>, IssueAccessState>>
    @JvmField
    val config: AppConfiguration
    @JvmField
    val session: AppState
    @JvmField
    val userNotification: DialogFactory
    @JvmField
    val pageController: ActivityProvider
    @JvmField
    val screenTracker: ScreenTracker

    /**
     * Its type decides isPopup in the base class, so it must be looked up before the toolbar icon
     * is chosen.
     */
    lateinit var scrollContainer: View
    @JvmField
    var image: ImageView? = null
    @JvmField
    val overSwatchImage: ImageView
    lateinit var title: TextView
    @JvmField
    var titleOnImage: TextView? = null
    @JvmField
    var articleTags: TagsPanel? = null
    @JvmField
    val tags: TextView
    @JvmField
    val hashTagOnImage: TextView
    @JvmField
    val copyright: TextView?
    lateinit var text: ArticleText
    @JvmField
    val progress: View
    @JvmField
    val signin_btn: View
    @JvmField
    val paywall_btn: View
    @JvmField
    val tryagain_btn: View
    @JvmField
    val continue_reading_btn: Button
    lateinit var imagesView: ArticleImages
    @JvmField
    val postAuthorContainer: View
    @JvmField
    val postAuthorAvatar: AvatarView
    @JvmField
    val postAuthorTitle: TextView
    @JvmField
    val postAuthorDate: TextView
    @JvmField
    var sourceContainer: View? = null
    @JvmField
    var sourceByline: TextView? = null
    @JvmField
    val sourceTitle: TextView?
    @JvmField
    val followButton: TextView
    lateinit var subtitle: TextView
    @JvmField
    val article_title: TextView
    @JvmField
    val article_title_img: TextView
    @JvmField
    val stats_more_text: TextView
    @JvmField
    val stats_more: View
    @JvmField
    val stats_comments_text: TextView
    @JvmField
    val stats_comments: View
    @JvmField
    val stats_separ: View
    @JvmField
    val stats_container: View
    @JvmField
    val translationBadgeView: TranslationBadgeView
    @JvmField
    var layout: LinearLayout? = null
    @JvmField
    val toolbar: Toolbar
    @JvmField
    val swatchDialogHost: View?
    lateinit var translationDisclaimer: View
    @JvmField
    val relatedStories: RelatedStoriesView

    /**
     * Injection runs first because screenTracker is built from analyticsTracker. The layout is
     * then inflated with the DayNight theme before any findViewById lookup.
     */
    init {
        Injector.instance.inject(this)
        accessState = Resource.IdleState()
        config = AppComponent2.get().appConfiguration
        session = AppComponent2.get().appState
        userNotification = AppComponent2.get().dialogFactory
        pageController = AppComponent2.get().activityProvider
        screenTracker = ScreenTracker(ScreenInfo("Articles", 1), analyticsTracker)
        LayoutInflater.from(getThemedContext(context)).inflate(getLayoutId(), this)
        findViewById<View>(R.id.details_tint)
        scrollContainer = findViewById(R.id.scroll_container)
        image = findViewById(R.id.image)
        overSwatchImage = findViewById(R.id.image_toolbar_tint)
        title = findViewById(R.id.title)
        titleOnImage = findViewById(R.id.title_onimage)
        articleTags = findViewById(R.id.tags_panel)
        // The hashtag and both article-title views are taken from the passed toolbar when there is
        // one, and from this view's own layout otherwise.
        tags = if (toolbar == null) findViewById(R.id.hashtag) else toolbar.findViewById(R.id.hashtag)
        hashTagOnImage = findViewById(R.id.hashtag_onimage)
        copyright = findViewById(R.id.copyright)
        text = findViewById(R.id.text)
        progress = findViewById(R.id.progress)
        signin_btn = findViewById(R.id.sign_in_button)
        paywall_btn = findViewById(R.id.paywall_button)
        tryagain_btn = findViewById(R.id.try_again_button)
        continue_reading_btn = findViewById(R.id.read_more_button)
        imagesView = findViewById(R.id.articleImages)
        postAuthorContainer = findViewById(R.id.post_author)
        postAuthorAvatar = findViewById(R.id.post_author_avatar)
        postAuthorTitle = findViewById(R.id.post_author_title)
        postAuthorDate = findViewById(R.id.post_author_date)
        sourceContainer = findViewById(R.id.source)
        sourceByline = findViewById(R.id.source_byline)
        sourceTitle = findViewById(R.id.source_title)
        followButton = findViewById(R.id.post_author_follow)
        subtitle = findViewById(R.id.subTitle)
        article_title = if (toolbar == null) findViewById(R.id.article_title) else toolbar.findViewById(R.id.article_title)
        article_title_img = if (toolbar == null) findViewById(R.id.article_title_img) else toolbar.findViewById(R.id.article_title_img)
        stats_more_text = findViewById(R.id.stats_more)
        stats_more = findViewById(R.id.stats_more_parent)
        stats_comments_text = findViewById(R.id.stats_comments)
        stats_comments = findViewById(R.id.stats_comments_parent)
        stats_separ = findViewById(R.id.stats_separ)
        stats_container = findViewById(R.id.stats_container)
        translationBadgeView = findViewById(R.id.article_translation_badge_view)

        // The header styles are applied here and again by applyTextStyles below, which also styles
        // the author views and any body children.
        ArticleTextStyler.INSTANCE.applyArticleHeadlineStyles(title, subtitle, null)
        titleOnImage?.let { ArticleTextStyler.INSTANCE.applyHeadlineStyle(it) }
        sourceByline?.let { ArticleTextStyler.INSTANCE.applyCaptionStyle(it) }
        if (sourceTitle != null) {
            ArticleTextStyler.INSTANCE.applyBylineStyle(sourceTitle)
        }
        if (copyright != null) {
            ArticleTextStyler.INSTANCE.applyCaptionStyle(copyright)
        }

        layout = findViewById(R.id.article_content)
        imagesView.setListener(ArticleImagesListener(this))

        applyTextStyles()

        // isPopup reads scrollContainer (or the subclass override), so the close icon or the back
        // arrow is picked only after the views are bound; both icons call hidePopup.
        this.toolbar = toolbar ?: findViewById(R.id.toolbar)
        this.swatchDialogHost = swatchDialogHost
        if (isPopup()) {
            this.toolbar.setNavigationIcon(R.drawable.ic_close)
        } else {
            this.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp)
        }

        this.toolbar.setNavigationOnClickListener { hidePopup() }

        translationDisclaimer = findViewById(R.id.translation_disclaimer)
        relatedStories = findViewById(R.id.related_stories)

        val translation_original = translationDisclaimer.findViewById<TextView>(R.id.tv_show_original)
        translation_original.paintFlags = 8
        translation_original.setOnClickListener { showOriginalArticle() }

        signin_btn.setOnClickListener { handleSignIn(this) }
        // Retry, sign in, paywall and translation-info buttons are wired once here; their handlers
        // read the current article and state when clicked.
        tryagain_btn.setOnClickListener(RetryClickListener(this, 3))
        paywall_btn.setOnClickListener { showMoreArticlesFrom(this) }
        translationDisclaimer.findViewById<View>(R.id.iv_translated_info)
                .setOnClickListener(ButtonClickHandler(this, 3))

        // Observers are tied to lifecycleOwner, so they stop receiving when that owner is no
        // longer active, with no manual unsubscribe.
        articleLoadedStateUpdate.observe(lifecycleOwner, ArticleStateObserver(this))
        textStyleUpdate.observe(lifecycleOwner, TextStyleObserver(this, 1))
        accessStateUpdate.observe(lifecycleOwner, AccessStateObserver(this, 1))

        // Frequency 0 is the framework's setting with no hyphenation; the same flag is applied to
        // image captions and snippet views built later.
        if (AppComponent2.get().appConfiguration.features.disableHyphenation) {
            article_title.hyphenationFrequency = 0
            subtitle.hyphenationFrequency = 0
            title.hyphenationFrequency = 0
        }

        // Article status events go into articleLoadedStateUpdate on the main thread; service
        // events pass ServiceEventFilter first. Both stay subscribed until release.
        eventDisposables.add(EventBus.listen(ArticleStatusEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { articleLoadedStateUpdate.value = it })
        val serviceEvents = EventBus.listen(ServiceEvent::class.java)
        eventDisposables.add(serviceEvents.filter(ServiceEventFilter)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ServiceEventHandler(this, 3)))
    }

    /**
     * Uses the issue's date when the article belongs to an issue, otherwise the source's creation
     * date, both with date_format_2 and the default locale.
     */
    private fun getDate(): String {
        val df = resources.getString(R.string.date_format_2)
        val article = article
        val newspaper = article.issue
        return if (newspaper != null) newspaper.formatDate(df, Locale.getDefault())
        else article.source.formatCreated(df, Locale.getDefault())
    }

    /**
     * The visible display frame is empty before the window is laid out, so a height of 0 falls
     * back to the display's full height in pixels.
     */
    private fun getImageMaxHeight(): Int {
        val rect = Rect()
        ActivityProvider.getActivity(context).window.decorView.getWindowVisibleDisplayFrame(rect)
        val height = rect.height()
        return if (height == 0) resources.displayMetrics.heightPixels else height
    }

    /**
     * Assumes the source title sits in a LinearLayout; any other parent would make the cast throw.
     */
    private fun setSourceTitleMargin(topMargin: Int) {
        if (sourceTitle != null) {
            val params = sourceTitle.layoutParams as LinearLayout.LayoutParams
            params.topMargin = topMargin
            sourceTitle.layoutParams = params
        }
    }

    /**
     * Needs an article source and paywallEnabled in the configuration; unlike isPaywallActive it
     * ignores the user's access.
     */
    fun isPaywallEnabled(): Boolean {
        return hasArticleSource() && config.content.paywallEnabled
    }

    /**
     * Adds !hasFullAccess, so it stays true while access data has not arrived.
     */
    fun isPaywallActive(): Boolean {
        return hasArticleSource() && config.content.paywallEnabled && !hasFullAccess()
    }

    /**
     * True only for articles with a source when the configured access type is
     * RequiresSubscription.
     */
    fun isSubscriptionRequired(): Boolean {
        return hasArticleSource() && config.content.accessType == AppConfiguration.AccessType.RequiresSubscription
    }

    // Whether only the first part of the article text may be shown
    fun isSeltaNixDetailsEnabled(): Boolean {
        // SmartFlow never uses the access rules below and shows a preview only when the article
        // lacks full text.
        if (mode != ArticleViewMode.SmartFlow) {
            // In Bookmarks mode with subscription access in use, the preview holds until a
            // successful access state proves paywall full access, an issue subscription, or a
            // publication subscription or bundle. While access is loading or has failed, the
            // preview stays on.
            if (config.reading.accessMode == AppConfiguration.AccessMode.Bookmarks) {
                if (isSubscriptionRequired() && (isPublicationAccessEnabled() || isPaywallEnabled())) {
                    if (ResourceStates.isSuccess(accessState)) {
                        if (isPaywallEnabled() && hasFullAccess()
                                || isSubscriptionRequired() && (accessState.dataOrNull()?.fourth?.hasSubscription() ?: false)) {
                            return false
                        }
                        if (isPublicationAccessEnabled() && (hasSubscriptionAccess() || hasBundleAccess())) {
                            return false
                        }
                    }
                    return true
                }
                return !article.hasFullText()
            }
            // && binds tighter than ||, so an enabled paywall alone enters this branch. For
            // example, with a paywall and a successful access state whose bundle check passes, the
            // result is false and the full text is shown.
            if (isSubscriptionRequired() && isPublicationAccessEnabled() || isPaywallEnabled()) {
                return !(ResourceStates.isSuccess(accessState) && (hasSubscriptionAccess() || hasBundleAccess() || hasFullAccess()))
            }
            // Outside these access schemes, only a missing full text forces the preview.
            return !article.hasFullText()
        }
        return !article.hasFullText()
    }

    /**
     * Opens the gallery on the tapped image; the position is the image's index in the article's
     * collected images, and a second call while the dialog is showing does nothing.
     */
    fun showArticleGalleryWith(itemInFull: Article2?) {
        if (itemInFull == null) {
            return
        }
        val current = dialog
        if (current != null && current.isShowing) {
            return
        }
        dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar)
        val gallery = ArticleGallery(context, null)
        dialog!!.setContentView(gallery)
        // The dismiss listener gets the gallery so the gallery can react when the dialog closes.
        dialog!!.setOnDismissListener(GalleryDismissListener(gallery))
        val originArticles = article.collectImages()
        gallery.setAdapter(GalleryAdapter(gallery, originArticles, localIssue))
        gallery.setCurrentItem(originArticles.indexOf(itemInFull))
        dialog!!.show()
    }

    /**
     * Hands the media URL to whatever app handles ACTION_VIEW; NEW_TASK lets the call work when
     * this view's context is not an activity.
     */
    fun showImage(media: ArticleMedia) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(media.url))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * Refills the header from the current article; populates and showOriginalArticle call it after
     * the article changes.
     */
    fun resetTitle() {
        // Each null or empty caption line hides both the plain and the on-image title.
        if (article.getCaptionLine(true) != null && article.getCaptionLine(true).text != null
                && !TextUtils.isEmpty(article.getCaptionLine(true).text)) {
            fillTitle()
        } else {
            title.visibility = View.GONE
            titleOnImage!!.visibility = View.GONE
        }

        val articleSubtitle = article.headline
        val subtitleText = articleSubtitle?.text
        if (articleSubtitle != null && subtitleText != null && !TextUtils.isEmpty(subtitleText)) {
            subtitle.text = getDetectedNumberSpannable(article.headline.text)
            subtitle.visibility = View.VISIBLE
        } else {
            subtitle.visibility = View.GONE
        }

        // A 22dp gap above the source title, for example 66 px at density 3; the masthead and logo
        // branches below set it to 0 because they show an image in place of text.
        setSourceTitleMargin((22 * DisplayUtils.density).toInt())

        val showSource = config.content.showSource
        // The source row is hidden when there is no issue and no source may be shown, and in
        // SmartFlow for non-magazines.
        if (article.issue == null && (!showSource || article.source == null)) {
            sourceContainer!!.visibility = View.GONE
        } else if (!isMagazine() && mode == ArticleViewMode.SmartFlow) {
            sourceContainer!!.visibility = View.GONE
        } else {
            sourceContainer?.visibility = View.VISIBLE

            val byline = sourceByline
            if (byline != null) {
                // Magazines show their fallback title and the date joined by a middle dot,
                // linkified; other articles show just the date.
                if (isMagazine()) {
                    val bylineText = article.getFallbackTitle().text + " \u00b7 " + getDate()
                    byline.text = bylineText
                    LinkifyHelper.linkify(byline)
                } else {
                    byline.text = getDate()
                }
            }

            // The text is set first so it stays visible if no image can be found or decoded; any
            // leftover drawable from a previous article is cleared.
            if (!hideSourceTitle() && sourceTitle != null && sourceTitle.visibility == View.VISIBLE) {
                sourceTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                sourceTitle.text = if (article.issue != null) article.issue.getTitle() else article.source.getCreatorName()

                val newspaper = article.issue
                // The source title image is chosen in this order: the issue's local white masthead
                // file, then the issue thumbnail at 24dp loaded through Glide, then the app logo
                // tinted with colorPrimary.
                if (!showAppLogoAsSource() && newspaper != null) {
                    val masthead = newspaper.getLocalIssue()?.whiteMastheadFile
                    if (masthead != null && masthead.exists()) {
                        try {
                            val bm = BitmapFactory.decodeFile(masthead.absolutePath)
                                    ?: throw IOException("Masthead could not be decoded")
                            sourceTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                                    BitmapDrawable(article_title.resources, bm))
                            sourceTitle.text = null
                            setSourceTitleMargin(0)
                        } catch (error: Throwable) {
                            ErrorLogger.log(error)
                        }
                    } else if (newspaper.hasThumbnail()) {
                        val imageSize = (24 * DisplayUtils.density).toInt()
                        val imageUrl = newspaper.getThumbnailUrl(imageSize)
                        Glide.with(article_title.context).asBitmap().load(imageUrl).into(ArticleImageTarget(this))
                    }
                } else {
                    val logo = resources.getDrawable(R.drawable.logo_toolbar).mutate()
                    val value = TypedValue()
                    context.theme.resolveAttribute(R.attr.colorPrimary, value, true)
                    DrawableCompat.setTint(logo, value.data)
                    sourceTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, logo)
                    sourceTitle.text = null
                    setSourceTitleMargin(0)
                }
            }
        }

        // The tags panel is always refilled and made clickable; it is hidden when the article has
        // no extras.
        articleTags?.let {
            val visibility = if (article.extras.size == 0) View.GONE else View.VISIBLE
            it.isClickable = true
            it.setListener(ReportCallback(this))
            it.setTags(article.extras)
            it.visibility = visibility
        }

        val articleCopyright = article.subhead
        if (articleCopyright != null && !TextUtils.isEmpty(articleCopyright.text)) {
            copyright!!.text = article.subhead.text
            copyright.visibility = View.VISIBLE
            LinkifyHelper.linkify(copyright)
        } else {
            copyright!!.visibility = View.GONE
        }
    }

    /**
     * Rebuilds the body from scratch, either as a one-paragraph preview or as the full flow with
     * inline images, ads and media. Image width is capped at MINUS_FIT_CENTER.
     */
    fun initData() {
        val maxWidth = Math.min(MINUS_FIT_CENTER, getImageMaxWidth())
        try {
            text.removeAllViews()
            // The same test decides between the preview and the full flow for the whole method, so
            // it is read once here.
            val usesFlow = isPaywallVisible() || isSeltaNixDetailsEnabled()
            var listSections: List<ArticleParagraph>
            if (usesFlow) {
                // Only the first paragraph without markup is shown, or the first paragraph if there is none
                val paragraphs = article.getParagraphs()
                val firstParagraph = ArrayList<ArticleParagraph>(1)
                listSections = firstParagraph
                if (!paragraphs.isEmpty()) {
                    // The first paragraph without spans is preferred; if every paragraph has
                    // spans, the very first is used. An article with no paragraphs leaves the list
                    // empty and nothing is added.
                    val plain = paragraphs.firstOrNull { it.spans.isEmpty() }
                    if (plain != null) {
                        firstParagraph.add(plain)
                    } else {
                        listSections = paragraphs.subList(0, 1)
                    }
                }
            } else {
                listSections = article.getParagraphs()
            }

            // Takes the header image out of multiImages so the images strip does not repeat it.
            val current = currentImage
            if (current != null) {
                startFullOnItem(current)
            }
            text.setListener(ArticleTextListener(this))
            text.setArticleViews(title, subtitle, sourceByline, copyright)
            if (usesFlow) {
                if (listSections.isEmpty()) {
                    return
                }
                val view = getSnippetTextView(listSections[0])
                val previewLines = config.reading.previewLines
                // A negative previewLines leaves the preview unbounded; 0 or more fixes the number
                // of lines.
                if (previewLines >= 0) {
                    view.setLines(previewLines)
                }
                text.addView(view)
                return
            }

            // Views from the previous build were removed with removeAllViews, so the tracked image
            // list starts empty too.
            vImages = ArrayList()
            // Inline images are chosen once per article. For example, with maxWidth 1260, an
            // 800x600 image and a 2000 px screen, the scaled height 945 is under 1800 and 600
            // exceeds 200, so the image goes inline.
            if (inlineImages == null && !article.isPartial && !usesFlow) {
                val size = multiImages!!.size
                inlineImages = ArrayList(size)
                val imageMaxHeight = getImageMaxHeight()
                for (item in multiImages!!) {
                    val imageSize = item.layoutRect
                    val height = imageSize.height
                    val width = imageSize.width
                    if (maxWidth * 1.0f / width * height < imageMaxHeight * 0.9 && height > width * 0.25) {
                        inlineImages!!.add(item)
                    }
                    // At most one image fewer than the number of paragraphs is taken, so each
                    // image can sit between two paragraphs.
                    if (inlineImages!!.size == listSections.size - 1) {
                        break
                    }
                }
                // Chosen images leave multiImages so they appear only inline and not again in the
                // images strip.
                for (item in inlineImages!!) {
                    multiImages!!.remove(item)
                }
            }

            // The article caption becomes an annotation block placed before the paragraphs.
            if (article.getCaption() != null && !TextUtils.isEmpty(article.getCaption().text)) {
                text.addView(getTextView(ArticleParagraph(ArticleParagraph.TYPE_ANNOTATION, article.getCaption().text)))
            }

            // Inline images are spread evenly between the paragraphs
            val inline = inlineImages
            // For example, 6 paragraphs and 2 images give a step of 2: after paragraph 2, 2/2 = 1
            // > 0 places image 0, and after paragraph 4, 4/2 = 2 > 1 places image 1.
            val step = if (inline != null && inline.size > 0) {
                listSections.size * 1.0f / (inlineImages!!.size + 1)
            } else {
                0.0f
            }
            var counter = 0.0f
            var inlineIndex = 0
            for (index in listSections.indices) {
                val section = listSections[index]
                // The paragraph's type code selects the builder; unknown codes get the snippet
                // builder with bold, italic and link spans.
                when (section.type) {
                    1 -> text.addView(getTextView(section))
                    2 -> text.addView(getQuoteTextView(section))
                    3 -> text.addView(getHtmlTextView(section))
                    else -> text.addView(getSnippetTextView(section))
                }
                // A placement's position is 1-based: position 3 puts its ad right after the
                // paragraph at index 2, padded by 15dp above and below.
                for (placement in adsRepository!!.getPlacements(AdScreen.ARTICLE)) {
                    if (placement != null && index == placement.position - 1) {
                        val adLayout = FrameLayout(context)
                        adLayout.addView(inlineAdFactory!!.createView(context, placement, AdClickHandler,
                                NoOpAdCallback, NoOpAdCallback, NoOpAdCallback))
                        val padding = (15 * DisplayUtils.density).toInt()
                        adLayout.setPadding(0, padding, 0, padding)
                        text.addView(adLayout)
                    }
                }
                counter += 1.0f
                val inlineList = inlineImages
                if (inlineList != null && inlineList.size > 0 && step != 0.0f
                        && (counter / step).toInt() > inlineIndex && inlineIndex < inlineImages!!.size) {
                    val item = inlineImages!![inlineIndex]
                    val nextIndex = inlineIndex + 1
                    val view = LayoutInflater.from(getThemedContext(text.context))
                            .inflate(R.layout.article_flow_layout_text_image, text, false) as ViewGroup
                    val imageView = view.findViewById<ImageView>(R.id.image)
                    // Height keeps the image's proportions at maxWidth; without a usable width the
                    // view wraps its content.
                    if (maxWidth > 0) {
                        val imageSize = item.layoutRect
                        val height = imageSize.height.toFloat()
                        val scaledHeight = (maxWidth * 1.0f / imageSize.width * height).toInt()
                        imageView.layoutParams = RelativeLayout.LayoutParams(maxWidth, scaledHeight)
                    } else {
                        imageView.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    }
                    view.setOnClickListener { showArticleGalleryWith(item) }
                    val imageTitle = view.findViewById<TextView>(R.id.image_title)
                    if (imageTitle != null) {
                        val caption = item.caption
                        if (caption != null && !TextUtils.isEmpty(caption.text)) {
                            imageTitle.text = item.caption.text
                            imageTitle.visibility = View.VISIBLE
                        }
                    }
                    // imageTitle is read with !! here, so the inline image layout must contain
                    // image_title when hyphenation is disabled.
                    if (AppComponent2.get().appConfiguration.features.disableHyphenation) {
                        imageTitle!!.hyphenationFrequency = 0
                    }
                    val requestManager = Glide.with(imageView)
                    val url = ImageUtils.getImageUrl(item, maxWidth, true)
                    ErrorLogger.log("Creating online url %s", url)
                    requestManager.load(url).into(imageView)
                    vImages!!.add(imageView)
                    text.addView(view)
                    inlineIndex = nextIndex
                }
            }

            // Media items get their own views after all paragraphs; a video already shown as the
            // header image is skipped.
            val media = article.media
            images = LinkedList()
            if (media != null) {
                for (item in media) {
                    val current2 = currentImage
                    if (current2 is ArticleVideo && current2.media.equals(item)) {
                        continue
                    }
                    val view = LayoutInflater.from(context)
                            .inflate(R.layout.article_flow_layout_text_image, text, false) as ViewGroup
                    val imageView = view.findViewById<ImageView>(R.id.image)
                    if (maxWidth > 0 && item.height > 0 && item.width > 0) {
                        val height = item.height.toFloat()
                        val scaledHeight = (maxWidth * 1.0f / item.width * height).toInt()
                        imageView.layoutParams = RelativeLayout.LayoutParams(maxWidth, scaledHeight)
                    } else {
                        imageView.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    }
                    images!!.add(imageView)
                    vImages!!.add(imageView)
                    view.setOnClickListener { showImage(item) }
                    // The thumbnail is scaled to a square bound of the item's larger side; when
                    // the item has no size, maxWidth is used, or the screen size when maxWidth is
                    // 0.
                    Glide.with(context).asBitmap().load(item.thumbnailUrl).into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            val point = DisplayUtils.getScreenSize(this@ArticleDetailsView.context)
                            var max = Math.max(item.width, item.height)
                            if (max == 0) {
                                max = Math.max(if (maxWidth == 0) point.x else maxWidth, if (maxWidth == 0) point.y else maxWidth)
                            }
                            val preparedBitmap = BitmapScaler.scale(resource, max, max)
                            ImageUtils.applyDensity(preparedBitmap)
                            imageView.setImageBitmap(preparedBitmap)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {}
                    })
                    text.addView(view)
                }
            }
        } catch (e: IOException) {
            ErrorLogger.log(e)
        }
    }

    /**
     * The caption line is highlighted once and shared by both title views; hideOverImageInfo then
     * shows the plain one.
     */
    fun fillTitle() {
        val titleText = getDetectedNumberSpannable(if (article.getCaptionLine(true) != null) article.getCaptionLine(true).text else "")
        title.text = titleText
        titleOnImage!!.text = titleText
        hideOverImageInfo()
    }

    /**
     * Removes the header image from multiImages. An exact match is removed. Otherwise, with more
     * or fewer than one image, the first with the same articleId or regionGuid goes. A single
     * remaining image is treated as the header and cleared.
     */
    fun startFullOnItem(art: Article2) {
        val items = multiImages!!
        if (items.contains(art)) {
            items.remove(art)
        } else if (items.size != 1) {
            for (item in items) {
                // An item is skipped only when both its article id and region guid differ from the
                // header image.
                if (item.articleId != art.articleId) {
                    val uuid = item.regionGuid
                    if (uuid == null || !uuid.equals(art.regionGuid)) {
                        continue
                    }
                }
                items.remove(item)
                // Returning right after the removal ends the loop before the list is iterated
                // again after it changed.
                return
            }
        } else {
            items.clear()
        }
    }

    /**
     * Shows the article in translationData's language, reporting progress through
     * listener.onTranslationStateChanged.
     */
    override fun setTranslationData(translationData: Translations.Language) {
        val original = originalArticle
        // When the full original is already in the requested language, no request is made: the
        // original is restored and the state goes back to idle.
        if (original != null && !original.isPartial && original.language.equals(translationData.code)) {
            showOriginalArticle()
            listener!!.onTranslationStateChanged(Resource.IdleState(), article)
            return
        }
        // A cached positive result is reported at once; otherwise the listener sees Loading until
        // the request finishes.
        val cached = translationCache[Pair(article.getDisplayId(), translationData.code)]
        if (cached != null && cached.dataOrNull() as Boolean) {
            listener!!.onTranslationStateChanged(cached as Resource<Boolean>, article)
        } else {
            listener!!.onTranslationStateChanged(Resource.LoadingState(), article)
        }
        this.translationData = translationData
        // Cancels any earlier translation so only the newest language can deliver a result.
        translationDisposables.clear()
        val disposables = translationDisposables
        val id = article.getDisplayId().toString()
        val code = translationData.code
        var translatedArticle: Single<Article>? = null
        // Reuses an article already held by ArticleRequests.pendingArticles when an entry matches
        // this language code and display id, so no new request is sent.
        for (cachedArticle in ArticleRequests.pendingArticles.filterIsInstance<ArticleRequests.ArticleKey>()) {
            if (cachedArticle.articleId.equals(code) && cachedArticle.article.getDisplayId().equals(id)) {
                translatedArticle = Single.just(cachedArticle.article)
                break
            }
        }
        if (translatedArticle == null) {
            // Otherwise the article is requested by its display id with lng set to the target
            // code; mapping to Article runs on the io scheduler and the handler gets the code
            // before delivery.
            val request = RestRequest(service, "articles/GetArticle")
            request.addQueryParameter("key", id)
            request.addQueryParameter("options", "1")
            request.addQueryParameter("lng", code)
            request.addQueryParameter("useContentProxy", "true")
            translatedArticle = request.get()
                    .observeOn(Schedulers.io())
                    .map(ResponseMapper(0))
                    .cast(Article::class.java)
                    .doOnSuccess(TranslatedArticleHandler(code, 0))
        }
        // Success and failure are handled on the main thread by consumers that get this view and
        // the requested language.
        disposables.add(translatedArticle!!
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ArticleConsumer(this, translationData, 0), ArticleErrorConsumer(this, translationData)))
    }

    /**
     * Loads a new article into the view and resets every per-article state, so one view can be
     * reused for several articles; analytics tracking of the read starts before anything else.
     */
    fun populates(
            article: Article,
            serv: Service,
            sectionTag: String?,
            itemInFull: Article2?,
            mode: ArticleViewMode?,
            sourceText: Translations.Language?
    ) {
        val readEvent = ArticleReadEvent()
        readEvent.setup(article.getAnalyticsId(), 1.0f, 1.0f, true, article.language, article.sourceLanguage, article.origin)
        screenTracker.start(readEvent)
        val maxImageWidth = getImageMaxWidth()
        this.mode = mode
        this.sectionTag = sectionTag
        this.article = article
        originalArticle = article
        translationData = sourceText
        service = serv
        // Scrolls back to the top so a reused view does not open the new article at the old
        // position.
        scrollContainer.scrollTo(0, 0)
        // The previous comments thread is removed and released before anything else, so its
        // requests cannot touch the new article.
        val commentsView = commentsThreadView
        if (commentsView != null) {
            layout!!.removeView(commentsView)
            commentsThreadView!!.release()
            commentsThreadView = null
        }
        multiImages = this.article.collectImages() as ArrayList<Article2>
        inlineImages = null
        hasContinuation = false
        // Must run before setImage and initData, which both read currentImage.
        initArticleImage(article, itemInFull)
        setImage(maxImageWidth)

        // When sources are not shown as a row, an author block with avatar and date is shown, and
        // the author's profile is loaded to update the follow button.
        if (hasArticleSource()) {
            if (!config.content.showSource) {
                sourceContainer!!.visibility = View.GONE
                postAuthorContainer.visibility = View.VISIBLE
                postAuthorTitle.text = article.source.getCreatorName()
                postAuthorDate.text = article.source.formatMediumDate()
                postAuthorAvatar.setAvatar(article.source.getCreatorName(), article.source.getIconUrl())
                val authorId = article.source.getChannelId()
                eventDisposables.add(
                        RestRequest(AppComponent2.get().serviceManager.getCurrentService(),
                                StringBuilder("social/profiles/").append(URLEncoder.encode(authorId)).append("/full").toString())
                                .get()
                                .map { ProfileMapper.invoke(it) }
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe { profile ->
                                    userProfile = profile
                                    updateFollowState()
                                })
                followButton.setOnClickListener(FollowClickListener(this, authorId))
            }
            // Any access type other than Free starts the access check for this source.
            if (config.content.accessType != AppConfiguration.AccessType.Free) {
                checkPages(article.source)
            }
        }

        // Only the first continuation link is used; it labels and wires the continue button.
        for (link in this.article.notes) {
            if (link.rel == ContinuationType.Continuation) {
                hasContinuation = true
                continue_reading_btn.text = link.title ?: link.text
                continue_reading_btn.setOnClickListener(ViewClickListener(this, link, 0))
                break
            }
        }

        // Without an issue there is no vote panel. With the comments feature, an unrestricted
        // session and comments enabled, a comments thread is added when the article allows
        // commenting, and the vote panel is set up. Without the feature but otherwise allowed,
        // only votes are shown.
        if (article.issue == null) {
            findViewById<View>(R.id.vote_root_view).visibility = View.GONE
        } else if (CommentsFeature.isEnabled() && !session.isRestricted() && config.features.commentsEnabled) {
            if (this.article.isCommentingEnabled()) {
                commentsThreadView = RawCommentsThreadView(context, null, CommentsListener(this), serv)
                val padding = context.resources.getDimension(R.dimen.comments_margin_horizontal).toInt()
                commentsThreadView!!.setPadding(padding, 0, padding, 0)
                layout!!.addView(commentsThreadView)
                commentsThreadView!!.load(serv, article, null)
            }
            initVoteControllerIfNecessary()
        } else if (!session.isRestricted() && config.features.commentsEnabled) {
            initVoteControllerIfNecessary()
        } else {
            findViewById<View>(R.id.vote_root_view).visibility = View.GONE
        }

        // Header and body are built after the image and access setup so their visibility rules
        // read the new state.
        scrollContainer.requestLayout()
        resetTitle()
        initData()
        refreshDetailsLayoutVisibility()
        val autoLanguage = translationSettings!!
                .getTargetLanguage(article.sourceLanguage, TranslationScreen.ARTICLE_DETAILS)
        val languageChanged = !Objects.equals(article.sourceLanguage, article.language)
        // Translation wins in this order: an explicit language passed in, then the automatic
        // target language in TextView mode, then the article's own language when it differs from
        // its source language in TextView mode.
        if (sourceText != null) {
            setTranslationData(sourceText)
        } else if (autoLanguage != null && mode == ArticleViewMode.TextView) {
            setTranslationData(autoLanguage)
        } else if (languageChanged && mode == ArticleViewMode.TextView) {
            setTranslationData(Translations.Language(article.language, Locale(article.language).displayName, null))
        } else if (!article.isPartial && !isPaywallVisible()) {
            if (!isSeltaNixDetailsEnabled()) {
                imagesView.load(multiImages, currentImage, localIssue, maxImageWidth)
            }
            ReadingHistory.add(article)
        } else {
            loadArticle(false)
        }

        // Related stories get the same capped image width as the body, and their clicks go to the
        // listener.
        relatedStories.setArticles(article.relatedArticles, Math.min(maxImageWidth, MINUS_FIT_CENTER),
                object : RelatedStoriesView.Listener {
                    override fun onArticleMenu(article: Article) {
                        this@ArticleDetailsView.listener!!.showArticleMenu(article)
                    }

                    override fun onArticleClick(article: Article, view: View) {
                        this@ArticleDetailsView.listener!!.openArticle(article, 0, 0, view)
                    }
                })

        // The stats row shows when either counter is enabled and nonzero. The separator is hidden
        // whenever one of the two entries is hidden.
        if ((config.features.showCommentsCount && this.article.commentsCount != 0)
                || (config.content.showMoreArticles && this.article.moreArticlesCount != 0)) {
            stats_container.visibility = View.VISIBLE
            stats_separ.visibility = View.VISIBLE
            stats_more.visibility = View.VISIBLE
            stats_more_text.visibility = View.VISIBLE
            stats_comments.visibility = View.VISIBLE
            if (this.article.moreArticlesCount > 0 && config.content.showMoreArticles) {
                stats_more_text.text = resources.getString(R.string.more_articles, this.article.moreArticlesCount)
                stats_more.setOnClickListener(MoreArticlesClickListener(this, 4))
            } else {
                stats_more_text.visibility = View.GONE
                stats_more.visibility = View.GONE
                stats_separ.visibility = View.GONE
            }

            val commentsCount = this.article.commentsCount
            if (commentsCount > 0 && config.features.showCommentsCount) {
                stats_comments_text.text = commentsCount.toString()
                stats_comments.setOnClickListener(CommentsCountClickListener(this, 4))
            } else {
                stats_comments.visibility = View.GONE
                stats_separ.visibility = View.GONE
            }
        } else {
            stats_container.visibility = View.GONE
        }

        // The badge starts idle for each article; TextView mode switches it to the
        // auto-translation style.
        setTranslationBadge(Resource.IdleState())
        if (getMode() == ArticleViewMode.TextView) {
            translationBadgeView.setMode(TranslationBadgeView.Mode.AUTO_TRANSLATION)
        } else {
            translationBadgeView.setMode(TranslationBadgeView.Mode.DEFAULT)
        }
        translationBadgeView.setOnClickListener(TranslationBadgeListener(this))
    }

    /**
     * Restores the article from before translation with its header image and rebuilds the header
     * and body; it does nothing more when no original was kept.
     */
    fun showOriginalArticle() {
        translationDisclaimer.visibility = View.GONE
        val original = originalArticle ?: return
        article = original
        multiImages = article.collectImages() as ArrayList<Article2>
        inlineImages = null
        currentImage = originalImage
        translationData = null
        setImage(getImageMaxWidth())
        resetTitle()
        initData()
    }

    /**
     * A single-title app shows its own tinted logo in place of the issue masthead when showAppLogo
     * is set, except in SmartFlow.
     */
    fun showAppLogoAsSource(): Boolean {
        return isSingleTitleApp() && AppComponent2.get().appConfiguration.reading.showAppLogo && mode != ArticleViewMode.SmartFlow
    }

    /**
     * In a single-title app without showAppLogo, the source title of articles with a source is
     * left untouched.
     */
    fun hideSourceTitle(): Boolean {
        return isSingleTitleApp() && !AppComponent2.get().appConfiguration.reading.showAppLogo && hasArticleSource()
    }

    /**
     * Requests the author's status only when its subject needs loading, and marks it Loading first
     * so repeated calls do not send duplicate requests; bundles are refreshed every time.
     */
    fun loadAuthorStatus() {
        val userId = article.source.getChannelId()
        val cache = userStatusCache!!
        val serv = service
        val status = cache.getUserStatusSubject(userId)
        if (ResourceStates.needsLoad(status.value)) {
            status.onNext(Resource.LoadingState())
            val disposables = cache.disposables
            val request = RestRequest(serv,
                    StringBuilder("v2/users/").append(URLEncoder.encode(userId)).append("/full").toString())
                    .get()
            val onSuccess = ItemSuccessHandler(status)
            val onError = ItemErrorHandler(status, cache)
            // The subscription is held by the cache's own disposables, not this view's, so release
            // does not cancel it.
            disposables.add(request
                    .map(ResponseMapper(1))
                    .cast(ProfileList::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ onSuccess(it) }, { onError(it) }))
        }
        catalogBundleLoader!!.refresh()
    }

    /**
     * Restarts the access check: combineLatest emits once all four streams have each produced a
     * value, then again on every change, and each result goes to accessStateUpdate on the main
     * thread.
     */
    private fun checkPages(source: ArticleSource) {
        accessDisposables.clear()
        loadAuthorStatus()
        val userStatus = userStatusCache!!.getUserStatusSubject(source.getChannelId())
        val loader = catalogBundleLoader!!
        val userBundles = loader.listState
        val bundles = loader.bundlesState
        val subscriptionStatus = subscriptionCache!!.loadServiceStatus(service!!)
        accessDisposables.add(
                Observable.combineLatest(userStatus, userBundles, bundles, subscriptionStatus, AccessStateCombiner)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { accessStateUpdate.value = it })
    }

    // Shows the sign in, paywall, progress, retry and continue buttons that fit the current access state
    fun refreshDetailsLayoutVisibility() {
        // Preview mode shows the paywall button once access has loaded, a progress view while
        // loading, and retry after an error. Without an article source it shows the paywall button
        // at once.
        val paywallVisible = isPaywallVisible()
        val previewOnly = isSeltaNixDetailsEnabled()
        val loading = !previewOnly && !paywallVisible && isLoading
        signin_btn.visibility = if (paywallVisible) View.VISIBLE else View.GONE
        var showPaywall = false
        var showProgress = false
        var showRetry = false
        if (previewOnly) {
            showPaywall = true
            if (hasArticleSource()) {
                if (ResourceStates.isLoading(accessState)) {
                    showProgress = true
                    showPaywall = false
                } else if (!ResourceStates.isSuccess(accessState)) {
                    showPaywall = false
                    if (ResourceStates.isError(accessState)) {
                        showRetry = true
                    }
                }
            }
        } else {
            showProgress = loading
        }
        paywall_btn.visibility = if (showPaywall) View.VISIBLE else View.GONE
        progress.visibility = if (showProgress) View.VISIBLE else View.GONE
        tryagain_btn.visibility = if (showRetry) View.VISIBLE else View.GONE
        // Continue reading appears only for continuation articles when no other access control,
        // progress view or paywall is showing.
        continue_reading_btn.visibility = if (!hasContinuation || showPaywall || showProgress || showRetry
                || paywallVisible) View.GONE else View.VISIBLE
    }

    /**
     * The caption row is hidden when there is no image, no image URL or an empty caption.
     */
    fun setImageCaption(gi: Article2?) {
        val caption = findViewById<TextView>(R.id.image_caption)
        if (caption != null) {
            if (gi == null || gi.getUrl() == null || gi.caption == null || TextUtils.isEmpty(gi.caption.text)) {
                caption.visibility = View.GONE
            } else {
                caption.text = gi.caption.text
                caption.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Follow is offered only for another user's public profile; the label and text style show
     * whether the profile is already followed.
     */
    fun updateFollowState() {
        val profile = userProfile
        if (profile != null && !profile.isCurrentUser && !profile.isPrivate) {
            followButton.visibility = View.VISIBLE
            if (userProfile!!.followed) {
                followButton.setText(R.string.following)
                followButton.setTextAppearance(followButton.context, R.style.TextAppearance_AppCompat_Widget_Button)
            } else {
                followButton.setText(R.string.follow)
                followButton.setTextAppearance(followButton.context,
                        R.style.TextAppearance_AppCompat_Widget_Button_Borderless_Colored)
            }
        } else {
            followButton.visibility = View.GONE
        }
    }

    /**
     * Reapplies the current text styles to the header, author views and every body child, so a
     * text scale change needs no rebuild; embedded web views get the new default font size.
     */
    fun applyTextStyles() {
        ArticleTextStyler.INSTANCE.applyArticleHeadlineStyles(title, subtitle, null)
        ArticleTextStyler.INSTANCE.applyHeadlineStyle(titleOnImage)
        ArticleTextStyler.INSTANCE.applyCaptionStyle(copyright)
        ArticleTextStyler.INSTANCE.applyCaptionStyle(postAuthorTitle)
        ArticleTextStyler.INSTANCE.applyCaptionStyle(postAuthorDate)
        sourceByline?.let { ArticleTextStyler.INSTANCE.applyCaptionStyle(it) }
        for (i in 0 until text.childCount) {
            val childAt = text.getChildAt(i)
            if (childAt is TextView) {
                ArticleTextStyler.INSTANCE.applyArticleHeadlineStyles(null, null, childAt)
            } else if (childAt is WebView) {
                val settings = childAt.settings
                val sizeDelta = ArticleTextStyler.INSTANCE.computeScaledSize()
                settings.defaultFontSize = ArticleTextStyler.baseTextSize + sizeDelta
            }
        }
    }

    /**
     * Puts the header into the plain-title state: the image gets a light scrim, the on-image title
     * is hidden and the plain title shown.
     */
    fun hideOverImageInfo() {
        setImageTint(SCRIM_TOOLBAR_COLOR)
        overSwatchImage.visibility = View.GONE
        title.visibility = View.VISIBLE
        titleOnImage!!.visibility = View.GONE
        val content = config.content
        val logTag: String?
        if (content.showSectionInNewspaperMode && newspaperMode || content.showSection) {
            val section = article.homeSection
            if (section != null) {
                logTag = section.title
            } else {
                val categories = article.categories
                logTag = explicitHashtag
                        ?: if (categories != null && !categories.isEmpty()) article.categories.toTypedArray()[0] as String else null
            }
        } else {
            logTag = null
        }
        if (logTag != null) {
            // The configured hashtag prefix is prepended; each tag view follows the visibility of
            // the title it belongs to.
            val showTags = String.format("%s%s", config.content.hashtagPrefix ?: "", logTag)
            tags.text = showTags
            hashTagOnImage.text = showTags
            tags.visibility = title.visibility
            hashTagOnImage.visibility = titleOnImage!!.visibility
        } else {
            tags.visibility = View.GONE
            hashTagOnImage.visibility = View.GONE
        }
        // The parent must be a FrameLayout; its layout parameters are switched to fill it in both
        // directions.
        val params = (parent as FrameLayout).layoutParams
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
    }

    /**
     * Without an explicit item, the lead image is picked for the screen size minus the status bar
     * and stored on the article. Either way the chosen image becomes both the current and the
     * original header image.
     */
    fun initArticleImage(article: Article, itemInFull: Article2?) {
        if (itemInFull == null) {
            val size = DisplayUtils.getScreenSize(context)
            size.y -= DisplayUtils.getStatusBarHeight(context)
            val height = size.y
            article.leadImage = PageSelector(context, size.x, height).selectBestPage(article)
        }
        if (itemInFull != null) {
            currentImage = itemInFull
            originalImage = itemInFull
        } else {
            currentImage = article.leadImage
            originalImage = currentImage
        }
    }

    /**
     * The gesture listener sees every touch before the children do, so double taps are detected
     * even over views that consume the touch.
     */
    final override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        tapGesture.onTouch(this, ev)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Builds an annotation block: body size plus the user's scale delta, annotation background,
     * and 16dp side and bottom margins, for example 32 px at density 2.
     */
    fun getTextView(srcText: ArticleParagraph): TextView {
        val view = TextView(text.context, null, 0)
        val sizeDelta = ArticleTextStyler.INSTANCE.computeScaledSize()
        // Scaled pixels make the body size follow the user's font scale.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, (ArticleTextStyler.baseTextSize + sizeDelta).toFloat())
        if (ArticleTextStyler.INSTANCE.useNativeFonts()) {
            view.typeface = ResourcesCompat.getFont(view.context, R.font.body_font)
            view.setTextColor(ResourcesCompat.getColor(view.context.resources, R.color.article_body_text, null))
        } else {
            view.typeface = ResourcesCompat.getFont(view.context, R.font.merriweather)
        }
        view.setLineSpacing(0f, 1.2f)
        view.text = getDetectedNumberSpannable(srcText.text)
        val params: ViewGroup.MarginLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val dp = 16f
        val margin = (DisplayUtils.density * dp).toInt()
        params.setMargins(margin, 0, margin, margin)
        view.layoutParams = params
        view.setBackgroundResource(R.drawable.annotation_background)
        view.setPadding((dp * DisplayUtils.density).toInt(), 0, 0, 0)
        view.setTextColor(ContextCompat.getColor(context, R.color.colorOnSecondary))
        return view
    }

    /**
     * Popups use the fixed popup width dimension; otherwise the full screen width is used.
     */
    open fun getImageMaxWidth(): Int {
        if (isPopup()) {
            return context.resources.getDimension(R.dimen.article_popup_width).toInt()
        }
        return DisplayUtils.getScreenSize(context).x
    }

    /**
     * Uses the measured height of the scroll content once it is laid out, otherwise
     * detailsMaxHeight.
     */
    open fun getReadingMapMaxScroll(): Int {
        val maxHeight = detailsMaxHeight
        val container = scrollContainer as ViewGroup
        val details = if (container.childCount > 0) container.getChildAt(0) else null
        return if (details != null && details.height > 0) details.height else maxHeight
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun getHtmlTextView(srcText: ArticleParagraph): WebView? {
        val view = WebView(text.context)
        var htmlBlock: ArticleParagraph.Span? = null
        for (block in srcText.spans) {
            if (block.type == ArticleParagraph.SpanType.HTML) {
                htmlBlock = block
                break
            }
        }
        if (htmlBlock == null) {
            return null
        }
        var string = htmlBlock.html ?: ""

        // The text column is the layout width, or the screen width before layout, minus 20dp on
        // each side.
        val layoutWidth = layout!!.width
        val width = (if (layoutWidth == 0) DisplayUtils.getScreenWidth(context) else layoutWidth) -
                (20 * DisplayUtils.density).toInt() * 2

        view.webViewClient = object : WebViewClient() {
            // Every link is passed to the page controller's openUrl and returning true keeps it
            // out of the WebView.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                getPageControllerOf(this@ArticleDetailsView).openUrl(
                        ActivityProvider.getActivity(this@ArticleDetailsView.context),
                        request.url.toString())
                return true
            }
        }

        // A wide viewport is used only when the HTML carries size attributes, which are rescaled
        // below.
        view.settings.useWideViewPort = HtmlSizeParser.hasSize(string)
        view.settings.loadWithOverviewMode = true
        view.webChromeClient = WebChromeClient()
        view.settings.javaScriptEnabled = true
        view.settings.domStorageEnabled = true
        val sizeDelta = ArticleTextStyler.INSTANCE.computeScaledSize()
        view.settings.defaultFontSize = ArticleTextStyler.baseTextSize + sizeDelta
        view.setBackgroundColor(Color.TRANSPARENT)

        var htmlData = "<html><body>"

        // Replaces the width and height attributes of the embedded content so that it fits the text column
        if (HtmlSizeParser.hasSize(string)) {
            val widthAttribute = HtmlSizeParser.WIDTH_REGEX.find(string, 0)?.value ?: "0"
            val widthValue = Integer.parseInt(widthAttribute.filter { it.isDigit() })
            val heightAttribute = HtmlSizeParser.HEIGHT_REGEX.find(string, 0)?.value ?: "0"
            val heightValue = Integer.parseInt(heightAttribute.filter { it.isDigit() })
            val height = if (!widthAttribute.contains('%')) (width * heightValue.toFloat() / widthValue).toInt() else heightValue
            string = string.replace(widthAttribute, " width=\"$width\"").replace(heightAttribute, " height=\"$height\"")
        }

        htmlData += string + "</body></html>"
        // The asset base URL makes relative references in the HTML resolve against the app's
        // assets.
        view.loadDataWithBaseURL("file:///android_asset/", htmlData, "text/html", "UTF-8", null)
        return view
    }

    /**
     * Quotes use the byline style; the top padding of 20 is in raw pixels, while the side and
     * bottom padding are 16dp.
     */
    fun getQuoteTextView(srcText: ArticleParagraph): TextView {
        val view = TextView(text.context, null, 0)
        ArticleTextStyler.INSTANCE.applyBylineStyle(view)
        view.text = getDetectedNumberSpannable(srcText.text)
        val margin = (16 * DisplayUtils.density).toInt()
        view.setPadding(margin, 20, margin, margin)
        view.setTextColor(ContextCompat.getColor(context, R.color.colorOnSecondary))
        return view
    }

    /**
     * Marks the article's highlight text, or nothing when it is null, using the article's
     * highlight mode; every body and title builder passes its text through here.
     */
    fun getDetectedNumberSpannable(string: String?): Spannable {
        val context = text.context
        val article = article
        val highlightText = article.highlightText
        return TextHighlighter.highlight(context, string, highlightText ?: "", article.highlightMode, 0)
    }

    /**
     * Applies bold, italic and link spans at the paragraph's offsets on top of the highlighted
     * text, then linkifies and makes links tappable.
     */
    fun getSnippetTextView(srcText: ArticleParagraph): TextView {
        val view = TextView(getThemedContext(text.context), null, 0)
        if (AppComponent2.get().appConfiguration.features.disableHyphenation) {
            view.hyphenationFrequency = 0
        }
        ArticleTextStyler.INSTANCE.applyBodyStyle(view)

        val editableText = getDetectedNumberSpannable(srcText.text)
        for (block in srcText.spans) {
            when (block.type) {
                ArticleParagraph.SpanType.BOLD -> editableText.setSpan(StyleSpan(Typeface.BOLD), block.start, block.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                ArticleParagraph.SpanType.ITALIC -> editableText.setSpan(StyleSpan(Typeface.ITALIC), block.start, block.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                ArticleParagraph.SpanType.LINK -> editableText.setSpan(URLSpan(block.url), block.start, block.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                else -> {}
            }
        }
        view.text = editableText
        LinkifyHelper.linkify(view)
        view.movementMethod = LinkMovementMethod.getInstance()

        val margin = (16 * DisplayUtils.density).toInt()
        view.setPadding(margin, 0, margin, margin)
        view.setTextColor(ContextCompat.getColor(context, R.color.colorOnSecondary))
        return view
    }

    /**
     * Always builds a new controller for the current article, clearing the old one's subscription
     * first.
     */
    fun initVoteControllerIfNecessary() {
        voteController?.subscription?.clear()
        voteController = VoteController(article, findViewById(R.id.vote_root_view), CompositeDisposable())
    }

    /**
     * Clears every subscription group, the vote and comment subscriptions, analytics tracking,
     * image loads and any purchase in progress; the view should not be used to show articles
     * afterwards.
     */
    fun release() {
        loadDisposables.clear()
        translationDisposables.clear()
        eventDisposables.clear()
        attachDisposables.clear()
        accessDisposables.clear()
        val votes = voteController
        if (votes != null) {
            votes.subscription.clear()
        }
        val commentsView = commentsThreadView
        if (commentsView != null) {
            commentsView.release()
        }
        screenTracker.stop()
        imagesView.disposables.clear()
        val imageViews = images
        if (imageViews != null) {
            for (view in imageViews) {
                ImageRequests.clearView(context, view)
            }
        }
        val flow = purchaseFlow
        if (flow != null) {
            flow.cancel()
        }
    }

    /** The toolbar's menu button: the article's menu, through the listener. */
    fun onMenuClick() {
        listener?.showArticleMenu(article)
    }

    /**
     * Closing is left to the listener; with none set, nothing happens.
     */
    fun hidePopup() {
        val listener = listener
        listener?.close()
    }

    /**
     * Sets isLoading before clearing the old fetch so the progress view shows at once; the handler
     * gets the refresh flag, and errors go to DispatchConsumer.
     */
    fun loadArticle(refresh: Boolean) {
        isLoading = true
        refreshDetailsLayoutVisibility()
        loadDisposables.clear()
        loadDisposables.add(ArticleRequests.getArticle(service, article.getDisplayId().toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ArticleLoadedHandler(this, refresh)) { error -> DispatchConsumer(this, 3).accept(error) })
    }

    /**
     * Kotlin runs property initializers and init blocks in source order, so this is still null
     * while the init block runs and must not be used there.
     */
    private val attachDisposables = CompositeDisposable()

    /**
     * These subscriptions live only while attached; onDetachedFromWindow clears them and a later
     * attach adds fresh ones.
     */
    final override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attachDisposables.add(EventBus.listen(ServiceEvent::class.java)
                .filter(ServiceChangeFilter)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ServiceUpdateHandler(this, 1)))
        attachDisposables.add(EventBus.listen(ArticleTextStyler.TextScaleChangedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { textStyleUpdate.value = it })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attachDisposables.clear()
    }

    /**
     * Every new touch clears the body text selection; interception itself is left to the base
     * class.
     */
    final override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        ev.x
        ev.y
        if (ev.action == MotionEvent.ACTION_DOWN) {
            text.clearSelection()
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Reads the issue access part of the access state; no data yet means no full access.
     */
    fun hasFullAccess(): Boolean {
        if (accessState.dataOrNull() == null) {
            return false
        }
        return accessState.dataOrNull()!!.fourth.hasFullAccess()
    }

    /**
     * An article counts as a magazine when its fallback title has text; this changes the byline
     * and the SmartFlow source rule.
     */
    fun isMagazine(): Boolean {
        return article.getFallbackTitle() != null && !TextUtils.isEmpty(article.getFallbackTitle().text)
    }

    /**
     * Bundle access is checked against the user's bundles, the ids from the profile list and the
     * catalog bundles.
     */
    fun hasBundleAccess(): Boolean {
        val data = accessState.dataOrNull() ?: return false
        return BundleAccess.hasAccess(data.second, data.first.items as List<String>, false, data.third)
    }

    /**
     * The coordinator is told whether a sized header image exists and where scrolling starts; only
     * a ParallaxScrollView forwards scrolls to it.
     */
    fun setupCoordinator(toolbar: Toolbar) {
        val current = currentImage
        val coordinator: ScrollCoordinator = object : ToolbarCoordinator(toolbar, current != null && current.layoutRect != null,
                scrollContainer.scrollY, ToolbarScrollCallback()) {}
        val container = scrollContainer
        if (container is ParallaxOverScrollView) {
            container.setListener(object : ParallaxOverScrollView.Listener {})
        } else if (container is ParallaxScrollView) {
            container.setListener(ParallaxScrollListener(this, container, coordinator))
        }
    }

    /**
     * Subscription access is checked against the catalog bundles and the ids from the profile
     * list.
     */
    fun hasSubscriptionAccess(): Boolean {
        val data = accessState.dataOrNull() ?: return false
        return SubscriptionAccess.hasAccess(data.third, data.first.items as List<String>, false)
    }

    /**
     * Needs a single-title app, both access caches set, and publicationAccess in the reading
     * configuration.
     */
    fun isPublicationAccessEnabled(): Boolean {
        return isSingleTitleApp() && catalogBundleLoader != null && userStatusCache != null
                && AppComponent2.get().appConfiguration.reading.publicationAccess
    }

    /**
     * The base view is a popup only when its scroll container supports parallax and popup articles
     * are enabled; the subclass overrides this.
     */
    open fun isPopup(): Boolean {
        return scrollContainer is ParallaxScrollView && AppComponent2.get().appConfiguration.reading.popupArticles
    }

    /**
     * Shown outside SmartFlow for articles with a source on non-premium services, when the service
     * requires login under RequiresLogin or a paywall is on without full access.
     */
    fun isPaywallVisible(): Boolean {
        val loginRequired = config.content.accessType == AppConfiguration.AccessType.RequiresLogin && service!!.requiresLogin()
        val paywall = config.content.paywallEnabled && !hasFullAccess()
        return mode != ArticleViewMode.SmartFlow && hasArticleSource() && !service!!.isPremium() && (loginRequired || paywall)
    }

    fun hasArticleSource(): Boolean {
        val article = article
        return article != null && article.source != null
    }

    fun isSingleTitleApp(): Boolean {
        return AppComponent2.get().appConfiguration.app.singleTitle
    }

    /**
     * The argument serves as the target image width. 0 means layout is not ready, so the call is
     * posted to run again later.
     */
    fun setImage(maximumHeight: Int) {
        if (maximumHeight == 0) {
            post(SetImageRunnable(this))
            return
        }
        val defaultDisplay = (context.getSystemService("window") as WindowManager).defaultDisplay
        val metrics = DisplayMetrics()
        defaultDisplay.getMetrics(metrics)
        val gi = currentImage
        if (gi != null && gi.layoutRect != null) {
            val size = gi.layoutRect
            // The height keeps the image's proportions but is capped at 67% of the screen. For
            // example, 1080 with a 1200x800 image gives 720, under a 1340 cap on a 2000 px screen.
            val height = Math.min((maximumHeight * 1.0f * size.height / size.width).toInt().toFloat(),
                    metrics.heightPixels * 0.67f).toInt()

            this.image!!.visibility = View.VISIBLE
            this.image!!.layoutParams.height = height
            this.image!!.requestLayout()
            this.image!!.setOnClickListener { showArticleGalleryWith(gi) }
            // Videos show a scaled thumbnail, and a tap opens the video media instead of the
            // gallery.
            if (gi is ArticleVideo) {
                if (height == 0) {
                    this.image!!.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                Glide.with(context).asBitmap().load(ImageUtils.getImageUrl(gi, 0, false)).into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        val media = gi.media
                        var videoMaxSize = Math.max(media.width, media.height)
                        if (videoMaxSize == 0) {
                            videoMaxSize = maximumHeight
                        }
                        val preparedBitmap = BitmapScaler.scale(resource, videoMaxSize, videoMaxSize)
                        ImageUtils.applyDensity(preparedBitmap)
                        this@ArticleDetailsView.image!!.setImageBitmap(preparedBitmap)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
                this.image!!.setOnClickListener { showImage(gi.media) }
            } else {
                ErrorLogger.log(maximumHeight.toString() + " / " + gi.layoutRect.width + " > 1 && " + localIssue + " == null")
                // When the ratio exceeds 1 and there is no local issue, a sized image loads with
                // an unsized thumbnail first; otherwise the unsized image loads with a crossfade.
                if (maximumHeight / gi.layoutRect.width > 1 && localIssue == null) {
                    Glide.with(image!!)
                            .load(ImageUtils.getImageUrl(gi, maximumHeight, true))
                            .priority(Priority.IMMEDIATE)
                            .apply(RequestOptions.bitmapTransform(TopCropTransformation()))
                            .thumbnail(Glide.with(image!!)
                                    .load(ImageUtils.getImageUrl(gi, 0, false))
                                    .apply(RequestOptions.bitmapTransform(TopCropTransformation())))
                            .into(image!!)
                } else {
                    Glide.with(image!!)
                            .load(ImageUtils.getImageUrl(gi, 0, false))
                            .priority(Priority.IMMEDIATE)
                            .apply(RequestOptions.bitmapTransform(TopCropTransformation()))
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(image!!)
                }
            }
            setImageCaption(gi)
            return
        }
        // Without a sized header image, the image is hidden and the plain-title header is shown.
        image!!.visibility = View.GONE
        hideOverImageInfo()
        setImageCaption(currentImage)
    }

    private fun getDialogRouter(): RouterFragment {
        return ActivityProvider.getDialogRouter(context)
    }

    private fun getPageController(): ActivityProvider {
        return pageController
    }

    /**
     * SRC_OVER draws the color over the image, darkening it without hiding it.
     */
    private fun setImageTint(drawable: ColorDrawable) {
        image!!.colorFilter = PorterDuffColorFilter(drawable.color, PorterDuff.Mode.SRC_OVER)
    }

    /**
     * Read in the init block to inflate the layout, so overrides must not depend on instance
     * state.
     */
    open fun getLayoutId(): Int {
        return R.layout.article_flow_layout
    }

    fun getMode(): ArticleViewMode? {
        return mode
    }

    override fun getTranslatedLanguageIso(): String? {
        val language = translationData
        return language?.code
    }

    fun getUserNotification(): DialogFactory {
        return userNotification
    }

    /**
     * Wraps any context in the DayNight base theme so views built here get that theme.
     */
    fun getThemedContext(context: Context): Context {
        return ContextThemeWrapper(context, R.style.Theme_Pressreader_Base_DayNight)
    }

    fun setExplicitHashtag(hashtag: String?) {
        explicitHashtag = hashtag
    }

    fun setListener(listener: ArticleDetailsListener?) {
        this.listener = listener
    }

    fun setMode(mode: ArticleViewMode?) {
        this.mode = mode
    }

    fun setNewspaperMode(newspaperMode: Boolean) {
        this.newspaperMode = newspaperMode
    }

    fun setTranslationBadge(translation: Resource<Boolean>) {
        translationBadgeView.showState(translation)
    }

    /** Shows and hides the host's toolbar as the article scrolls. */
    inner class ToolbarScrollCallback : ToolbarCoordinator.Callback {
        override fun showToolbar() {
            listener?.showToolbar()
        }

        override fun hideToolbar() {
            listener?.hideToolbar()
        }
    }

    companion object {
        init {
            ColorDrawable(Int.MIN_VALUE)
        }

        /**
         * A translucent black scrim laid over the header image by hideOverImageInfo.
         */
        @JvmField
        val SCRIM_TOOLBAR_COLOR = ColorDrawable(0x1A000000)

        /**
         * The 630dp cap on body and related-story image width, computed once from the density, for
         * example 1260 px at density 2.
         */
        @JvmField
        val MINUS_FIT_CENTER = (630 * DisplayUtils.density).toInt()

        /**
         * With publication or paywall access active, the user's ids open the cids screen; with
         * external purchase, sign-in is shown. Otherwise an in-app purchase starts for the
         * article's issue, with callbacks tied to this view.
         */
        @JvmStatic
        fun showMoreArticlesFrom(view: ArticleDetailsView) {
            if (view.isSubscriptionRequired() && view.isPublicationAccessEnabled() || view.isPaywallActive()) {
                val childRefs = view.accessState.dataOrNull()!!.first.items as List<String>
                val args = android.os.Bundle()
                args.putStringArrayList("cids", ArrayList(childRefs))
                view.getPageController().openCids(view.getDialogRouter(), args)
            } else if (view.config.app.externalPurchase) {
                view.getPageController().showSignIn(view.context, false, true, null)
            } else {
                view.purchaseFlow = PurchaseFlow(ActivityProvider.getActivity(view.context))
                view.purchaseFlow!!.setup(view.article.issue.getCatalogId(), view.service)
                val flow = view.purchaseFlow!!
                flow.params.fromArticle = true
                flow.onSuccess = PurchaseCompletedCallback(view)
                flow.autoClose = true
                flow.onCancel = PurchaseCancelledCallback(view)
                flow.onError = PurchaseErrorCallback(view)
                flow.start()
            }
        }

        @JvmStatic
        fun handleReadAction(view: ArticleDetailsView) {
            view.getPageController().showSignIn(view.context, false, true, null)
        }

        @JvmStatic
        fun handleSignIn(view: ArticleDetailsView) {
            view.getPageController().showSignIn(view.context, false, true, null)
        }

        /**
         * These helpers give outside classes access to the view's private members.
         */
        @JvmStatic
        fun getPageControllerOf(view: ArticleDetailsView): ActivityProvider {
            return view.getPageController()
        }

        @JvmStatic
        fun resetSourceTitleMargin(view: ArticleDetailsView) {
            view.setSourceTitleMargin(0)
        }

        @JvmStatic
        fun getDialogRouterOf(view: ArticleDetailsView): RouterFragment {
            return view.getDialogRouter()
        }
    }

    /**
     * Popup state depends on the popup setting and a smallest width of at least 900dp, not on the
     * scroll container, and a popup layout is used.
     */
    open class PopupArticleDetailsView(
            context: Context,
            attrs: AttributeSet?,
            toolbar: Toolbar?,
            swatchDialogHost: View?,
            lifecycleOwner: LifecycleOwner
    ) : ArticleDetailsView(context, attrs, toolbar, swatchDialogHost, lifecycleOwner) {

        final override fun isPopup(): Boolean {
            return AppComponent2.get().appConfiguration.reading.popupArticles && DisplayUtils.smallestWidthDp >= 900
        }

        override fun getLayoutId(): Int {
            return R.layout.popup_article_flow_layout
        }
    }

    /**
     * Host callbacks for menus, navigation, toolbar visibility, closing, loading and translation
     * state.
     */
    interface ArticleDetailsListener {
        fun showArticleMenu(article: Article)

        fun onArticleChanged(article: Article)

        fun openSection(section: com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection)

        fun shareArticle(article: Article)

        fun showToolbar()

        fun hideToolbar()

        fun close()

        fun openArticle(article: Article, sourceId: Int, pageNum: Int, view: View)

        fun onContentLoaded()

        fun onTranslationStateChanged(translation: Resource<Boolean>, currentArticle: Article)

        fun openComments(article: Article)

        fun showTranslationInfo()
    }
}
