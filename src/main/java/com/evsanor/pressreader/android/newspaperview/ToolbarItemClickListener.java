package com.evsanor.pressreader.android.newspaperview;

import android.view.View;

import app.reader.toolbar.ToolbarButton;

/**
 * Posts the toolbar item of a clicked toolbar view on the event bus.
 */
public final class ToolbarItemClickListener implements View.OnClickListener {
    public final PageViewToolbar toolbar;
    public final ToolbarButton.ToolbarItem item;

    public ToolbarItemClickListener(PageViewToolbar toolbar, ToolbarButton.ToolbarItem item) {
        this.toolbar = toolbar;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        toolbar.postOnBackground(item, view);
    }
}
