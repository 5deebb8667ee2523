package com.evsanor.pressreader.android.core.layout.expunges;

import android.graphics.RectF;
import android.sax.EndTextElementListener;

import app.library3.MyLibraryItemDownloader;
import app.ui.MutableRef;

/**
 * Text of an activation answer element. Kind 0: target is a MutableRef holding the Expunge being
 * read, and the text is one of its rectangles. Kind 1: target is the downloader, and the
 * text is a thumbnail URL (ThumbnailUrlsByWidth) for its content cache.
 */
public final class RectTextListener implements EndTextElementListener {

    public final Object target;
    public final int kind;

    public RectTextListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void end(String body) {
        switch (kind) {
            case 0: {
                Expunge expunge = ((MutableRef<Expunge>) target).value;
                RectF rect = Expunge.parseRect(body);
                if (expunge != null && rect != null) {
                    expunge.rects.add(rect);
                }
                break;
            }
            default: {
                MyLibraryItemDownloader downloader = (MyLibraryItemDownloader) target;
                if (body != null && !body.trim().isEmpty()) {
                    synchronized (downloader.contentCache.urls) {
                        downloader.contentCache.urls.add(body.trim());
                    }
                }
                break;
            }
        }
    }
}
