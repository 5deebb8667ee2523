package com.evsanor.pressreader.android.newspaperview;

import android.content.Context;
import android.util.AttributeSet;

import com.evsanor.globe2go.android.R;

/**
 * The navigation panel as the content of the reader's side drawer. The drawer moves it, so the
 * panel never slides itself and is always unlocked; its width is the drawer's width.
 */
public class NewspaperViewNavigationInDrawerPanel extends NewspaperViewNavigationPanel {

    public NewspaperViewNavigationInDrawerPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        locked = false;
    }

    @Override
    public void slideTo(boolean slideIn, int duration) {
        setTranslationX(0);
        if (!slideIn && searchView != null) {
            searchView.clearFocus();
        }
    }

    @Override
    public int getMaxWidth() {
        int width = getWidth();
        return width > 0 ? width : getResources().getDimensionPixelOffset(R.dimen.newspaper_view_navigation_panel_width);
    }
}
