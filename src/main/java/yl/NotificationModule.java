/*
 * A Dagger provider: get() takes the current value of the injected provider, casts it to
 * ServiceManager and wraps it in a new NotificationViewModel.
 */
package yl;

import com.evsanor.pressreader.android.core.ServiceManager;

/** Makes a new NotificationViewModel on each get(). */
public final class NotificationModule implements dagger.internal.Provider {
    public final javax.inject.Provider<?> serviceManager;

    public NotificationModule(javax.inject.Provider<?> serviceManager) {
        this.serviceManager = serviceManager;
    }

    @Override
    public Object get() {
        return new NotificationViewModel((ServiceManager) serviceManager.get());
    }
}
