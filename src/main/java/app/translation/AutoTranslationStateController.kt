/*
 * Keeps a BehaviorSubject saying whether auto translation is on and mirrors the result into the
 * repository's per-screen section states. State, settings and auto translation events, observed on
 * the main thread, call observeServiceAndRefresh. That method makes sure the current service's
 * user profile is loaded, then recomputes through refreshTranslationState. Errors on these event
 * streams are dropped by empty handlers. All subscriptions share one disposables container,
 * including those returned when objects built with this controller are registered with
 * mirovikController and reachabilityService.
 */
package app.translation

import events.EventBus
import com.evsanor.pressreader.android.core.AppState
import app.config2.AppConfiguration
import app.mirovik.MirovikController
import messages.SettingsChangedEvent
import messages.StateChangedEvent
import profile.UserProfileLoader
import io.reactivex.subjects.BehaviorSubject
import app.fallback.ErrorFallback
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * A controller for handling the state of auto translation feature.
 */
class AutoTranslationStateController(
    private val reachabilityService: AppState,
    private val mirovikController: MirovikController,
    private val appConfiguration: AppConfiguration,
    val autoTranslationRepository: AutoTranslationRepository
) {
    val autoTranslationEnabled: BehaviorSubject<Boolean> = BehaviorSubject.create()
    private var disposables = CompositeDisposable()

    init {
        // Seeded with false so that value is set before refreshTranslationState first compares
        // against it.
        autoTranslationEnabled.onNext(false)
        disposables.add(mirovikController.observe(CatalogViewModel(this)))
        disposables.add(reachabilityService.observeReachability(PagePrintingListener(this)))
        disposables.add(
            EventBus.listen(
                StateChangedEvent::class.java
            ).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe(
                { observeServiceAndRefresh() },
                {}
            )
        )
        disposables.add(
            EventBus.listen(
                SettingsChangedEvent::class.java
            ).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe(
                { observeServiceAndRefresh() },
                {}
            )
        )
        disposables.add(
            EventBus.listen(AutoTranslationEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ observeServiceAndRefresh() }, {})
        )
    }

    fun refreshTranslationState() {
        // Offline always yields false. With a mirovik connection only the config flag decides.
        // Otherwise the current service must also grant translation, either by config permission
        // plus authorization or by profile access.
        val enabled = if (!reachabilityService.isOffline()) {
            if (!mirovikController.isConnected()) {
                val newspaperService = ErrorFallback.service
                val newspaper =
                    (appConfiguration.translationConfig.isTranslationAllowed && newspaperService?.isAuthorized() == true) ||
                        newspaperService?.userProfile?.hasTranslationAccess == true
                newspaper && appConfiguration.translationConfig.isAutoTranslationEnabled
            } else {
                appConfiguration.translationConfig.isAutoTranslationEnabled
            }
        } else false

        // Emits only on a real change, so subscribers never see the same value twice in a row.
        if (autoTranslationEnabled.value != enabled) {
            autoTranslationEnabled.onNext(enabled)
        }

        with(receiver = autoTranslationRepository) {
            if (enabled) {
                // Each section reads one bit of autoTranslationFlags, so flags 3 turns both on and
                // 0 turns both off; when disabled, both are forced off whatever the flags hold.
                val translationOptions = settings.translation.autoTranslationFlags
                val articleDetails = (translationOptions and 1) == 1
                val textPage = (translationOptions and 2) == 2
                sectionStates[TranslationScreen.ARTICLE_DETAILS] = textPage
                sectionStates[TranslationScreen.TEXT_VIEW] = articleDetails
            } else {
                sectionStates[TranslationScreen.ARTICLE_DETAILS] = false
                sectionStates[TranslationScreen.TEXT_VIEW] = false
            }
        }
    }

    fun observeServiceAndRefresh() {
        val newspaperService = ErrorFallback.service
        // With no current service there is no profile to wait for, and a loaded profile needs no
        // fetch, so both cases refresh at once.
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
