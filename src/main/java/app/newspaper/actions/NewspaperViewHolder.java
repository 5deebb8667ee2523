/*
 * Wraps a newspaper view; LayoutLoadedConsumer gives one to the page sliders as their host.
 */
package app.newspaper.actions;

import com.evsanor.pressreader.android.NewspaperView;

public final class NewspaperViewHolder {
    public final NewspaperView view;

    public NewspaperViewHolder(NewspaperView view) {
        this.view = view;
    }
}
