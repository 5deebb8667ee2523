package article;

import android.view.ViewGroup;

import android.text.TextUtils;
import android.util.Size;

import app.article.model.MediaRegions;

import java.util.ArrayList;

/**
 * A rich media link on a page: a video, a YouTube or audio clip, an image gallery or a web page.
 * The page reader opens it; media that play over the page are VideoLinks.
 */
public class MediaLink {
    public enum Type {
        video, youtube, audio, imageGallery, webView
    }

    public Type type;
    /**
     * The page the link was opened on; set by the reader.
     */
    public int pageNumber;
    /**
     * For a gallery: the ids of its images.
     */
    public ArrayList<String> imageIds;
    /**
     * For a web view link: the address to open.
     */
    public String href;

    public MediaLink(Type type) {
        this.type = type;
    }

    public boolean isPlaying() {
        return false;
    }

    public void stop() {
    }

    /**
     * Removes whatever the link shows from the container.
     */
    public void detach(ViewGroup container) {
    }

    /**
     * Back pressed while the link is open: true when the link consumed it.
     */
    public boolean handleBack(ViewGroup container) {
        return false;
    }

    /**
     * The link a media region of a page opens: videos and audio clips play over the page (a
     * YouTube clip in the embedded web player), a picture or gallery opens the image gallery with
     * its addresses, and web content opens its address.
     */
    public static MediaLink fromRegion(MediaRegions region) {
        MediaRegions.postProcess(region);
        switch (region.type) {
            case video:
            case youtube:
            case audio: {
                Type type = region.type == MediaRegions.MediaType.youtube ? Type.youtube
                        : region.type == MediaRegions.MediaType.audio ? Type.audio : Type.video;
                VideoLink video = new VideoLink(type);
                video.kind = type == Type.youtube ? 1 : 0;
                video.embedUrl = !TextUtils.isEmpty(region.videoUrl) ? region.videoUrl : region.url;
                video.href = video.embedUrl;
                video.pageNumber = region.pageNumber;
                if (region.size != null) {
                    video.size = new Size(region.size.width, region.size.height);
                }
                return video;
            }
            case web: {
                MediaLink link = new MediaLink(Type.webView);
                link.href = !TextUtils.isEmpty(region.webViewUrl) ? region.webViewUrl : region.url;
                link.pageNumber = region.pageNumber;
                return link;
            }
            default: {
                MediaLink link = new MediaLink(Type.imageGallery);
                ArrayList<String> ids = new ArrayList<>();
                if (region.urls != null && !region.urls.isEmpty()) {
                    ids.addAll(region.urls);
                } else if (!TextUtils.isEmpty(region.url)) {
                    ids.add(region.url);
                }
                link.imageIds = ids;
                link.pageNumber = region.pageNumber;
                return link;
            }
        }
    }
}
