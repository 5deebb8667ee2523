/*
 * A single shared click listener whose click reads the flow fragment's static covered type and
 * does nothing else.
 */
package app.flow.events;

import android.view.View;

import com.evsanor.pressreader.android.flow.base.FlowFragment;

public final class DefaultClickListener implements View.OnClickListener {
    /**
     * The listener has no fields, so one shared instance serves every view.
     */
    public static final DefaultClickListener INSTANCE = new DefaultClickListener();

    @Override
    public final void onClick(View view) {
        // the click only reads the fragment's static field
        int coveredType = FlowFragment.coveredType;
    }
}
