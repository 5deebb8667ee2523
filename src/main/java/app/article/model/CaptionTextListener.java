/*
 * Routes an element's end text by kind. Kind 0 stores it as the media caption, and kind 1 stores
 * it as the cover image name of the library item a MutableRef holds, when it holds one. Any other
 * kind only checks that the target is a non-null gift-allocation holder.
 */
package app.article.model;

import android.sax.EndTextElementListener;

import java.util.Objects;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.api.GiftAllocation;
import app.library3.MyLibraryCatalog;
import app.library3.MyLibraryItem;
import app.ui.MutableRef;

public final class CaptionTextListener implements EndTextElementListener {
    public final int kind;
    public final Object target;

    @Override
    public final void end(final String caption) {
        switch (kind) {
            case 0:
                ((MediaRegions.MediaRegionsHolder) target).media.caption = caption;
                return;
            case 1: {
                final MutableRef ref = (MutableRef) target;
                // static read kept for its class-initialization side effect
                final ReentrantReadWriteLock lock = MyLibraryCatalog.lock;
                final Object value = ref.value;
                if (value != null) {
                    ((MyLibraryItem) value).coverImageName = caption;
                }
                return;
            }
            default: {
                // A target of another type makes the cast throw ClassCastException; the text
                // itself is not used.
                Objects.requireNonNull((GiftAllocation.GiftAllocationHolder) target);
                return;
            }
        }
    }

    public CaptionTextListener(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }
}
