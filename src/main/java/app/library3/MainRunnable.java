/*
 * Rx completion actions chosen by kind: kind 0 clears the catalog's syncing flag when a sync
 * finishes, and every other kind does nothing.
 */
package app.library3;

import io.reactivex.functions.Action;

public final class MainRunnable implements Action
{
    public static final MainRunnable resetFlagTask = new MainRunnable(0);
    public static final MainRunnable logMainTask = new MainRunnable(1);

    public final int kind;

    public MainRunnable(int kind)
    {
        this.kind = kind;
    }

    @Override
    public void run()
    {
        switch(kind)
        {
            case 0:
                MyLibraryCatalog.syncing = false;
                break;

            default:
                break;
        }
    }
}
