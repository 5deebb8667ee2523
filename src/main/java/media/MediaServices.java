/*
 * Returns the description from the first registered service that accepts the URL. Vimeo must stay
 * ahead of YouTube, whose supports accepts every URL, so with the list as built the throw is never
 * reached.
 */
package media;

import app.di2.AppComponent2;

import java.util.ArrayList;

public final class MediaServices {
    public static ArrayList<MediaService> resolvers = new ArrayList<MediaService>(2){{
        add(new VimeoService());
        add(new YouTubeService(AppComponent2.getInstance().appContext));
    }};

    public static MediaInfo resolve(String url) {
        for(MediaService service: resolvers) {
            if (service.supports(url))
                return service.describe(url);
        }

        throw new RuntimeException("Service not matched");
    }
}
