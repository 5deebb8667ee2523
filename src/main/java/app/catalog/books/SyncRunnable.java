/*
 * Rx Action whose behaviour is chosen by an int code. Code 0 clears the app's sync manager, and
 * every other code does nothing.
 */
package app.catalog.books;

import app.di2.AppComponent2;

public final class SyncRunnable implements io.reactivex.functions.Action {
    public static final SyncRunnable CLEAR = new SyncRunnable(0);
    public static final SyncRunnable NONE = new SyncRunnable(1);
    public final int action;

    public SyncRunnable(int i) {
        this.action = i;
    }

    @Override
    public final void run() {
        // CLEAR carries 0 and NONE carries 1, so of the two shared instances only CLEAR has an
        // effect when run.
        switch (this.action) {
            case 0:
                AppComponent2.getInstance().getSyncManager().clear();
                return;
            default:
                return;
        }
    }
}
