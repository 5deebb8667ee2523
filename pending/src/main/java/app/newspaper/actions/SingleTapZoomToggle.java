/*
 * Menu listener that flips single-tap zoom, stores it in memory and in preferences, and recreates
 * the activity.
 */
package app.newspaper.actions;

import app.config2.UserSettings;
import app.core.PreferenceStore;
import app.view.OpenReportListener;
import com.evsanor.pressreader.android.NewspaperView;
import menu.MenuItem;

public final class SingleTapZoomToggle implements MenuItem.Listener {
  public final NewspaperView newspaperView;
  public final OpenReportListener popup;

  @Override
  public void onItemSelected(int index) {
    this.newspaperView.dismissPopup(popup);
    UserSettings settings = this.newspaperView.appSettings;
    boolean enabled = !settings.singleTapZoom;
    settings.singleTapZoom = enabled;
    // The flag is persisted under "single_tap_zoom" as well as being set on the in-memory
    // settings.
    PreferenceStore.putBoolean(settings.preferences, "single_tap_zoom", enabled);
    // Copies the current orientation onto the stored issue found by the intent's "issue_id" extra;
    // the launching intent must carry extras.
    this.newspaperView.issueStore.findIssue(this.newspaperView.getIntent().getExtras().getString("issue_id")).setOrientation(this.newspaperView.issue.orientation);
    this.newspaperView.recreate();
  }

  public SingleTapZoomToggle(NewspaperView newspaperView, OpenReportListener popup) {
    super();
    this.newspaperView = newspaperView;
    this.popup = popup;
  }
}
