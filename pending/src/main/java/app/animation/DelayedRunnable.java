/*
 * Runnable that an animator posts to its view; when the queue runs it, it calls setShown(true) on
 * the owning animator.
 */
package app.animation;

public final class DelayedRunnable implements Runnable {

    public DelayedRunnable(ViewSlideAnimator owner, int delta) {
        this.owner = owner;
        this.delta = delta;
    }

    public final ViewSlideAnimator owner;

    public final int delta;


    @Override
    public final void run() {
        // both branches show the views
        if (Math.abs(delta) >= 0) {
            owner.setShown(true);
        } else {
            owner.setShown(true);
        }
    }
}
