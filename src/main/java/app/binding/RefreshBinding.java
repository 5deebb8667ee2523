/*
 * View binding for two SwipeRefreshLayoutEx views. primaryRefreshLayout is the root returned by
 * getRoot, and primaryLayout is kept as a separate field that the caller supplies.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

import com.evsanor.pressreader.android.view.SwipeRefreshLayoutEx;

public final class RefreshBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  public final SwipeRefreshLayoutEx primaryRefreshLayout;

  @NonNull
  public final SwipeRefreshLayoutEx primaryLayout;

  public RefreshBinding(@NonNull SwipeRefreshLayoutEx primaryRefreshLayout,
      @NonNull SwipeRefreshLayoutEx primaryLayout) {
    this.primaryRefreshLayout = primaryRefreshLayout;
    this.primaryLayout = primaryLayout;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return primaryRefreshLayout;
  }
}
