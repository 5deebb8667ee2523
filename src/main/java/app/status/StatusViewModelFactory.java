/*
 * Dagger factory that builds a new StatusViewModel on each get. InstanceHolder lazily holds one
 * shared factory, which Companion exposes as a Provider.
 */
package app.status;

import dagger.internal.Factory;

public final class StatusViewModelFactory implements Factory<StatusViewModel> {

    public static final class InstanceHolder {
        public static final StatusViewModelFactory INSTANCE = new StatusViewModelFactory();
    }

    /** The shared factory, as the view-model graph binds it. */
    public static final class Companion {
        public static final dagger.internal.Provider INSTANCE = InstanceHolder.INSTANCE;
    }

    @Override
    public final StatusViewModel get() {
        // A new instance is built per call; nothing is cached.
        return new StatusViewModel();
    }
}
