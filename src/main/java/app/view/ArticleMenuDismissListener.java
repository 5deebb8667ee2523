/*
 * Clears the article text selection when the menu popup is dismissed, so the highlight set by a
 * long press does not stay on screen once the menu closes.
 */
package app.view;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.view.ArticleText;

public final class ArticleMenuDismissListener implements DialogInterface.OnDismissListener {
	public final ArticleText articleText;

	public ArticleMenuDismissListener(ArticleText articleText) {
		this.articleText = articleText;
	}

	@Override public final void onDismiss(DialogInterface dialog) {
		final int defaultState = ArticleText.defaultState;
		articleText.clearSelection();
	}
}
