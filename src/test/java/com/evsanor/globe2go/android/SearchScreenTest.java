package com.evsanor.globe2go.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.di2.AppComponent2;
import com.evsanor.pressreader.android.navigation.NavigationActivity;
import contentserver.ContentServer;
import setup.Registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The search screen (publications.hub.SearchFragment, opened by its registered name: nothing in the
 * given code opens it): a query typed in its SearchView and sent with Enter shows the server's
 * publications, articles and books that match; an emptied query gives way to the suggestions (the
 * recent searches), and a picked one is searched again.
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

    @Test
    public void aTypedQueryShowsTheMatchingPublicationsArticlesAndBooks() {
        Activity activity = HubTest.home();
        AppComponent2.get().getActivityProvider().open(((NavigationActivity) activity).getMainRouter(),
                Registration.SEARCH, new Bundle(), null);
        AppRunner.settle(1000);

        EditText field = activity.findViewById(R.id.search_view).findViewById(R.id.et_search_view);
        for (String typed : new String[]{"h", "ha", "harbour"}) {
            field.setText(typed);
        }
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        AppRunner.settle(3000);

        List<String> shown = AppRunner.texts(activity.findViewById(R.id.search_results_list));
        assertEquals(List.of(activity.getString(R.string.search_publications_title), "The Harbour Times",
                activity.getString(R.string.search_articles_title),
                "Harbour expansion approved after long debate", "Rowing club wins the regional cup",
                activity.getString(R.string.books), "Harbours of the Old World"), shown);
        assertTrue(server.requests().contains("GET /api/v2/search"));
    }

    @Test
    public void anEmptiedQueryShowsTheRecentSearchesAndAPickedOneIsSearchedAgain() {
        Activity activity = HubTest.home();
        AppComponent2.get().getActivityProvider().open(((NavigationActivity) activity).getMainRouter(),
                Registration.SEARCH, new Bundle(), null);
        AppRunner.settle(1000);
        EditText field = activity.findViewById(R.id.search_view).findViewById(R.id.et_search_view);
        field.setText("harbour");
        AppRunner.settle(1500);
        field.setText("");
        AppRunner.settle(1500);

        assertFalse(activity.findViewById(R.id.search_results_list).isShown());
        assertEquals(List.of(activity.getString(R.string.search_recent_title), "harbour"),
                AppRunner.texts(activity.findViewById(R.id.search_suggestions_view)));
        assertTrue(server.requests().contains("GET /api/v2/search/suggestions"));

        HubTest.tapCell(activity.findViewById(R.id.search_suggestions_view), "harbour");
        AppRunner.settle(2000);
        assertEquals("harbour", field.getText().toString());
        assertEquals(List.of(activity.getString(R.string.search_publications_title), "The Harbour Times",
                activity.getString(R.string.books), "Harbours of the Old World"),
                AppRunner.texts(activity.findViewById(R.id.search_results_list)));
    }
}
