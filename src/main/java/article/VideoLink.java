package article;

import android.util.Size;
import android.view.ViewGroup;

import com.evsanor.pressreader.android.view.MediaPlayerView;
import com.evsanor.pressreader.android.view.VideoView;

import app.newspaper.actions.RichMediaVideoData;

/**
 * A video or audio clip played over the page, natively or in an embedded web player.
 */
public class VideoLink extends MediaLink {
    /**
     * Media kinds 1 and 2 play in an embedded web player (embedUrl); others play natively.
     */
    public int kind;
    public String embedUrl;
    public boolean embedded;
    public boolean autoplay;
    /**
     * Size of the player on the page, in pixels.
     */
    public Size size = new Size(0, 0);
    /**
     * Rotation of the page in degrees.
     */
    public int orientation;
    public RichMediaVideoData richMediaData;
    public MediaPlayerView view;
    /**
     * Whether the player view was created and added over the page.
     */
    public boolean prepared;

    public VideoLink(Type type) {
        super(type);
    }

    public int mediaKind() {
        return kind;
    }

    @Override
    public boolean isPlaying() {
        return view instanceof VideoView && ((VideoView) view).mVideoView.isPlaying();
    }

    @Override
    public void stop() {
        if (view instanceof VideoView) {
            ((VideoView) view).stop();
        }
    }

    @Override
    public void detach(ViewGroup container) {
        stop();
        if (view != null && view.getParent() == container) {
            container.removeView(view);
        }
        prepared = false;
    }

    /**
     * A player shown full screen closes on back.
     */
    @Override
    public boolean handleBack(ViewGroup container) {
        if (view instanceof VideoView && ((VideoView) view).mFullScreen && view.getParent() == container) {
            detach(container);
            return true;
        }
        return false;
    }
}
