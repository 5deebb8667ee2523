/*
 * Turns a click on any view into a back press: onClick resolves an activity from the stored
 * toolbar's context and calls its onBackPressed.
 */
package app.library;

import android.view.View;

import com.evsanor.pressreader.android.localstore.LocalStoreToolBar;

import activity.ActivityProvider;

public final class BackClickListener implements View.OnClickListener {
	public final LocalStoreToolBar toolBar;

	public BackClickListener(final LocalStoreToolBar toolBar) {
		this.toolBar = toolBar;
	}

	@Override
	public final void onClick(View v) {
		ActivityProvider.forContext(toolBar.getContext()).onBackPressed();
	}
}
