/*
 * UI tests of the publication lists that open from the hub, run against a local ContentServer that
 * each test starts and stops. shown reads every text in the top screen's view, and title reads its
 * toolbar title, so the assertions check what a user would read. The tests open a list from a hub
 * section and narrow it by country, and check that a change to the server's co-branding banner
 * reaches the next list opened. They also page a books list and switch its category, and call
 * openCatalog directly with a router, with a search that matches nothing and with no router.
 */
package com.evsanor.globe2go.android;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import activity.ActivityProvider;
import app.di2.AppComponent2;
import app.library.LibraryViewMode;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters;
import com.evsanor.pressreader.android.core.downloading.DownloadService;
import com.evsanor.pressreader.android.publications.adapter.CatalogItemAdapter;
import com.evsanor.pressreader.android.publications.model.HubItemView;
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar;
import com.evsanor.pressreader.android.publications.view.PublicationsListView;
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
        // Online, so that the lists ask for the co-branding banner.
        AppRunner.connectWifi();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Reads only the top screen's view, so texts of screens below it on the hub do not count in
     * the assertions.
     */
    private static List<String> shown(Activity activity) {
        return AppRunner.texts(HubTest.topScreen(activity).requireView());
    }

    @Test
    public void aHubSectionOpensItsListAndACountryNarrowsIt() {
        Activity home = HubTest.home();
        HubTest.tapCell(home.getWindow().getDecorView(), "Newspapers");
        AppRunner.settle(2000);
        // The section tap must have put a PublicationsListFragment on top; every later read goes
        // to whatever screen is on top.
        assertTrue(HubTest.topScreen(home) instanceof PublicationsListFragment);
        List<String> texts = shown(home);
        assertEquals("Newspapers", title(home));
        // Each title once, under the server's co-branding banner.
        assertEquals(texts.toString(), 1, Collections.frequency(texts, "The Harbour Times"));
        assertTrue(texts.toString(), texts.containsAll(List.of("Brought to you by the Harbour Library", "Le Matin du Lac", "El Diario del Sol")));
        assertFalse(texts.contains("Alpine Weekly"));
        // A view mode picked in the toolbar shows the same rows again, once each.
        View screen = HubTest.topScreen(home).requireView();
        RecyclerView rows = ((PublicationsListView) screen.findViewById(R.id.publications_list_view)).getItemsRecycler();
        // This count is taken before the view mode switch; equal counts afterwards show that the
        // switch drew the same rows, with none duplicated or dropped.
        int count = rows.getAdapter().getItemCount();
        ((PublicationsListToolbar) screen.findViewById(R.id.publications_list_toolbar)).getDetailsListener()
                .onViewModeSelected(LibraryViewMode.List);
        AppRunner.settle(500);
        assertEquals(count, rows.getAdapter().getItemCount());

        // The next list opened shows the banner as the server gives it then.
        server.store().coBranding.addProperty("bannerText", "Read free at the Lake Library");
        server.store().coBranding.getAsJsonArray("colors").set(0, new JsonPrimitive("#2E7D32"));
        HubTest.tapCell(HubTest.topScreen(home).requireView(), "France");
        AppRunner.settle(2000);
        texts = shown(home);
        assertTrue(texts.toString(), texts.contains("Le Matin du Lac"));
        View banner = (View) HubTest.withText(HubTest.topScreen(home).requireView(), "Read free at the Lake Library").getParent();
        assertEquals(0xFF2E7D32, ((ColorDrawable) banner.getBackground()).getColor());
        assertFalse(texts.contains("The Harbour Times"));

        // A title of the list opens its order screen, as on the hub.
        AppRunner.bindService(DownloadService.class);
        HubTest.tapCell(HubTest.topScreen(home).requireView(), "Le Matin du Lac");
        AppRunner.settle(1500);
        // The order screen is matched by its simple class name.
        assertEquals("OemOrderFragment", HubTest.topScreen(home).getClass().getSimpleName());
    }

    private static String title(Activity activity) {
        return ((TextView) HubTest.topScreen(activity).requireView().findViewById(R.id.toolbar_title)).getText().toString();
    }

    @Test
    public void theBooksListPagesOnceAndOffersTheStoresCategories() {
        // The app's holder outlives a test in this JVM: its book store starts afresh. More books than a page holds.
        if (AppComponent2.instance != null) {
            // When no holder exists yet, as in the first test of the JVM, there is nothing to
            // clear.
            AppComponent2.instance.getBookRepository().clear();
        }
        // Adds 14 copies of the server's first book, with ids 790 to 7913 and titles Tide Tables 0
        // to 13. Together with the server's own books this gives the 22 books counted below, more
        // than a single page holds.
        for (int i = 0; i < 14; i++) {
            JsonObject book = server.books().get(0).deepCopy();
            book.addProperty("id", "79" + i);
            book.addProperty("title", "Tide Tables " + i);
            server.books().add(book);
        }
        Activity home = HubTest.home();
        RecyclerView sections = home.findViewById(R.id.publications_sections);
        // RecyclerView binds views only for rows on screen, so the list is scrolled to its end, up
        // to 10 times, until a Books cell exists to tap.
        for (int i = 0; i < 10 && HubTest.withText(sections, "Books") == null; i++) {
            sections.scrollToPosition(sections.getAdapter().getItemCount() - 1);
            AppRunner.settle(500);
        }
        HubTest.tapCell(sections, "Books");
        AppRunner.settle(3000);
        assertEquals("Books", title(home));
        List<String> texts = shown(home);
        assertEquals(texts.toString(), 1, Collections.frequency(texts, "The Lighthouse Keeper"));
        assertTrue(texts.toString(), texts.containsAll(List.of("Brought to you by the Harbour Library", "Fiction", "History", "Science")));

        // The next page follows the first, in the row where the first page's loader was.
        RecyclerView list = ((PublicationsListView) HubTest.topScreen(home).requireView().findViewById(R.id.publications_list_view)).getItemsRecycler();
        // Scrolling to the last row brings the first page's loader row into view and starts the
        // next page; the loop stops at 23 rows or after 5 tries.
        for (int i = 0; i < 5 && list.getAdapter().getItemCount() < 23; i++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            AppRunner.settle(1000);
        }
        // The banner and the 22 books, no loader left between them.
        assertEquals(23, list.getAdapter().getItemCount());
        // A Loader row left in the list would mean the first page's loader was never replaced by
        // the rows of the next page.
        for (HubItemView<?> row : ((CatalogItemAdapter) list.getAdapter()).getCurrentList()) {
            assertFalse(row instanceof HubItemView.Loader);
        }

        // Tapping a category cell opens that category's list; The Lighthouse Keeper must not be in
        // History.
        HubTest.tapCell(HubTest.topScreen(home).requireView(), "History");
        AppRunner.settle(3000);
        texts = shown(home);
        assertEquals("History", title(home));
        assertTrue(texts.toString(), texts.containsAll(List.of("Harbours of the Old World", "The Map Makers")));
        assertFalse(texts.toString(), texts.contains("The Lighthouse Keeper"));
    }

    @Test
    public void aCategoryListsItsTitlesAndNoMatchSaysSo() {
        Activity home = HubTest.home();
        // With a router fragment taken from home, openCatalog opens the list inside the hub, so
        // shown and title read it as the top screen.
        AppComponent2.get().getActivityProvider().openCatalog(ActivityProvider.getRouterFragment(home),
                NewspaperFilters.forCategory(new app.catalog2.HubCategory("News", "News", 2), NewspaperFilter.FilterType.Rate), true, "");
        AppRunner.settle(2000);
        List<String> texts = shown(home);
        assertEquals("News", title(home));
        assertEquals(texts.toString(), 1, Collections.frequency(texts, "Le Matin du Lac"));
        assertTrue(texts.toString(), texts.containsAll(List.of("The Harbour Times", "Le Matin du Lac")));
        assertFalse(texts.contains("City Business Review"));

        // The search text is set on the filter and also passed to openCatalog; since no title
        // matches it, the list shows its empty-state text.
        NewspaperFilter none = NewspaperFilters.forAll();
        none.setSearchText("no such title");
        AppComponent2.get().getActivityProvider().openCatalog(ActivityProvider.getRouterFragment(home), none, true, "no such title");
        AppRunner.settle(2000);
        assertTrue(shown(home).toString(), shown(home).contains("No publications found."));

        // A books category with no books says so under the co-branding banner, shown once.
        AppComponent2.get().getActivityProvider().openCatalog(ActivityProvider.getRouterFragment(home),
                NewspaperFilters.booksFilter(new NewspaperFilter.FilterParams(NewspaperFilter.FilterParams.FilterType.ALL, "POE")), true, "");
        // The books category is given as an ALL filter with a fixed code; the server has no books
        // for it, so the list shows its empty state.
        AppRunner.settle(3000);
        texts = shown(home);
        assertTrue(texts.toString(), texts.contains("No publications found."));
        // The banner appears exactly once even with an empty list, so the empty state does not add
        // or drop a banner row.
        assertEquals(texts.toString(), 1, Collections.frequency(texts, "Brought to you by the Harbour Library"));

        // Opened where no router is, the list goes to the navigation activity with its filter.
        AppComponent2.get().getActivityProvider().openCatalog(null,
                NewspaperFilters.forCategory(new app.catalog2.HubCategory("News", "News", 2), NewspaperFilter.FilterType.Rate), true, "");
        // With no router, openCatalog starts a new activity; follow waits up to 3 seconds for it,
        // and its toolbar title shows that the News filter came with it.
        Activity opened = AppRunner.follow(home, java.time.Duration.ofSeconds(3));
        assertEquals("News", title(opened));
    }
}
