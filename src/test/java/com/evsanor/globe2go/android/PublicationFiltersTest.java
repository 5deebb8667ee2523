/*
 * Tests the publication search loader on its own, with no list screen around it. Each call builds
 * a PublicationsSearchViewModel, gives it a NewspaperFilter, runs a text search, waits, and reads
 * the titles out of the result the loader posts. Setup starts the server and opens the hub home
 * through HubTest before any loader runs.
 */
package com.evsanor.globe2go.android;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.catalog.PublicationsSearchViewModel;
import app.catalog2.HubCategory;
import app.ui.Resource;
import com.evsanor.pressreader.android.core.catalog.CatalogItem;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters;
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult;
import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rules of the publication lists: the loader behind PublicationsListViewModel, with the
 * filters a tap on the hub builds (a category) and the text typed over them.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicationFiltersTest {

    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start(ContentServer.DEFAULT_PORT);
        HubTest.home();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Returns the titles in the loader's order, so comparing with List.of also checks the ranking.
     * A result that is not a success state fails the test and shows the result in the message.
     */
    private static List<String> titles(NewspaperFilter filter, String text) {
        PublicationsSearchViewModel loader = new PublicationsSearchViewModel(true, true, true, true, true);
        loader.setFilter(filter);
        loader.search(text);
        // The loader posts its LiveData value from background work; without the wait, the value
        // read next would not be a SuccessState, and the assertion would fail.
        AppRunner.settle(1500);
        Resource<PublicationsSearchResult> result = loader.getResultsLiveData().getValue();
        assertTrue(String.valueOf(result), result instanceof Resource.SuccessState);
        List<String> titles = new ArrayList<>();
        for (CatalogItem item : result.getData().getNewspapers().getData()) {
            titles.add(item.title);
        }
        return titles;
    }

    @Test
    public void aCategoryListsItsTitlesByRank() {
        // With the Rate filter type, the News category gives The Harbour Times ahead of Le Matin
        // du Lac.
        NewspaperFilter news = NewspaperFilters.forCategory(new HubCategory("News", "News", 2), NewspaperFilter.FilterType.Rate);
        assertEquals(List.of("The Harbour Times", "Le Matin du Lac"), titles(news, ""));
    }

    @Test
    public void textNarrowsTheListAndNoMatchGivesAnEmptyList() {
        assertEquals(List.of("Alpine Weekly"), titles(NewspaperFilters.forAll(), "alpine"));
        NewspaperFilter news = NewspaperFilters.forCategory(new HubCategory("News", "News", 2), NewspaperFilter.FilterType.Rate);
        // The text is applied inside the category: "alpine" finds Alpine Weekly among all titles
        // but nothing in News, so the result is an empty list rather than a wider search.
        assertEquals(List.of(), titles(news, "Alpine"));
    }
}
