/*
 * Completes the offline write that CollectionsRepository.queryActionId prepares. Given an action
 * id found earlier, or null, it updates or inserts the action when the Single it backs is
 * subscribed.
 */
package app.collections3;

import app.offline.OfflineActionFactory;
import app.offline.actions.OfflineAction;
import com.evsanor.pressreader.android.core.Service;

import java.util.concurrent.Callable;

public final class LoadActionCallable implements Callable {
    public final Long actionId;
    public final OfflineAction request;
    public final Service service;

    public LoadActionCallable(Long l, Service service, OfflineAction offlineAction) {
        this.actionId = l;
        this.service = service;
        this.request = offlineAction;
    }

    // Updates the stored offline action when one exists, otherwise inserts a new one.
    @Override // java.util.concurrent.Callable
    public final Object call() {
        Long l = this.actionId;
        Service service = this.service;
        OfflineAction offlineAction = this.request;
        // A null id comes from a null, empty or columnless cursor and means insert. The id is
        // fixed before call() runs, so an action stored in between is not seen.
        if (l != null) {
            return OfflineActionFactory.update(service, offlineAction, l.longValue());
        }
        return OfflineActionFactory.insert(service, offlineAction);
    }
}
