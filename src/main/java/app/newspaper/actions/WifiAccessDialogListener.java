/*
 * Dialog click handler that saves the Wi-Fi-only download choice from a checkbox and marks the
 * issue as processing. It announces a library change when the choice differs from the stored one,
 * then runs an optional callback.
 */
package app.newspaper.actions;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.config2.UserSettings;
import app.di2.AppComponent2;
import events.EventBus;
import app.library3.MyLibraryCatalog;
import app.library3.MyLibraryItem;
import app.logging.ErrorLogger;
import errors.ErrorReporter;
import prefs.PreferenceUtils;

public final class WifiAccessDialogListener implements DialogInterface.OnClickListener {
  public final CheckBox checkBox;
  public final MyLibraryItem issue;
  public final Runnable callback;

  public WifiAccessDialogListener(CheckBox checkBox, MyLibraryItem issue, Runnable callback) {
    this.checkBox = checkBox;
    this.issue = issue;
    this.callback = callback;
  }

  @Override
  public final void onClick(DialogInterface dialog, int i) {
    CompoundButton checkBox = this.checkBox;
    MyLibraryItem issue = this.issue;
    Runnable callback = this.callback;

    // This is compared before the write below, because afterwards the stored and checked values
    // match. Example: a stored true with an unchecked box gives 1 and posts the event.
    int changed = checkBox.isChecked() != AppComponent2.getInstance().getUserSettings().isWifiOnlyDownload() ? 1 : 0;

    UserSettings userSettings = AppComponent2.getInstance().getUserSettings();
    boolean checked = checkBox.isChecked();
    PreferenceUtils.putBoolean(userSettings.preferences, "data_access_wifi", checked);

    // Setting isProcessing makes StartDialogListener skip its download pause for this issue.
    issue.isProcessing = true;

    if (changed != 0) {
      EventBus.post(new MyLibraryCatalog.LibraryChangedEvent());
    }

    if (callback != null) {
      // A failing callback is logged and reported but not rethrown, so the click still completes.
      try {
        callback.run();
      } catch (Throwable e) {
        ErrorLogger.log(e);
        ErrorReporter.INSTANCE.report(e);
      }
    }
  }
}
