/*
 * Single shared click listener that does nothing; reuse INSTANCE wherever a no-op handler is
 * needed.
 */
package app.pageslider;

import android.view.View;

public final class EmptyClickListener implements View.OnClickListener {

    public static final EmptyClickListener INSTANCE = new EmptyClickListener();

    @Override
    public final void onClick(View v) {
    }
}
