/*
 * View binding whose root, returned by getRoot, is the coordinator layout. contentView gives typed
 * access to the nested RefreshBinding, so callers reach its refresh layouts without looking views
 * up.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class CoordinatorBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final RefreshBinding contentView;

  public CoordinatorBinding(@NonNull CoordinatorLayout coordinatorLayout,
      @NonNull RefreshBinding contentView, @NonNull CoordinatorLayout splashView) {
    this.coordinatorLayout = coordinatorLayout;
    this.contentView = contentView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return coordinatorLayout;
  }
}
