/*
 * Moves a tab indicator drawable between two tabs as offset goes from 0 to 1, easing its left and
 * right edges on separate sine curves so the indicator stretches and then shrinks; the top and
 * bottom bounds are kept.
 */
package app.tabs;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;

import app.animation.Interpolation;

public final class TabIndicatorInterpolator extends com.google.android.material.tabs.a_2 {
  @Override
  public final void b(TabLayout tabLayout, View startView, View endView, float offset, @NonNull Drawable drawable) {
    float leftFraction;
    float rightFraction;
    RectF startBounds = a(tabLayout, startView);
    RectF endBounds = a(tabLayout, endView);
    // The edge that moves in the direction of travel accelerates, the trailing edge decelerates.
    if (startBounds.left < endBounds.left) {
      // At offset 0.5, 1 − cos(π/4) ≈ 0.29 and sin(π/4) ≈ 0.71, so when moving right the right
      // edge has covered 71% of its travel and the left edge 29%; at 0 and 1 both fractions are 0
      // and 1.
      leftFraction = (float) (1.0d - Math.cos(((double) offset) * 3.141592653589793d * 0.5d));
      rightFraction = (float) Math.sin(((double) offset) * 3.141592653589793d * 0.5d);
    } else {
      leftFraction = (float) Math.sin(((double) offset) * 3.141592653589793d * 0.5d);
      rightFraction = (float) (1.0d - Math.cos(((double) offset) * 3.141592653589793d * 0.5d));
    }
    // The float bounds are truncated to int before lerp, and the top and bottom come from the
    // drawable's current bounds.
    drawable.setBounds(Interpolation.lerp((int) startBounds.left, (int) endBounds.left, leftFraction), drawable.getBounds().top, Interpolation.lerp((int) startBounds.right, (int) endBounds.right, rightFraction), drawable.getBounds().bottom);
  }
}
