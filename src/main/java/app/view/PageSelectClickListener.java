/*
 * Toggles one page in the adapter's shared selection when its view is clicked. It then sets the
 * view's checked state, reports the whole selection to the PagesView listener found up the view
 * tree, and redraws the view.
 */
package app.view;

import android.view.View;

import com.evsanor.pressreader.android.view.PagesView;
import com.evsanor.pressreader.android.view.SelectableViewPage;

public final class PageSelectClickListener implements View.OnClickListener {
	public final PagesView.BasePagesAdapter selection;
	public final int page;
	public final SelectableViewPage pageView;

	public PageSelectClickListener(PagesView.BasePagesAdapter selection, int page, SelectableViewPage pageView) {
		this.selection = selection;
		this.page = page;
		this.pageView = pageView;
	}

	@Override public final void onClick(View v) {
		PagesView.BasePagesAdapter pagesAdapter = selection;

		// The result of remove tells whether the page was already selected. For example, clicking
		// page 3 while it is selected removes it and unchecks the view; clicking again adds 3 back
		// and checks it.
		boolean selected = pagesAdapter.getSelectedPages().remove(page);
		pageView.setChecked(!selected);

		if (!selected) {
			pagesAdapter.getSelectedPages().add(page);
		}

		// The list the page is shown in: the nearest PagesView above the page view.
		android.view.ViewParent parent = pageView.getParent();
		while (parent != null && !(parent instanceof PagesView)) {
			parent = parent.getParent();
		}
		PagesView.PageSelectionListener listener = parent != null ? ((PagesView) parent).getListener() : null;
		if (listener != null) {
			// The listener gets the full selection after the toggle, not just the page that
			// changed; if no PagesView ancestor or no listener is found, nothing is reported.
			listener.onPagesSelected(pagesAdapter.getSelectedPages());
		}

		pageView.invalidate();
	}
}
