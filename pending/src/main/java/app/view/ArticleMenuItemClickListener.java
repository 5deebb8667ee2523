/*
 * Maps a tapped popup item position to an ArticleMenuListener action: position 0 copies the text,
 * position 1 selects all, and any other position does nothing here.
 */
package app.view;

import android.view.View;
import android.widget.AdapterView;

import com.evsanor.pressreader.android.view.ArticleMenuListener;

public final class ArticleMenuItemClickListener implements AdapterView.OnItemClickListener {
    public final ArticleMenuListener menu;

    public ArticleMenuItemClickListener(ArticleMenuListener menu) {
        this.menu = menu;
    }

	@Override public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        if (position != 0) {
            if (position == 1) {
                menu.selectAll();
            }
        } else {
            menu.copyText();
        }
    }
}
