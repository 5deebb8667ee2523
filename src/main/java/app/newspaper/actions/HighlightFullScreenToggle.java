/*
 * Menu listener that flips the full-screen highlight setting, persists it, and redraws the current
 * page.
 */
package app.newspaper.actions;

import app.config2.UserSettings;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.newspaperview.BaseRenderView;
import menu.MenuItem;
import popup.MenuPopup;

public final class HighlightFullScreenToggle implements MenuItem.Listener {
  public final NewspaperView newspaperView;
  public final MenuPopup popup;

  @Override
  public void onItemSelected(int index) {
    // The popup is dismissed, and navigation closed, before the setting changes.
    this.newspaperView.dismissAndCloseNavigation(popup);
    UserSettings settings = this.newspaperView.appSettings;
    boolean enabled = !settings.showHighlightFullScreen;
    settings.showHighlightFullScreen = enabled;
    // Stored under "show_highlight_full_screen"; apply writes to disk asynchronously.
    settings.preferences.edit().putBoolean("show_highlight_full_screen", enabled).apply();
    BaseRenderView currentRenderView = this.newspaperView.getCurrentRenderView();
    // With no current render view the redraw is skipped, but the new value is already set in
    // memory.
    if (currentRenderView != null) {
      currentRenderView.invalidate();
    }
  }

  public HighlightFullScreenToggle(NewspaperView newspaperView, MenuPopup popup) {
    super();
    this.newspaperView = newspaperView;
    this.popup = popup;
  }
}
