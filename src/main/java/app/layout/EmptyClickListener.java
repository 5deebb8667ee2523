/*
 * One shared click listener; onClick only reads OemOrderFragment.Companion, which initializes that
 * class on first access.
 */
package app.layout;

import android.view.View;

public final class EmptyClickListener implements View.OnClickListener {
    public static final EmptyClickListener INSTANCE = new EmptyClickListener();

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        OemOrderFragment.Companion companion = OemOrderFragment.Companion;
    }
}
