package app.translation

import bus.EventBus
import com.evsanor.pressreader.android.core.AppState
import app.config2.AppConfiguration
import app.mirovik.MirovikController
import messages.SettingsChangedEvent
import messages.StateChangedEvent
import profile.UserProfileLoader
import rq.BehaviorSubject
import app.fallback.ErrorFallback
import vp.AndroidSchedulers
import wp.CompositeDisposable

/**
 * A controller for handling the state of auto translation feature.
 */
class AutoTranslationStateController(
    private val reachabilityService: AppState,
    private val mirovikController: MirovikController,
    private val appConfiguration: AppConfiguration,
    private val autoTranslationRepository: AutoTranslationRepository
) {
    /**
     * Seeded with false so subscribers get a value at once and the change check in
     * refreshTranslationState always has a previous value.
     */
    val autoTranslationEnabled: BehaviorSubject<Boolean> = BehaviorSubject.create()
    private var disposables = CompositeDisposable()

    init {
        autoTranslationEnabled.onNext(false)
        disposables.add(mirovikController.observeMirovik(CatalogViewModel(this)))
        disposables.add(reachabilityService.observeReachability(PagePrintingListener(this)))
        // All three events refresh on the main thread. The empty error handler ends a failing
        // stream without an unhandled-error crash.
        disposables.add(
            EventBus.observe(
                StateChangedEvent::class.java
            ).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe(
                { observeServiceAndRefresh() },
                {}
            )
        )
        disposables.add(
            EventBus.observe(
                SettingsChangedEvent::class.java
            ).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe(
                { observeServiceAndRefresh() },
                {}
            )
        )
        disposables.add(
            EventBus.observe(AutoTranslationEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ observeServiceAndRefresh() }, {})
        )
    }

    fun refreshTranslationState() {
        // Offline always yields false. With a mirovik connection only the config flag decides.
        // Otherwise the current service must also grant translation, either by config permission
        // plus authorization or by profile access.
        val enabled = if (!reachabilityService.isOffline()) {
            if (!mirovikController.connectionState.isConnected()) {
                val newspaperService = ErrorFallback.getCurrentService()
                val newspaper =
                    (appConfiguration.userConfig.isTranslationAllowed && newspaperService?.isAuthorized() == true) ||
                        newspaperService?.userProfile?.hasTranslationAccess == true
                newspaper && appConfiguration.translationConfig.isAutoTranslationEnabled
            } else {
                appConfiguration.translationConfig.isAutoTranslationEnabled
            }
        } else false

        // Emits only on a real change, so observers never see the same value twice in a row.
        if (autoTranslationEnabled.value != enabled) {
            autoTranslationEnabled.onNext(enabled)
        }

        with(receiver = autoTranslationRepository) {
            if (enabled) {
                val translationOptions = settings.translation.autoTranslationFlags
                // Bit 1 and bit 2 of the flags are read separately: flags 3 sets both true, flags
                // 2 sets only textPage.
                val articleDetails = (translationOptions and 1) == 1
                val textPage = (translationOptions and 2) == 2
                sectionStates[AutoTranslationSection.ARTICLE_DETAILS] = textPage
                sectionStates[AutoTranslationSection.TEXT_VIEW] = articleDetails
            } else {
                // When disabled, both sections are forced off whatever the stored flags say.
                sectionStates[AutoTranslationSection.ARTICLE_DETAILS] = false
                sectionStates[AutoTranslationSection.TEXT_VIEW] = false
            }
        }
    }

    /**
     * With no service the refresh runs at once. A service without a loaded profile defers the
     * refresh until the profile loads, and a null profile skips it.
     */
    fun observeServiceAndRefresh() {
        val newspaperService = ErrorFallback.getCurrentService()
        if (newspaperService == null || newspaperService.userProfile != null) {
            refreshTranslationState()
        } else {
            disposables.add(
                UserProfileLoader.load(
                    newspaperService
                ).observeOn(AndroidSchedulers.mainThread()).subscribe { profile ->
                    if (profile != null) {
                        refreshTranslationState()
                    }
                }
            )
        }
    }
}
