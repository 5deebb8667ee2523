/*
 * Describes YouTube videos. supports returns true for every URL, so this service acts as the
 * catch-all at the end of MediaServices.
 */
package media;

import android.content.Context;

import com.evsanor.globe2go.android.R;

import org.jetbrains.annotations.NotNull;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class YouTubeService implements MediaService {
    public YouTubeService(Context context) {
        // The key is read but not kept
        context.getString(R.string.google_play_service_api_key);
    }

    @Override
    public boolean supports(@NotNull String url) {
        return true;
    }

    @Override
    public @NotNull MediaInfo describe(@NotNull String url) {
        return new MediaInfo(){{
            title = "YouTube";
            id = extractVideoId(YouTubeService.this, url);
            thumbnailUrl = String.format(Locale.US, "http://img.youtube.com/vi/%s/0.jpg", extractVideoId(YouTubeService.this, url));
        }};
    }

    /**
     * Only a non-blank string starting with "http" is matched. Group 1 is the text after a marker
     * such as "watch?v=" or "youtu.be/", up to the first '#', '&' or '?'. For
     * "…/watch?v=abcdefghijk&t=5" it is "abcdefghijk", which has 11 characters and is returned;
     * any other length gives "".
     */
    public static String extractVideoId(YouTubeService service, String ytUrl) {
        boolean valid = ytUrl != null && ytUrl.trim().length() > 0 && ytUrl.startsWith("http");
        if(valid) {
            Matcher matcher = Pattern.compile("^.*(?:youtu.be/|v/|/u/\\w/|embed/|watch\\?|shared\\?)\\??(?:v)?(?:ci)?=?([^#&?]*)[^$]*", Pattern.CASE_INSENSITIVE).matcher(ytUrl);
            if (matcher.matches()) {
                String id = matcher.group(1);
                if (id != null && id.length() == 11) {
                    return id;
                }
            }
        }
        return "";
    }
}
