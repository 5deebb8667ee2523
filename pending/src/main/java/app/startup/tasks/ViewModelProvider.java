/*
 * Creates a new DefaultViewModel on every get call; Holder provides one shared provider, created
 * when Holder is first used.
 */
package app.startup.tasks;

import hp.d_2;

public final class ViewModelProvider implements d_2 {

    public static final class Holder {
        public static final ViewModelProvider INSTANCE = new ViewModelProvider();
    }

    public ViewModelProvider() {
        super();
    }

    @Override
    public Object get() {
        return new DefaultViewModel();
    }
}
