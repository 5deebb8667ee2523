/*
 * Callback that supplies a non-null Context and receives an onReady notification.
 */
package app.context;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

public interface ContextCallback {
    @NotNull Context getContext();

    void onReady();
}
