/*
 * Handles the change-password view for an account settings dialog. A successful change resets the
 * dialog, reports success to its router fragment as a fragment result, and dismisses the dialog.
 * Closing only resets and dismisses.
 */
package app.account.settings;

import androidx.core.os.BundleKt;
import androidx.fragment.app.FragmentKt;

import com.evsanor.pressreader.android.accounts.settings.view.ChangePasswordView;
import com.evsanor.pressreader.android.core.RouterFragment;

import kotlin.Pair;

public final class AccountUpdateCallback implements ChangePasswordView.Listener {
    public final AccountSettingsDialog dialog;

    public AccountUpdateCallback(AccountSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override public final void onPasswordChanged() {
        dialog.resetState();
        RouterFragment routerFragment = dialog.getRouterFragment();
        // With no router fragment the result is skipped, but the dialog is still dismissed.
        if (routerFragment != null) {
            FragmentKt.setFragmentResult(routerFragment, "account_update_key", BundleKt.bundleOf(
                new Pair<>("account_update_value", Boolean.TRUE)));
        }
        dialog.dismiss();
    }

    @Override public final void close() {
        dialog.resetState();
        dialog.dismiss();
    }
}
