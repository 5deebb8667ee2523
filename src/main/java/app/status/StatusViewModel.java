/*
 * Exposes a LiveData flag that says whether the status counts as available, derived from three
 * StatusFlags subjects: available, blocked and error. The constructor sets the first value. It
 * then subscribes to each subject on the main thread and recomputes from all three current values
 * on every emission. onCleared disposes those subscriptions.
 */
package app.status;

import app.ui.MutableRef;

import fm.StatusFlags;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.CompositeDisposable;

public final class StatusViewModel extends ViewModel {
    @NotNull
    public final MutableLiveData<Boolean> available = new MutableLiveData<>();
    @NotNull
    public final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Available wins outright; otherwise the status is available only when it is not blocked and
     * no error is held. Missing values count as false or no error, so an all-empty state gives
     * true, while blocked true with available false gives false.
     */
    public final boolean computeAvailability() {
        StatusFlags.Companion companion = StatusFlags.Companion;
        StatusFlags flags = StatusFlags.INSTANCE;
        Boolean blocked = flags.blockedSubject.getValue();
        boolean isBlocked = blocked == null ? Boolean.FALSE : blocked;
        Boolean availableValue = flags.availableSubject.getValue();
        boolean isAvailable = availableValue == null ? Boolean.FALSE : availableValue;
        MutableRef errorRef = flags.errorSubject.getValue();
        // The error lives inside a MutableRef, so an empty ref and a missing ref both mean no
        // error.
        Throwable error = errorRef != null ? (Throwable) errorRef.value : null;
        return isAvailable || (!isBlocked && error == null);
    }

    @Override
    public final void onCleared() {
        // Disposing stops the three subscriptions, so the subjects no longer call back into this
        // ViewModel once it is cleared.
        this.disposables.dispose();
    }

    public StatusViewModel() {
        // MutableLiveData.setValue must run on the main thread, so the ViewModel must be
        // constructed there.
        this.available.setValue(computeAvailability());
        StatusFlags.Companion companion = StatusFlags.Companion;
        StatusFlags flags = StatusFlags.INSTANCE;
        // Re-evaluate availability whenever one of the status flags changes.
        Observable availableUpdates = flags.availableSubject.observeOn(AndroidSchedulers.mainThread());
        // The emitted value is ignored; each update rereads all three subjects, so a change in any
        // one flag can flip the result.
        this.disposables.add(availableUpdates.subscribe(status -> available.setValue(computeAvailability())));
        Observable blockedUpdates = flags.blockedSubject.observeOn(AndroidSchedulers.mainThread());
        this.disposables.add(blockedUpdates.subscribe(status -> available.setValue(computeAvailability())));
        Observable errorUpdates = flags.errorSubject.observeOn(AndroidSchedulers.mainThread());
        this.disposables.add(errorUpdates.subscribe(status -> available.setValue(computeAvailability())));
        StatusFlags current = StatusFlags.INSTANCE;
        Boolean blocked = current.blockedSubject.getValue();
        boolean isBlocked = blocked == null ? Boolean.FALSE : blocked;
        Boolean availableValue = current.availableSubject.getValue();
        boolean isAvailable = availableValue == null ? Boolean.FALSE : availableValue;
        if (!isBlocked && !isAvailable) {
            Objects.requireNonNull(StatusFlags.INSTANCE);
        }
    }
}
