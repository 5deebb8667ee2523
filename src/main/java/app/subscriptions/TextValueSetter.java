package app.subscriptions;

import android.sax.EndTextElementListener;

import app.library3.MyLibraryItemDownloader;
import app.ui.MutableRef;

// Type 0 stores the element text in a MutableRef; any other type parses it as an item position.
public final class TextValueSetter implements EndTextElementListener {
    public final int type;
    public final Object target;

    public TextValueSetter(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void end(String text) {
        switch (this.type) {
            case 0:
                ((MutableRef) this.target).value = text;
                return;
            default:
                ((MyLibraryItemDownloader) this.target).item.position = Integer.parseInt(text);
                return;
        }
    }
}
