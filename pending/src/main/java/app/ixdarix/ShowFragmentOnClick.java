/*
 * Dialog click listener that closes the dialog and then asks the app navigator to navigate with
 * the fragment it was built with, passing no extra argument.
 */
package app.ixdarix;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.core.RouterFragment;

import app.di2.AppComponent2;

public final class ShowFragmentOnClick implements DialogInterface.OnClickListener {
    public final RouterFragment fragment;

    public ShowFragmentOnClick(RouterFragment routerFragment) {
        this.fragment = routerFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        RouterFragment fragment = this.fragment;
        // The dialog is dismissed before navigating, so it is gone whatever the navigation does.
        dialog.dismiss();
        AppComponent2.bhProvider().navigator().navigate(fragment, null);
    }
}
