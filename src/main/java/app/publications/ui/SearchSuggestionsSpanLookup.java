/*
 * Span lookup for the suggestions grid: rows whose view type is Title take two spans, every other
 * row takes one.
 */
package app.publications.ui;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.publications.view.SearchSuggestionsView;

import app.localstore.ui.SuggestionsAdapter;

public final class SearchSuggestionsSpanLookup extends GridLayoutManager.SpanSizeLookup {

    public final SearchSuggestionsView searchView;

    public SearchSuggestionsSpanLookup(SearchSuggestionsView searchView) {
        super();
        this.searchView = searchView;
    }

    @Override
    public int getSpanSize(int position) {
        RecyclerView.Adapter adapter = searchView.getItemsRecycler().getAdapter();

        // With no adapter attached yet, every position gets one span; view types are compared with
        // the Title enum ordinal, so reordering that enum changes which rows widen.
        boolean isTitleType = adapter != null &&
                adapter.getItemViewType(position) == SuggestionsAdapter.ViewType.Title.ordinal();

        return isTitleType ? 2 : 1;
    }

}
