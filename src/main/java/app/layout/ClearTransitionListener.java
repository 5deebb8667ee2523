/*
 * Layout transition listener that removes its parent's LayoutTransition after a transition ends,
 * so later layout changes in that parent are not animated.
 */
package app.layout;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

public final class ClearTransitionListener implements LayoutTransition.TransitionListener {
    public final ViewGroup parent;

    public ClearTransitionListener(ViewGroup viewGroup) {
        this.parent = viewGroup;
    }

    @Override // android.animation.LayoutTransition.TransitionListener
    public final void startTransition(LayoutTransition layoutTransition, ViewGroup viewGroup, View view, int i) {
    }

    // Clears the parent's layout transition once it has finished running.
    @Override // android.animation.LayoutTransition.TransitionListener
    public final void endTransition(LayoutTransition transition, ViewGroup viewGroup, View view, int i) {
        // Returns early for a null transition or one still running, for example while other child
        // changes in the same transition have not ended.
        if (!(transition != null && !transition.isRunning())) {
            return;
        }
        LayoutTransition layoutTransition = this.parent.getLayoutTransition();
        if (layoutTransition != null) {
            layoutTransition.removeTransitionListener(this);
        }
        // The parent's transition is set to null even when getLayoutTransition already returned
        // null.
        this.parent.setLayoutTransition(null);
    }
}
