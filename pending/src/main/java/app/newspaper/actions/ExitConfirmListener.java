/*
 * Dialog click handler that closes the reader. It cancels the dialog, finishes the newspaper view
 * and then posts an IssueChangedEvent carrying the view's issue on the shared event bus; the
 * clicked button index is ignored.
 */
package app.newspaper.actions;

import android.content.DialogInterface;

import events.EventBus;
import app.reader.toolbar.IssueChangedEvent;
import com.evsanor.pressreader.android.NewspaperView;

public final class ExitConfirmListener implements DialogInterface.OnClickListener {
  public final NewspaperView view;

  public ExitConfirmListener(NewspaperView view) {
    this.view = view;
  }

  @Override
  public final void onClick(DialogInterface dialog, int i) {
    NewspaperView newspaperView = this.view;
    String str = NewspaperView.pendingArticleId;
    dialog.cancel();
    newspaperView.finish();
    EventBus.INSTANCE.post(new IssueChangedEvent(newspaperView.issue));
  }
}
