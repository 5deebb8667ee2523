package app.status;

import app.ui.MutableRef;

import fm.StatusFlags;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import p1.MutableLiveData;
import p1.ViewModel;

import up.Observable;

import vp.AndroidSchedulers;

import wp.CompositeDisposable;

/**
 * Exposes availability derived from the blocked, available and error subjects of StatusFlags.
 */
public final class StatusViewModel extends ViewModel {
    @NotNull
    public final MutableLiveData<Boolean> available = new MutableLiveData<>();
    @NotNull
    public final CompositeDisposable disposables = new CompositeDisposable();

    public final boolean computeAvailability() {
        StatusFlags.Companion companion = StatusFlags.Companion;
        StatusFlags flags = StatusFlags.INSTANCE;
        Boolean blocked = flags.blockedSubject.u();
        // A subject without a value counts as false. A missing error reference counts as no error.
        boolean isBlocked = blocked == null ? Boolean.FALSE : blocked;
        Boolean availableValue = flags.availableSubject.u();
        boolean isAvailable = availableValue == null ? Boolean.FALSE : availableValue;
        MutableRef errorRef = flags.errorSubject.u();
        Throwable error = errorRef != null ? (Throwable) errorRef.value : null;
        // Explicit availability wins. Otherwise it is available unless blocked or an error is
        // present. Blocked with no error gives false, and available=true gives true even when
        // blocked.
        return isAvailable || (!isBlocked && error == null);
    }

    @Override
    public final void onCleared() {
        // Disposing stops the flag subscriptions once the ViewModel is cleared.
        this.disposables.d();
    }

    public StatusViewModel() {
        // Seeded before subscribing, so observers see a value even if no flag ever emits.
        this.available.k(computeAvailability());
        StatusFlags.Companion companion = StatusFlags.Companion;
        StatusFlags flags = StatusFlags.INSTANCE;
        // Re-evaluate availability whenever one of the status flags changes.
        Observable availableUpdates = flags.availableSubject.n(AndroidSchedulers.a());
        // Each subscription recomputes from all three flags and ignores the emitted value, so
        // emission order does not matter.
        this.disposables.b(availableUpdates.o(status -> available.k(computeAvailability())));
        Observable blockedUpdates = flags.blockedSubject.n(AndroidSchedulers.a());
        this.disposables.b(blockedUpdates.o(status -> available.k(computeAvailability())));
        Observable errorUpdates = flags.errorSubject.n(AndroidSchedulers.a());
        this.disposables.b(errorUpdates.o(status -> available.k(computeAvailability())));
        StatusFlags current = StatusFlags.INSTANCE;
        Boolean blocked = current.blockedSubject.u();
        boolean isBlocked = blocked == null ? Boolean.FALSE : blocked;
        Boolean availableValue = current.availableSubject.u();
        boolean isAvailable = availableValue == null ? Boolean.FALSE : availableValue;
        if (!isBlocked && !isAvailable) {
            Objects.requireNonNull(StatusFlags.INSTANCE);
        }
    }
}
