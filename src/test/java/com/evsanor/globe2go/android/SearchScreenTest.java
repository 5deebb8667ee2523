/*
 * Robolectric tests of the search screen against a local content server, started before each test
 * and stopped, along with every open activity, after it. openSearch walks from the hub to the
 * Newspapers list and taps its toolbar's search icon. submit types a query and presses Enter. The
 * tests then compare the ordered texts of the results or suggestions list with the expected ones,
 * and check the server's request log for the endpoint that served them.
 */
package com.evsanor.globe2go.android;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The search screen (publications.hub.SearchFragment, opened by the search icon of a publications
 * list's toolbar): a query typed in its SearchView and sent with Enter shows the server's
 * publications, articles and books that match, or says that nothing does; an emptied query gives
 * way to the suggestions (the recent searches), and a picked one is searched again, stories too.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {

    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start(ContentServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        AppRunner.closeAll();
        server.stop();
    }

    /** The hub's "Newspapers" list, then its toolbar's search icon. */
    private static Activity openSearch() {
        Activity activity = HubTest.home();
        HubTest.tapCell(activity.getWindow().getDecorView(), "Newspapers");
        android.view.View icon = HubTest.topScreen(activity).requireView().findViewById(R.id.search_mag_icon);
        // performClick would call the listener even on a hidden view, so visibility is asserted
        // first to catch an icon the user could not reach.
        assertTrue(icon.isShown());
        icon.performClick();
        // One second lets the search screen's fragment come up before the caller looks for its
        // views.
        AppRunner.settle(1000);
        return activity;
    }

    /**
     * Each string replaces the field's text in turn, as keystrokes would, so only the last one is
     * sent. A full key press, down then up, submits it, and three seconds let the search request
     * complete.
     */
    private static void submit(EditText field, String... typed) {
        for (String text : typed) {
            field.setText(text);
        }
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        AppRunner.settle(3000);
    }

    @Test
    public void aTypedQueryShowsTheMatchingPublicationsArticlesAndBooks() {
        Activity activity = openSearch();

        EditText field = activity.findViewById(R.id.search_view).findViewById(R.id.et_search_view);
        // The shorter prefixes only pass through the field: the results checked are those for
        // "harbour".
        submit(field, "h", "ha", "harbour");

        List<String> shown = AppRunner.texts(activity.findViewById(R.id.search_results_list));
        // The list reads in a fixed order: the publications header and its title, the articles
        // header and two stories, then the books header and one book.
        assertEquals(List.of(activity.getString(R.string.search_publications_title), "The Harbour Times",
                activity.getString(R.string.search_articles_title),
                "Harbour expansion approved after long debate", "Rowing club wins the regional cup",
                activity.getString(R.string.books), "Harbours of the Old World"), shown);
        // The request log records method and path, so this proves the results came from the
        // server's search endpoint.
        assertTrue(server.requests().contains("GET /api/v2/search"));

        // A query that matches nothing says so.
        submit(field, "zebra");
        // With no match, the results list holds only the error text, formatted with the query.
        assertEquals(List.of(activity.getString(R.string.error_searching, "zebra")),
                AppRunner.texts(activity.findViewById(R.id.search_results_list)));

        // A book found opens its details.
        submit(field, "harbour");
        HubTest.tapCell(activity.findViewById(R.id.search_results_list), "Harbours of the Old World");
        // Tapping a book must bring its details screen to the top within ten seconds.
        IssueRunner.until(activity, a -> HubTest.topScreen(a) instanceof com.evsanor.pressreader.android.publications.books.BookDetailsFragment, 10);
    }

    @Test
    public void aStoryTappedInTheResultsOpensAndATitleTheAccountMayNotReadOffersTheSubscriptions() {
        Activity activity = openSearch();
        submit(activity.findViewById(R.id.search_view).findViewById(R.id.et_search_view), "harbour");
        HubTest.tapCell(activity.findViewById(R.id.search_results_list), "Harbour expansion approved after long debate");
        // The subscription offer for this story is checked by the article-flow test's shared
        // steps.
        ArticleFlowTest.harbourStoryOffersTheSubscriptions(activity);
    }

    @Test
    public void anEmptiedQueryShowsTheRecentSearchesAndAPickedOneIsSearchedAgain() {
        Activity activity = openSearch();
        EditText field = activity.findViewById(R.id.search_view).findViewById(R.id.et_search_view);
        // The query is set and then emptied, each step given time to settle. The assertions below
        // expect "harbour" among the recent searches afterwards.
        field.setText("harbour");
        AppRunner.settle(1500);
        field.setText("");
        AppRunner.settle(1500);

        // While the suggestions show, the results list is hidden.
        assertFalse(activity.findViewById(R.id.search_results_list).isShown());
        assertEquals(List.of(activity.getString(R.string.search_recent_title), "harbour"),
                AppRunner.texts(activity.findViewById(R.id.search_suggestions_view)));
        // The recent searches come from the server's suggestions endpoint.
        assertTrue(server.requests().contains("GET /api/v2/search/suggestions"));

        HubTest.tapCell(activity.findViewById(R.id.search_suggestions_view), "harbour");
        AppRunner.settle(2000);
        // A picked suggestion is written back into the field before it is searched, so the same
        // results as a typed "harbour" follow.
        assertEquals("harbour", field.getText().toString());
        assertEquals(List.of(activity.getString(R.string.search_publications_title), "The Harbour Times",
                activity.getString(R.string.search_articles_title),
                "Harbour expansion approved after long debate", "Rowing club wins the regional cup",
                activity.getString(R.string.books), "Harbours of the Old World"),
                AppRunner.texts(activity.findViewById(R.id.search_results_list)));
    }
}
