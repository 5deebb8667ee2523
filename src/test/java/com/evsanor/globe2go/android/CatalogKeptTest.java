package com.evsanor.globe2go.android;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import app.catalog2.CatalogRegistry;
import contentserver.ContentServer;

import static org.junit.Assert.assertTrue;

/** The catalog is kept on the device: a restart without the server still shows it. */
@RunWith(RobolectricTestRunner.class)
public class CatalogKeptTest {

    @Test
    public void aRestartWithoutTheServerShowsTheCatalogKept() throws Exception {
        ContentServer server = ContentServer.start(ContentServer.DEFAULT_PORT);
        try {
            HubTest.home();
        } finally {
            server.stop();
        }
        // What the app held in memory goes with the restart; the device's database stays.
        CatalogRegistry.catalogs.clear();
        Activity activity = AppRunner.launch(Duration.ofSeconds(10));
        List<String> texts = AppRunner.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("The Harbour Times", "Alpine Weekly")));
    }
}
