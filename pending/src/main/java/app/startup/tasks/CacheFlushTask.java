package app.startup.tasks;

import app.di2.AppComponent2;
import xp.a_2;

/**
 * Shared stateless task that flushes the hotspot controller when run.
 */
public final class CacheFlushTask implements a_2 {
    public static final CacheFlushTask INSTANCE = new CacheFlushTask();

    @Override
    public void run() {
        AppComponent2.get().getHotspotController().flush();
    }

}
