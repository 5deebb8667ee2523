/*
 * Two tests drive the app against the content server from the home screen. One opens the
 * "latest-news" collection of hb01 through the activity provider. It checks that every article the
 * server store holds for hb01 is shown and that one other headline is not. The other pushes a
 * channels fragment onto the home's router on a device that follows nothing and reads the screen
 * on top.
 */
package com.evsanor.globe2go.android;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import com.google.gson.JsonObject;

import activity.ActivityProvider;
import app.channels.ui.OemChannelsFragment;
import app.collections.CollectionFragment;
import app.di2.AppComponent2;
import com.evsanor.pressreader.android.reading.seltanix.model.Collection;
import contentserver.ContentServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A publication's collection opened through the navigator shows the collection's articles. */
@RunWith(RobolectricTestRunner.class)
public class CollectionFeedTest {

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
    public void aCollectionShowsItsArticles() {
        Activity home = HubTest.home();
        Collection collection = new Collection();
        collection.id = "latest-news";
        // Only the collection's id is set; the cid "hb01" passed here names the publication it
        // belongs to.
        AppComponent2.get().getActivityProvider().openCollection(ActivityProvider.getRouterFragment(home), "hb01", collection, null);
        AppRunner.settle(4000);
        assertTrue(HubTest.topScreen(home) instanceof CollectionFragment);
        List<String> texts = AppRunner.texts(home.getWindow().getDecorView());
        // Every article the server store lists for hb01 must appear. The shown texts form the
        // failure message, so a missing title comes with what was on screen.
        for (JsonObject article : server.store().articlesOf("hb01")) {
            assertTrue(texts.toString(), texts.contains(article.get("title").getAsString()));
        }
        assertFalse(texts.contains("Le lac retrouve son niveau normal"));
    }

    /** The channels picker of a device that follows no title lists the service's titles as its sources. */
    @Test
    public void theChannelsPickerOfADeviceThatFollowsNothingListsSources() {
        Activity home = HubTest.home();
        // The fragment goes straight onto the home's router. The device is fresh, so no title is
        // followed.
        ActivityProvider.getRouterFragment(home).openFragment(new OemChannelsFragment());
        AppRunner.settle(3000);
        List<String> texts = AppRunner.texts(HubTest.topScreen(home).requireView());
        assertTrue(texts.toString(), texts.containsAll(List.of(home.getString(R.string.channels_sources), "The Harbour Times")));
        // The Following heading must be absent, since nothing is followed.
        assertFalse(texts.toString(), texts.contains(home.getString(R.string.following)));
    }
}
