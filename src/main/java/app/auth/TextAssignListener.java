package app.auth;

import android.sax.EndTextElementListener;

import app.ui.MutableRef;
import app.library3.MyLibraryItemDownloader;

/**
 * Kind 0 stores the element text in a MutableRef. Any other kind sets it as the downloader item's
 * coverUrl (the activation certificate), replacing earlier text.
 */
public final class TextAssignListener implements EndTextElementListener {
    public final int kind;
    public final Object target;

    public TextAssignListener(Object obj, int i) {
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
            default:
                ((MyLibraryItemDownloader) obj).item.coverUrl = str;
                return;
        }
    }
}
