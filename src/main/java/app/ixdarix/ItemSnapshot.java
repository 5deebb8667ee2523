/*
 * Holds one library item for an issue view and can be cloned. The clone is shallow, so the copy
 * shares the same item; a clone failure is logged and returns null.
 */
package app.ixdarix;

import app.library3.MyLibraryItem;
import app.logging.ErrorLogger;

public final class ItemSnapshot implements Cloneable {
    public final MyLibraryItem item;

    public ItemSnapshot(MyLibraryItem myLibraryItem) {
        this.item = myLibraryItem;
    }

    @Override
    public final Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            ErrorLogger.log(e);
            return null;
        }
    }
}
