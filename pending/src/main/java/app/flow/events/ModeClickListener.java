/*
 * A click listener with two shared instances told apart by an int mode. On click, only the mode-0
 * instance reads the flow fragment's static covered type; any other mode returns at once.
 */
package app.flow.events;

import android.view.View;

import com.evsanor.pressreader.android.flow.base.FlowFragment;

public final class ModeClickListener implements View.OnClickListener {
    public static final ModeClickListener MODE_ALTERNATE = new ModeClickListener(1);
    public static final ModeClickListener MODE_DEFAULT = new ModeClickListener(0);
    public final int mode;

    public ModeClickListener(int i) {
        this.mode = i;
    }

    @Override
    public final void onClick(View view) {
        if (this.mode != 0) {
            return;
        }
        int coveredType = FlowFragment.coveredType;
    }
}
