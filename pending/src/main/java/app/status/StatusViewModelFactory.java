package app.status;

import dagger.internal.Factory;

/**
 * get() builds a fresh StatusViewModel each time. InstanceHolder shares the factory, not the view
 * model.
 */
public final class StatusViewModelFactory implements Factory<StatusViewModel> {

    public static final class InstanceHolder {
        public static final StatusViewModelFactory INSTANCE = new StatusViewModelFactory();
    }

    @Override
    public final StatusViewModel get() {
        return new StatusViewModel();
    }
}
