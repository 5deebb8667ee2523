/*
 * Dialog click handler that pauses an issue's download only when it is downloading, the device is
 * connected without Wi-Fi and the issue is not marked processing, a flag that
 * WifiAccessDialogListener sets.
 */
package app.newspaper.actions;

import android.content.DialogInterface;

import app.library3.MyLibraryItem;
import app.ui.NetworkUtils;

public final class StartDialogListener implements DialogInterface.OnClickListener {
  public final MyLibraryItem issue;

  public StartDialogListener(MyLibraryItem issue) {
    this.issue = issue;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
    MyLibraryItem myLibraryItem = this.issue;
    if (!myLibraryItem.isProcessing && NetworkUtils.isConnectedWithoutWifi() && myLibraryItem.isDownloading()) {
      myLibraryItem.pauseDownload();
    }
  }
}
