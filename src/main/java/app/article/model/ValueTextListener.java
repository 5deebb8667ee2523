/*
 * Applies an element's end text by kind. Kind 0 parses it as the media's PageSize and raises that
 * to at least 60 wide and 50 high. Any other kind sets enableSmart on the library item a
 * MutableRef holds, when it holds one.
 */
package app.article.model;

import android.sax.EndTextElementListener;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.library3.MyLibraryCatalog;
import app.library3.MyLibraryItem;
import app.ui.MutableRef;

public final class ValueTextListener implements EndTextElementListener {
    public final int kind;
    public final Object target;

    @Override
    public final void end(final String s) {
        switch (kind) {
            case 0: {
                final MediaRegions.MediaRegionsHolder mediaRegionsHolder = (MediaRegions.MediaRegionsHolder) target;
                mediaRegionsHolder.media.size = PageSize.parse(s);
                final PageSize size = mediaRegionsHolder.media.size;
                // A null result from PageSize.parse leaves the size null and skips the minimums; a
                // parsed 40x80 becomes 60x80.
                if (size != null) {
                    // enforce a minimum media size of 60x50
                    if (size.width < 60) {
                        size.width = 60;
                    }
                    if (size.height < 50) {
                        size.height = 50;
                    }
                }
                return;
            }
            default: {
                final MutableRef ref = (MutableRef) target;
                // static read kept for its class-initialization side effect
                final ReentrantReadWriteLock lock = MyLibraryCatalog.lock;
                final Object value = ref.value;
                if (value != null) {
                    ((MyLibraryItem) value).enableSmart = Boolean.parseBoolean(s);
                }
                return;
            }
        }
    }

    public ValueTextListener(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }
}
