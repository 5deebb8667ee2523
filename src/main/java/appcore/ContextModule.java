/*
 * Keeps the application context of the given context, or the given context itself when it has no
 * application context.
 */
package appcore;

import android.content.Context;

/**
 * Gives the core component the application context.
 */
public final class ContextModule {
    public final Context context;

    public ContextModule(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context provideContext() {
        return context;
    }
}
