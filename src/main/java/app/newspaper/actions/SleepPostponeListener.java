package app.newspaper.actions;

import androidx.appcompat.app.AlertDialog;

import app.di2.AppComponent2;
import menu.MenuItem;
import popup.MenuPopup;

import com.evsanor.globe2go.android.R;

public final class SleepPostponeListener implements MenuItem.Listener {
  public final BaseActivity view;
  public final MenuPopup dialog;

  public SleepPostponeListener(BaseActivity view, MenuPopup dialog) {
    this.view = view;
    this.dialog = dialog;
  }

  @Override
  public final void onItemSelected(int i) {
    BaseActivity baseActivity = this.view;
    MenuPopup sleepDialog = this.dialog;

    // Closes the settings menu before showing the postpone choices, with the stored selection
    // checked. A choice goes to DialogClickListener id 0, and cancel only dismisses.
    if (sleepDialog != null) {
      sleepDialog.dismiss();
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity, R.style.Theme_Pressreader_Info_Dialog_Alert);
    builder.setTitle(R.string.postpone_sleep);
    builder.setSingleChoiceItems(AppComponent2.get().getUserSettings().getPostponeItems(), AppComponent2.get().getUserSettings().getPostponeSelection(), new DialogClickListener(baseActivity, 0));
    builder.setNegativeButton(R.string.btn_cancel, DismissDialogListener.INSTANCE);
    builder.create().show();
  }
}
