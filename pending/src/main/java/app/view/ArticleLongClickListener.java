/*
 * Shows a copy, select and share popup when article text is long-pressed. Each long press clears
 * any earlier selection, highlights the pressed text view and builds the menu labels. It then
 * wires an ArticleMenuListener to handle item actions and an ArticleMenuDismissListener that
 * clears the selection when the popup closes.
 */
package app.view;

import android.view.View;
import android.widget.TextView;

import app.di2.AppComponent2;

import com.evsanor.globe2go.android.R;
import com.evsanor.pressreader.android.view.ArticleMenuListener;
import com.evsanor.pressreader.android.view.ArticleText;

public final class ArticleLongClickListener implements View.OnLongClickListener {
	public final ArticleText articleText;
	public final TextView textView;

	public ArticleLongClickListener(ArticleText articleText, TextView textView) {
		this.articleText = articleText;
		this.textView = textView;
	}

	@Override public final boolean onLongClick(View v) {
		final ArticleText articleText = this.articleText;
		final TextView textView = this.textView;
		final int defaultState = ArticleText.defaultState;
		
		articleText.clearSelection();

		articleText.highlight(textView);

		// The label order fixes the item positions: copy is 0, select all is 1 and share is 2.
		String[] values = new String[]{
				articleText.getString(R.string.menu_copy),
				articleText.getString(R.string.select_all),
				articleText.getString(R.string.btn_share),
			};

		// When the configuration disables sharing, only the first two labels are kept, so
		// positions 0 and 1 keep their meaning.
		if(AppComponent2.getInstance().getAppConfiguration().features.shareDisabled){
			values = new String[] {
				articleText.getString(R.string.menu_copy),
				articleText.getString(R.string.select_all),
			};
		}

		ArticleMenuPopup pop = new ArticleMenuPopup(textView.getContext(), values);
		ArticleMenuListener listener = new ArticleMenuListener(articleText, pop);
		pop.setMenuListener(listener);
		pop.setOnDismissListener(new ArticleMenuDismissListener(articleText));
		pop.showAt(textView);
		// Returning false leaves the long press unconsumed.
		return false;
	}
}
