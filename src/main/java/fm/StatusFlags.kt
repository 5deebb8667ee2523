package fm

import app.ui.MutableRef
import io.reactivex.subjects.BehaviorSubject

/**
 * The app-wide availability flags: whether access is available, whether it is blocked, and the
 * error of the last check (in a MutableRef, which may hold null). Each subject starts empty, which
 * its readers take as false or no error.
 */
class StatusFlags {
    @JvmField
    val availableSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()

    @JvmField
    val blockedSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()

    @JvmField
    val errorSubject: BehaviorSubject<MutableRef<Throwable?>> = BehaviorSubject.create()

    companion object {
        @JvmField
        val INSTANCE = StatusFlags()
    }
}
