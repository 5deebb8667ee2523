/*
 * Marks the user session as syncing and then syncs the held service, passing true only when it is
 * not anonymous. The default sync runs only if no service is active afterward, and exceptions are
 * passed on, not rethrown.
 */
package app.action;

import com.evsanor.pressreader.android.core.Service;

import app.di2.AppComponent2;

import xp.a_2;

@SuppressWarnings("All")
public final /* synthetic */ class ServiceSyncWithLoadingRunnable implements a_2 {
    public final /* synthetic */ Service service;

    @Override
    public final void run() {
        Service service = this.service;
        // This is set before the try block, so it is already true whenever either sync runs or
        // throws.
        AppComponent2.get().userSession.setSyncInProgress(true);
        try {
            AppComponent2.get().serviceSync().sync(service, !service.isAnonymous);
            if (AppComponent2.get().serviceRepository().getActiveService() == null) {
                AppComponent2.get().serviceSync().syncDefault();
            }
        } catch (Exception e) {
            gw.a_2.a.d(e);
        }
    }

    public /* synthetic */ ServiceSyncWithLoadingRunnable(Service service) {
        this.service = service;
    }
}
