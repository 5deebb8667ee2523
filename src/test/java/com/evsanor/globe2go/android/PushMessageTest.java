package com.evsanor.globe2go.android;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.Set;

import app.di2.AppComponent2;
import com.evsanor.pressreader.android.core.ixnotor.manager.DQSyncIntentService;
import com.evsanor.pressreader.android.push.GcmListener;
import com.google.firebase.messaging.FcmBroadcastProcessor;
import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push: a push naming a new issue reaches the app's push service, which hands it to the sync. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start(ContentServer.DEFAULT_PORT);
        // The app's process-wide holder starts afresh, as in a new process (see BookReaderTest).
        AppComponent2.instance = null;
        RuntimeEnvironment.getApplication().onCreate();
    }

    @After
    public void stopServer() {
        AppRunner.closeAll();
        server.stop();
    }

    @Test
    public void aPushNamingANewIssueSyncsTheLibraryWhichDownloadsIt() throws Exception {
        LocalDate weekAgo = server.store().today.minusDays(7);
        String issueId = "aw04" + weekAgo.format(DateTimeFormatter.BASIC_ISO_DATE);
        Activity home = IssueRunner.home();
        // The account orders the issue on another of its devices; the service pushes the news.
        HttpURLConnection order = (HttpURLConnection) new URL(server.apiRoot() + "get-issues").openConnection();
        order.setDoOutput(true);
        order.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        order.getOutputStream().write(("<nd><request command=\"get-issues\"><session activation-number=\""
                + AppComponent2.get().getServiceManager().getCurrentService().activationNumber + "\"/><params><CID>aw04</CID><issueDate>"
                + weekAgo.format(DateTimeFormatter.BASIC_ISO_DATE) + "</issueDate></params></request></nd>").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, order.getResponseCode());
        assertNull(DownloadIssueTest.libraryItem("aw04", weekAgo));

        // The push arrives as Firebase's receiver hands it on (a high-priority RECEIVE broadcast with
        // the data as extras): queued for the app's messaging service, which the system starts.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "service")
                .putExtra("content-available", "1").putExtra("issue-id", issueId)
                .addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        new FcmBroadcastProcessor(RuntimeEnvironment.getApplication()).process(push);
        Robolectric.buildService(GcmListener.class, nextStarted(GcmListener.class)).create().startCommand(0, 1);

        Intent sync = nextStarted(DQSyncIntentService.class);
        assertEquals(issueId, sync.getStringExtra("issue-id"));
        Robolectric.buildIntentService(DQSyncIntentService.class, sync).create().handleIntent();

        Set<String> shown = new HashSet<>();
        IssueRunner.until(home, a -> shown.addAll(DownloadIssueTest.notifications())
                | DownloadIssueTest.libraryItem("aw04", weekAgo) != null && DownloadIssueTest.libraryItem("aw04", weekAgo).isOpenable(), 30);
        assertTrue(DownloadIssueTest.libraryItem("aw04", weekAgo).isFullyDownloaded());
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.endsWith(": Alpine Weekly")));
    }

    /** The next service the app starts of the given class, waiting for background work a while. */
    private static Intent nextStarted(Class<?> service) {
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (next == null) {
                AppRunner.settle(100);
            } else if (next.getComponent() != null && service.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError("Not started: " + service.getName());
    }
}
