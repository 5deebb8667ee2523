package app.pageslider;

import android.view.View;

/**
 * Click on a section of the page slider: the holder is the clicked view's tag.
 */
public final class SectionClickListener implements View.OnClickListener {
    public final PageSliderSectionAdapter adapter;

    public SectionClickListener(PageSliderSectionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof SectionViewHolder) {
            adapter.onSectionSelected((SectionViewHolder) tag);
        }
    }
}
