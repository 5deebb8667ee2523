/*
 * Single-method callback receiving the non-null Animator whose animation has finished.
 */
package app.gridviews;

import android.animation.Animator;

import org.jetbrains.annotations.NotNull;

public interface AnimatorCallback {
    void onAnimationDone(@NotNull Animator animator);
}
