/*
 * Stores the text of a finished element into the target that kind selects: a parsed rectangle on
 * the parser's current article, a purchase flag on a library item, or a default title.
 */
package app.article.model;

import android.sax.EndTextElementListener;

import app.library3.IssueDetails;
import app.library3.MyLibraryCatalog;
import app.library3.MyLibraryItem;
import app.ui.MutableRef;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class FieldTextListener implements EndTextElementListener {
    public final int kind;
    public final Object owner;

    public FieldTextListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void end(String text) {
        // kind 0 needs an ArticleParser owner, 1 a MutableRef and any other value a
        // IssueDetails. A mismatched owner throws ClassCastException.
        switch (kind) {
            case 0:
                ((Article2.ArticleParser) owner).article.layoutRect = PageSize.parse(text);
                break;
            case 1: {
                MutableRef ref = (MutableRef) owner;
                ReentrantReadWriteLock lock = MyLibraryCatalog.lock;
                Object item = ref.value;
                // Only the exact text "1" marks the item purchased, and an empty ref changes
                // nothing.
                if (item != null) ((MyLibraryItem) item).isPurchased = "1".equals(text);
                break;
            }
            default: {
                IssueDetails item = (IssueDetails) owner;
                // Removes every whitespace character, so " Daily  News " becomes "DailyNews".
                item.defaultTitle = text.replaceAll("\\s", "");
                break;
            }
        }
    }
}
