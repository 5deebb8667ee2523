/*
 * Launches the app against a local content server, tries for free and checks that the home screen
 * lists every publication in the server's store.
 */
package com.evsanor.globe2go.android;

import android.app.Activity;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import com.evsanor.pressreader.android.navigation.NavigationActivity;
import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start(ContentServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void tryingForFreeRegistersTheDeviceAndShowsTheServersPublications() {
        Activity splash = AppRunner.launch(Duration.ofSeconds(2));
        splash.findViewById(R.id.splash_try_for_free).performClick();
        Activity home = AppRunner.follow(splash, Duration.ofSeconds(10));

        assertEquals(NavigationActivity.class, home.getClass());
        // Exactly one account in the store shows the device registered once.
        assertEquals(1, server.store().accounts.size());
        List<String> texts = AppRunner.texts(home.getWindow().getDecorView());
        // The home screen's texts are matched against each name in the store, so the test follows
        // whatever the store lists; the failure message shows the texts found.
        for (JsonObject publication : server.store().publications) {
            assertTrue(texts.toString(), texts.contains(publication.get("name").getAsString()));
        }
    }
}
