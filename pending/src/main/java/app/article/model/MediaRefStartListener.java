/*
 * Reads a media reference's refType and refId into the shared holder and resolves the reference in
 * one of two ways. For file-based types it loads a local mediaContent_<refId>.xml from dir through
 * holder.fetchXml, and MediaFileStartListener handles its root. For VideoUrl and YouTubeId it
 * splits refId into an id and a url, sets the media type and url directly, and finishes the
 * holder. A file name that would resolve outside dir is dropped before any read.
 */
package app.article.model;

import android.sax.RootElement;
import android.sax.StartElementListener;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Objects;

import app.util.DateFormats;

import org.xml.sax.Attributes;

public final class MediaRefStartListener implements StartElementListener {
    public final MediaRegions.MediaRegionsHolder holder;
    public final File dir;

    @Override
    public final void start(Attributes attributes) {
        final MediaRegions.MediaRegionsHolder holder = this.holder;
        final File dir = this.dir;
        Objects.requireNonNull(holder);
        // RefType.valueOf throws IllegalArgumentException for an unknown name and
        // NullPointerException when the attribute is absent.
        holder.refType = MediaRegions.RefType.valueOf(attributes.getValue("refType"));
        String refId = attributes.getValue("refId");
        MediaRegions.RefType refType = holder.refType;
        if (refType != MediaRegions.RefType.VideoUrl && refType != MediaRegions.RefType.YouTubeId) {
            holder.refId = refId;
            final String fileName = "mediaContent_" + holder.refId + ".xml";
            // Returning here leaves the holder without media content, and finish is not called for
            // it.
            if (!isInside(dir, fileName)) {
                return;
            }
            RootElement root = new RootElement("mediaContent");

            root.setStartElementListener(new MediaFileStartListener(holder));
            holder.fetchXml(dir, fileName, root);
        } else {
            // refId holds "<id>|<url>" for video references
            String[] parts = refId.split("\\|");
            // Any other count, such as "id" with no bar or "a|b|c", leaves refId, the media and
            // the finish step untouched; only refType has been set.
            if (parts.length == 2) {
                holder.refId = parts[0];
                String url = parts[1];
                MediaRegions media = holder.media;
                media.url = url;
                MediaRegions.MediaType type;
                if (holder.refType == MediaRegions.RefType.VideoUrl) {
                    type = MediaRegions.MediaType.video;
                } else {
                    type = MediaRegions.MediaType.youtube;
                }

                media.type = type;
                String videoId = MediaRegions.extractId(url);
                // A VideoUrl whose url yields an id from MediaRegions.extractId is switched to
                // youtube, so the next block replaces its url with that id.
                if (holder.media.type == MediaRegions.MediaType.video) {
                    // static read kept for its class-initialization side effect
                    SimpleDateFormat dateFormat = DateFormats.isoFormat;
                    if (!TextUtils.isEmpty(videoId)) {
                        holder.media.type = MediaRegions.MediaType.youtube;
                    }
                }

                MediaRegions current = holder.media;
                if (current.type == MediaRegions.MediaType.youtube) {
                    current.url = videoId;
                }

                MediaRegions.postProcess(current);
                holder.finish();
            }
        }

    }

    /**
     * Rejects any name containing a forward slash, a backslash or the platform separator. It then
     * compares canonical paths, so a name that resolves outside dir, for example through a link,
     * returns false. A null dir stands for the current directory, and an IOException counts as
     * outside.
     */
    private static boolean isInside(final File dir, final String fileName) {
        if (fileName.indexOf('/') >= 0 || fileName.indexOf('\\') >= 0 || fileName.indexOf(File.separatorChar) >= 0) {
            return false;
        }
        try {
            final File base = dir != null ? dir : new File("");
            final String basePath = base.getCanonicalPath();
            final String filePath = new File(base, fileName).getCanonicalPath();
            final String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    public MediaRefStartListener(final MediaRegions.MediaRegionsHolder holder, final File dir) {
        this.holder = holder;
        this.dir = dir;
    }
}
