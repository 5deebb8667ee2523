package com.evsanor.globe2go.android;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import com.google.gson.JsonObject;

import contentserver.ContentServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
// Braze keeps one instance, and its open session, for as long as its classes live: a class loader of
// this test's own (a package list of its own) lets the SDK start as in a new process and fetch its configuration.
@Config(instrumentedPackages = "app.catalog.BrazeCardsRepository")
public class ContentCardsTest {

    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start(ContentServer.DEFAULT_PORT);
        // The app's holder outlives a test in this JVM: it starts afresh, as in a new process.
        app.di2.AppComponent2.instance = null;
        org.robolectric.RuntimeEnvironment.getApplication().onCreate();
    }

    @After
    public void stopServer() {
        AppRunner.closeAll();
        server.stop();
    }

    @Test
    public void theServersContentCardForThisDeviceShowsAsTheHubsBanner() {
        Activity splash = AppRunner.launch(Duration.ofSeconds(2));
        splash.findViewById(R.id.splash_try_for_free).performClick();
        Activity home = AppRunner.follow(splash, Duration.ofSeconds(10));

        JsonObject card = server.store().contentCards.get(0).getAsJsonObject();
        List<String> texts = AppRunner.texts(home.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(card.get("tt").getAsString()));
        // A card meant for another device is not shown.
        JsonObject other = server.store().contentCards.get(1).getAsJsonObject();
        assertFalse(texts.toString(), texts.contains(other.get("tt").getAsString()));
    }
}
