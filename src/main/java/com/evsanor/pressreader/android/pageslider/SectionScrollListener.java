package com.evsanor.pressreader.android.pageslider;

import android.view.View;

/**
 * Section arrows of the page slider: scrolls the section list by one item. With backwards true
 * the list moves to the previous section, otherwise to the next.
 */
public final class SectionScrollListener implements View.OnClickListener {
    public final PageSliderView view;
    public final boolean backwards;

    public SectionScrollListener(PageSliderView view, boolean backwards) {
        this.view = view;
        this.backwards = backwards;
    }

    @Override
    public final void onClick(View v) {
        view.scrollSectionByOne(backwards);
    }
}
