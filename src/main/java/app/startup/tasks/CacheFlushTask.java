/*
 * Rx Action that flushes the app's hotspot controller; INSTANCE is one shared, stateless instance.
 */
package app.startup.tasks;

import app.di2.AppComponent2;
import io.reactivex.functions.Action;

public final class CacheFlushTask implements Action {
    public static final CacheFlushTask INSTANCE = new CacheFlushTask();

    @Override
    public void run() {
        AppComponent2.get().getHotspotController().flush();
    }

}
