/*
 * Declares one method that supplies a non-null RadioAction on request.
 */
package mirovik;

import org.jetbrains.annotations.NotNull;

public interface ViewProvider {
    @NotNull
    RadioAction provide();
}
