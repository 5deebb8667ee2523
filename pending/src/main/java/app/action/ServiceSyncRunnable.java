/*
 * Syncs the held service when run, passing true as the second argument only for a non-anonymous
 * service, then runs the default sync if no service is active afterward.
 */
package app.action;

import com.evsanor.pressreader.android.core.Service;

import app.di2.AppComponent2;

import xp.a_2;

@SuppressWarnings("All")
public final /* synthetic */ class ServiceSyncRunnable implements a_2 {
    public final /* synthetic */ Service service;

    @Override
    public final void run() {
        Service service = this.service;
        try {
            AppComponent2.get().serviceSync().sync(service, !service.isAnonymous);
            if (AppComponent2.get().serviceRepository().getActiveService() == null) {
                AppComponent2.get().serviceSync().syncDefault();
            }
        } catch (Exception e) {
            // An exception from either sync ends the run here, and none reaches the caller.
            gw.a_2.a.d(e);
        }
    }

    public /* synthetic */ ServiceSyncRunnable(Service service) {
        this.service = service;
    }
}
