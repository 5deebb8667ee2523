/*
 * Runs the app once against the content server so its catalog is stored in the device database. It
 * then restarts the app as a new process while the server is still up, and checks that no cid
 * appears twice in the newspapers table. A second restart runs with the server stopped and expects
 * the home screen and the Newspapers screen to show the titles from what was kept.
 */
package com.evsanor.globe2go.android;

import android.app.Activity;
import android.database.Cursor;
import android.util.LruCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import app.api.ApiRequest;
import app.catalog2.CatalogRegistry;
import app.di2.AppComponent2;
import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The catalog is kept on the device, each title once: a restart without the server still shows it. */
@RunWith(RobolectricTestRunner.class)
public class CatalogKeptTest {

    @Test
    public void aRestartWithoutTheServerShowsTheCatalogKept() throws Exception {
        ContentServer server = ContentServer.start(ContentServer.DEFAULT_PORT);
        try {
            HubTest.home();
            AppRunner.closeAll();
            // This launch runs with the server still up, so the catalog may be loaded over what
            // the first run stored. Any duplicate row it writes shows in the query below.
            restart();
            AppRunner.launch(Duration.ofSeconds(10));
        } finally {
            server.stop();
        }
        try (Cursor twice = AppComponent2.getInstance().databaseHelper.getDatabase()
                .rawQuery("SELECT cid FROM newspapers GROUP BY cid HAVING COUNT(*) > 1", null)) {
            assertEquals(0, twice.getCount());
        }
        AppRunner.closeAll();
        restart();
        Activity activity = AppRunner.launch(Duration.ofSeconds(10));
        List<String> texts = AppRunner.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("The Harbour Times", "Alpine Weekly")));
        HubTest.tapCell(activity.getWindow().getDecorView(), "Newspapers");
        texts = AppRunner.texts(HubTest.topScreen(activity).requireView());
        assertTrue(texts.toString(), texts.containsAll(List.of("The Harbour Times", "Le Matin du Lac", "El Diario del Sol")));
    }

    /** As a new process: what the app held in memory goes; the device's database and settings stay. */
    private static void restart() throws Exception {
        CatalogRegistry.catalogs.clear();
        // The cache is a static field, read by reflection with setAccessible and fetched with
        // get(null).
        Field cache = ApiRequest.class.getDeclaredField("responseCache");
        cache.setAccessible(true);
        ((LruCache<?, ?>) cache.get(null)).evictAll();
        // Nulling the holder before onCreate makes the application build a new one.
        AppComponent2.instance = null;
        RuntimeEnvironment.getApplication().onCreate();
    }
}
