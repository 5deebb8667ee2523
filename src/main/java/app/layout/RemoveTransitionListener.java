/*
 * Layout transition listener that waits until a transition has fully ended, then detaches itself
 * from its parent's LayoutTransition and clears that transition.
 */
package app.layout;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

public final class RemoveTransitionListener implements LayoutTransition.TransitionListener {
    public final ViewGroup parent;

    public RemoveTransitionListener(ViewGroup viewGroup) {
        this.parent = viewGroup;
    }

    @Override // android.animation.LayoutTransition.TransitionListener
    public final void startTransition(LayoutTransition layoutTransition, ViewGroup viewGroup, View view, int i) {
    }

    // Drops the parent's layout transition once it has finished running.
    @Override // android.animation.LayoutTransition.TransitionListener
    public final void endTransition(LayoutTransition transition, ViewGroup viewGroup, View view, int i) {
        // A null transition or one still running leaves everything in place, so the listener acts
        // at a later end.
        if (!(transition != null && !transition.isRunning())) {
            return;
        }
        LayoutTransition layoutTransition = this.parent.getLayoutTransition();
        if (layoutTransition != null) {
            layoutTransition.removeTransitionListener(this);
            // The parent's transition is cleared only when one is still set; with none, nothing
            // changes.
            this.parent.setLayoutTransition(null);
        }
    }
}
