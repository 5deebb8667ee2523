package com.evsanor.globe2go.android;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import activity.ActivityProvider;
import app.di2.AppComponent2;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters;
import com.evsanor.pressreader.android.core.downloading.DownloadService;
import contentserver.ContentServer;
import publications.hub.PublicationsListFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The publications lists the hub opens, and the filters that narrow them. */
@RunWith(RobolectricTestRunner.class)
public class PublicationListsTest {

    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start(ContentServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static List<String> shown(Activity activity) {
        return AppRunner.texts(HubTest.topScreen(activity).requireView());
    }

    @Test
    public void aHubSectionOpensItsListAndACountryNarrowsIt() {
        Activity home = HubTest.home();
        HubTest.tapCell(home.getWindow().getDecorView(), "Newspapers");
        AppRunner.settle(2000);
        assertTrue(HubTest.topScreen(home) instanceof PublicationsListFragment);
        List<String> texts = shown(home);
        assertTrue(texts.toString(), texts.containsAll(List.of("The Harbour Times", "Le Matin du Lac", "El Diario del Sol")));
        assertFalse(texts.contains("Alpine Weekly"));

        HubTest.tapCell(HubTest.topScreen(home).requireView(), "France");
        AppRunner.settle(2000);
        texts = shown(home);
        assertTrue(texts.toString(), texts.contains("Le Matin du Lac"));
        assertFalse(texts.contains("The Harbour Times"));

        // A title of the list opens its order screen, as on the hub.
        AppRunner.bindService(DownloadService.class);
        HubTest.tapCell(HubTest.topScreen(home).requireView(), "Le Matin du Lac");
        AppRunner.settle(1500);
        assertEquals("OemOrderFragment", HubTest.topScreen(home).getClass().getSimpleName());
    }

    @Test
    public void aCategoryListsItsTitlesAndNoMatchSaysSo() {
        Activity home = HubTest.home();
        AppComponent2.get().getActivityProvider().openCatalog(ActivityProvider.getRouterFragment(home),
                NewspaperFilters.forCategory(new app.catalog2.HubCategory("News", "News", 2), NewspaperFilter.FilterType.Rate), true, "");
        AppRunner.settle(2000);
        List<String> texts = shown(home);
        assertTrue(texts.toString(), texts.containsAll(List.of("The Harbour Times", "Le Matin du Lac")));
        assertFalse(texts.contains("City Business Review"));

        NewspaperFilter none = NewspaperFilters.forAll();
        none.setSearchText("no such title");
        AppComponent2.get().getActivityProvider().openCatalog(ActivityProvider.getRouterFragment(home), none, true, "no such title");
        AppRunner.settle(2000);
        assertTrue(shown(home).toString(), shown(home).contains("No publications found."));
    }
}
