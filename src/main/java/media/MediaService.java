/*
 * Contract for a media source: supports tests a URL, and describe builds its MediaInfo.
 */
package media;

import org.jetbrains.annotations.NotNull;

public interface MediaService {
    boolean supports(@NotNull String url);
    @NotNull MediaInfo describe(@NotNull String url);
}
