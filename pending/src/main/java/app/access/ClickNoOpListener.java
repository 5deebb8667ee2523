/*
 * Click listener that takes no visible action when a View is clicked; callers share the single
 * static instance.
 */
package app.access;

import android.view.View;

import com.evsanor.pressreader.android.ui.RadioAction;

public final class ClickNoOpListener implements View.OnClickListener{

    public static final ClickNoOpListener instance = new ClickNoOpListener();

    @Override
    public void onClick(View view) {
        int marker = RadioAction.classMarker;
    }
}
