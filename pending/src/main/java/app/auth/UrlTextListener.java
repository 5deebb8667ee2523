/*
 * End-of-text listener for SAX parsing: kinds 0 and 1 both store the text in a MutableRef, and any
 * other kind sets the url of a MediaRegionsHolder's region.
 */
package app.auth;

import android.sax.EndTextElementListener;

import app.article.model.MediaRegions;
import app.ui.MutableRef;

public final class UrlTextListener implements EndTextElementListener {
    public final int kind;
    public final Object target;

    public UrlTextListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String str) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                ((MutableRef) obj).value = str;
                return;
            case 1:
                ((MutableRef) obj).value = str;
                return;
            default:
                MediaRegions.MediaRegionsHolder mediaRegionsHolder = (MediaRegions.MediaRegionsHolder) obj;
                mediaRegionsHolder.region.url = str.replace(" ", "%20");
                if (!mediaRegionsHolder.region.url.startsWith("http")) {
                    mediaRegionsHolder.region.url = "http://" + mediaRegionsHolder.region.url;
                    return;
                }
                return;
        }
    }
}
