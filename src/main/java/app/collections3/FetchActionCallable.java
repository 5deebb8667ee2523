/*
 * Saves a typed offline action for a service, built from a title, a token and a type code. The
 * action is inserted, or written over an equal stored one, and the factory's result is returned.
 */
package app.collections3;

import app.offline.OfflineActionFactory;
import app.offline.actions.OfflineAction;
import app.offline.actions.TypedOfflineAction;
import com.evsanor.pressreader.android.core.Service;

import java.util.concurrent.Callable;

public final class FetchActionCallable implements Callable {
    public final Service service;
    public final String title;
    public final String token;
    public final int type;

    public FetchActionCallable(String str, String str2, int i, Service service) {
        this.title = str;
        this.token = str2;
        this.type = i;
        this.service = service;
    }

    // Reuses the id of an equal stored action when one exists.
    @Override // java.util.concurrent.Callable
    public final Object call() {
        String str = this.title;
        String str2 = this.token;
        int i = this.type;
        Service service = this.service;
        TypedOfflineAction request = new TypedOfflineAction(str, str2, i);
        // The cast requires find to return a TypedOfflineAction or null, otherwise it throws.
        OfflineAction existing = (TypedOfflineAction) OfflineActionFactory.find(request, service);
        if (existing == null) {
            return OfflineActionFactory.insert(service, request);
        }
        // The new request's content is stored under the existing action's id, so a repeat call
        // reuses that id instead of adding a second action.
        return OfflineActionFactory.update(service, request, existing.id);
    }
}
