/*
 * List popup built from label strings, whose dispatchItemClick passes each item click straight on
 * to the supplied listener with the same adapter view, item view, position and id.
 */
package app.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

public final class ArticleMenuPopup extends BaseListPopup {
	public ArticleMenuPopup(Context context, String[] labels) {
		super(context, labels);
	}

	@Override public final void dispatchItemClick(AdapterView<?> adapterView, View itemView, int position, long id, AdapterView.OnItemClickListener listener) {
		listener.onItemClick(adapterView, itemView, position, id);
	}
}
