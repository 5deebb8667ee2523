package com.evsanor.globe2go.android;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import app.api.MyNewspapersRepository;
import app.catalog2.CatalogRegistry;
import app.di2.AppComponent2;
import app.localstore.ui.SectionsAdapter;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogItem;
import com.evsanor.pressreader.android.core.downloading.DownloadService;
import com.google.gson.JsonObject;
import contentserver.ContentServer;
import publications.hub.PublicationsHubFragment;
import publications.hub.RefreshListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The home screen's hub: its sections from the server's catalog, Edit mode, refresh and a tap. */
@RunWith(RobolectricTestRunner.class)
public class HubTest {

    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start(ContentServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the app and taps "Try for free", as a new user does; returns the home screen. */
    static Activity home() {
        Activity splash = AppRunner.launch(Duration.ofSeconds(2));
        splash.findViewById(R.id.splash_try_for_free).performClick();
        Activity home = AppRunner.follow(splash, Duration.ofSeconds(10));
        // A new user is first offered to pick titles: "Maybe later" goes on to the home screen.
        View later = home.findViewById(R.id.btn_maybe_later);
        if (later != null) {
            later.performClick();
            AppRunner.settle(500);
        }
        return home;
    }

    /** The shown view whose text is the given one; null when none. */
    static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the list cell that shows the text. */
    static void tapCell(View root, String text) {
        View view = withText(root, text);
        assertNotNull(text + " is not shown", view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppRunner.settle(500);
    }

    /** The screen on top of the navigation activity's router. */
    static Fragment topScreen(Activity activity) {
        List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
        Fragment top = null;
        for (Fragment fragment : fragments) {
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (child.isVisible()) {
                    top = child;
                }
            }
        }
        return top;
    }

    @Test
    public void sectionsEditModeAndRefresh() {
        Activity home = home();
        View root = home.getWindow().getDecorView();
        List<String> texts = AppRunner.texts(root);
        assertTrue(texts.toString(), texts.containsAll(List.of("Newspapers", "Magazines", "The Harbour Times", "Alpine Weekly")));
        // Newspapers and magazines each stand in their own section.
        assertTrue(texts.indexOf("Le Matin du Lac") < texts.indexOf("Magazines"));
        assertTrue(texts.indexOf("City Business Review") > texts.indexOf("Magazines"));
        // The categories section, further down, counts the titles of each category.
        RecyclerView list = home.findViewById(R.id.publications_sections);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppRunner.settle(300);
        // The categories come once the client configuration has: wait for them, a while at most.
        for (int i = 0; i < 10 && !AppRunner.texts(root).contains("News (2)"); i++) {
            AppRunner.settle(500);
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            AppRunner.settle(300);
        }
        assertTrue(AppRunner.texts(root).toString(), AppRunner.texts(root).contains("News (2)"));

        View edit = home.findViewById(R.id.b_edit);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        AppRunner.settle(300);
        RecyclerView sections = home.findViewById(R.id.publications_sections);
        assertTrue(((SectionsAdapter) sections.getAdapter()).isEditing());
        edit.performClick();
        AppRunner.settle(300);
        assertFalse(((SectionsAdapter) sections.getAdapter()).isEditing());

        // A title the server adds meanwhile comes with the pull to refresh.
        JsonObject added = server.store().publications.get(0).deepCopy();
        added.addProperty("cid", "np09");
        added.addProperty("name", "The Night Post");
        added.addProperty("rank", "99");
        server.store().publications.add(added);
        SwipeRefreshLayout refresh = home.findViewById(R.id.publications_swipe_container);
        refresh.setRefreshing(true);
        new RefreshListener((PublicationsHubFragment) topScreen(home)).onRefresh();
        AppRunner.settle(3000);
        assertFalse(refresh.isRefreshing());
        list.scrollToPosition(0);
        AppRunner.settle(300);
        assertTrue(AppRunner.texts(root).toString(), AppRunner.texts(root).containsAll(List.of("The Harbour Times", "The Night Post")));
        // The app's catalog outlives this test in the JVM: the next one starts from the server's.
        CatalogRegistry.catalogs.clear();

    }

    @Test
    public void editingRemovesAFollowedPublication() {
        Activity home = home();
        View root = home.getWindow().getDecorView();
        Service service = AppComponent2.get().getServiceManager().getCurrentService();
        CatalogItem title = AppComponent2.get().getCatalogRepository().findItem(service, "aw04");
        new MyNewspapersRepository().updateMyNewspaper(service, title, true).blockingAwait();
        AppRunner.settle(1500);
        List<String> texts = AppRunner.texts(root);
        assertEquals(texts.toString(), "My publications", texts.get(texts.indexOf("Newspapers") - 2));
        assertEquals(List.of("aw04"), server.store().accounts.values().iterator().next().favourites);

        home.findViewById(R.id.b_edit).performClick();
        AppRunner.settle(300);
        tapCell(root, "Alpine Weekly");
        AppRunner.settle(1500);
        assertFalse(AppRunner.texts(root).contains("My publications"));
        assertTrue(server.store().accounts.values().iterator().next().favourites.isEmpty());
        assertFalse(AppComponent2.get().getCatalogRepository().isMyNewspaper("aw04", service));
    }

    @Test
    public void tappingAPublicationOpensItsOrderScreen() {
        Activity home = home();
        AppRunner.bindService(DownloadService.class);
        tapCell(home.getWindow().getDecorView(), "The Harbour Times");
        AppRunner.settle(1500);
        assertEquals("OemOrderFragment", topScreen(home).getClass().getSimpleName());
        assertEquals("hb01", topScreen(home).requireArguments().getString("new_order_cid"));

        // Turned, the activity is recreated and the order screen shows again.
        Activity turned = AppRunner.recreate(home);
        AppRunner.settle(1500);
        assertEquals("OemOrderFragment", topScreen(turned).getClass().getSimpleName());
        assertTrue(topScreen(turned).requireView().isShown());
    }
}
