/*
 * Plays two unrelated roles depending on which interface is called. As a menu listener, first must
 * be a NewspaperView and second a MenuPopup. As a click listener, first must be a VoteControlItem
 * and second an Article. Any other pairing throws ClassCastException.
 */
package app.newspaper.actions;

import android.view.View;

import app.article.model.Article;
import app.article.popup.ArticleMenuPopup;
import app.config2.UserSettings;
import app.seltanix.render.VoteController;
import popup.MenuPopup;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.newspaperview.BaseRenderView;
import menu.MenuItem;

public final class SmartZoomToggle implements MenuItem.Listener, MenuItem.ClickListener {
    public final Object first;
    public final Object second;

    @Override
    public void onItemSelected(int purpose) {
        NewspaperView newspaperView = (NewspaperView) first;
        newspaperView.dismissAndCloseNavigation((MenuPopup) second);
        UserSettings userSettings = newspaperView.appSettings;
        // The new value is the negation of the current state and is written only to preferences,
        // under "smart_zoom".
        boolean isEnabled = !userSettings.isSmartZoomEnabled();
        userSettings.preferences.edit().putBoolean("smart_zoom", isEnabled).apply();
        BaseRenderView baseRenderView = newspaperView.getCurrentRenderView();
        if (baseRenderView != null) {
            baseRenderView.invalidate();
        }
    }

    @Override
    public void onClick(View view) {
        // Builds a VoteController from the article, the clicked view and the popup's disposables;
        // no reference to it is kept here.
        new VoteController((Article) second, view, ((ArticleMenuPopup.VoteControlItem) first).popup.disposables);
    }

    public SmartZoomToggle(Object o, Object o2) {
        first = o;
        second = o2;
    }
}
