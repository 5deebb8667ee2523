package app.status;

import hp.Factory;

/**
 * get() builds a fresh StatusViewModel each time. InstanceHolder shares the factory, not the view
 * model.
 */
public final class StatusViewModelFactory implements Factory {

    public static final class InstanceHolder {
        public static final StatusViewModelFactory INSTANCE = new StatusViewModelFactory();
    }

    @Override
    public final Object get() {
        return new StatusViewModel();
    }
}
