/*
 * Click listener whose onClick does nothing; it holds no state, so its shared INSTANCE can be
 * reused.
 */
package app.action;

import android.view.View;

public final /* synthetic */ class NoOpClickListener implements View.OnClickListener {
    public static final /* synthetic */ NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(View view) {
    }
}
