/*
 * Accepts any URL containing the Vimeo domain and takes the id from the text after the last slash.
 * A URL ending "/12345" gives id "12345" and the thumbnail name "12345_640.jpg".
 */
package media;

import org.jetbrains.annotations.NotNull;

import java.util.Locale;

public final class VimeoService implements MediaService {
    @NotNull
    @Override
    public MediaInfo describe(@NotNull String url) {
        return new MediaInfo(){{
            title = "Vimeo";
            id = url.substring(url.lastIndexOf("/") + 1);
            thumbnailUrl = String.format(Locale.US, "https://i.vimeocdn.com/video/%s_640.jpg", url.substring(url.lastIndexOf("/") + 1));
        }};
    }

    @Override
    public boolean supports(@NotNull String url) {
        return url.contains("vimeo.com");
    }
}
