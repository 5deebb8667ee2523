/*
 * Declares accessors for tags, version, payload and name, plus key lookup and request creation
 * from a flag.
 */
package app.sync;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ProfileCallbacks {
    @NotNull List<String> getTags();

    int getVersion();

    Object getPayload();

    Object createRequest(boolean flag);

    Object lookup(@NotNull String key);

    String getName();
}
