/*
 * Sets the holder's media url to the stored base, a slash and the element's text, so base "d.xml"
 * and text "v.mp4" give "d.xml/v.mp4".
 */
package app.article.model;

import android.sax.EndTextElementListener;

public final class BaseUrlListener implements EndTextElementListener {
    public final MediaRegions.MediaRegionsHolder holder;
    public final String baseUrl;

    @Override
    public final void end(final String s) {
        final MediaRegions.MediaRegionsHolder holder = this.holder;
        holder.media.url = this.baseUrl + "/" + s;
    }

    public BaseUrlListener(final MediaRegions.MediaRegionsHolder holder, final String baseUrl) {
        this.holder = holder;
        this.baseUrl = baseUrl;
    }
}
