package catalogs;

import io.reactivex.functions.Function;
import session.UserSession;

/**
 * Turns the current session into the URL of a masthead image: the image server's base URL, the
 * image id, PNG encoding and the wanted height in pixels.
 */
public final class RefreshListener implements Function<UserSession, String> {

    public final String imageId;
    public final int height;

    public RefreshListener(String imageId, int height) {
        this.imageId = imageId;
        this.height = height;
    }

    @Override
    public String apply(UserSession session) {
        return session.baseUrl + imageId + "?encoding=png&height=" + height;
    }
}
