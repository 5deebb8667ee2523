package app.rx;

import errors.RxPlugins;

import java.util.Objects;
import java.util.Set;

import suppliers.Supplier;
import components.DependencyScope;
import listeners.CommentsListener;

/**
 * Resolves dependencies through getProvider and getSetProvider, and wraps subscribeActual with
 * null and error handling.
 */
public abstract class ValueSource implements DependencyScope {

    @Override
    public Object get(Class type) {
        Supplier value = getProvider(type);
        // A type with no provider yields null rather than throwing.
        if (value == null) return null;

        return value.get();
    }

    @Override
    public Set getSet(Class type) {
        // There is no null check here, so getSetProvider must return a provider for every
        // requested type.
        return (Set) getSetProvider(type).get();
    }

    public void subscribe(CommentsListener observer) {
        Objects.requireNonNull(observer, "observer is null");
        try {
            subscribeActual(observer);
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            RxPlugins.onError(e);
            // other failures surface as a NullPointerException that keeps the original cause
            NullPointerException npe = new NullPointerException("subscribeActual failed");
            npe.initCause(e);
            throw npe;
        }
    }

    /**
     * Subscribes the given CommentsListener; called by {@link #subscribe}.
     *
     * @param observer the CommentsListener, not null
     */
    public abstract void subscribeActual(CommentsListener observer);
}
