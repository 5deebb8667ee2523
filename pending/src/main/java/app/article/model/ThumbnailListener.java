/*
 * Stores a thumbnail name with spaces encoded as %20 on the holder's media, and registers the
 * address with baseUrl in front through MediaRegions.addUrl. The start listener must already have
 * set baseUrl.
 */
package app.article.model;

import android.sax.EndTextElementListener;

public final class ThumbnailListener implements EndTextElementListener {
    public final MediaRegions.MediaRegionsHolder holder;

    @Override
    public final void end(final String thumbnail) {
        final MediaRegions.MediaRegionsHolder holder = this.holder;
        holder.media.thumbnail = thumbnail.replace(" ", "%20");
        MediaRegions.addUrl(holder.media.baseUrl + holder.media.thumbnail);
    }

    public ThumbnailListener(final MediaRegions.MediaRegionsHolder holder) {
        this.holder = holder;
    }
}
