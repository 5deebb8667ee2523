/*
 * A mutable box for one library item, left null by the no-argument constructor until it is set.
 */
package app.actions;

import app.library3.MyLibraryItem;

public final class PublicationHolder {
    public MyLibraryItem publication;

    public PublicationHolder() {
    }

    public PublicationHolder(MyLibraryItem myLibraryItem) {
        this.publication = myLibraryItem;
    }
}
