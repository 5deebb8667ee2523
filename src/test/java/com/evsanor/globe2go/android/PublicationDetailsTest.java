package com.evsanor.globe2go.android;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import java.util.List;
import java.util.stream.Collectors;

import com.evsanor.pressreader.android.NewspaperView;
import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The reader opens its publication's details: the issues by date and a favourite toggle that is kept; Back closes them. */
@RunWith(RobolectricTestRunner.class)
public class PublicationDetailsTest {

    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start(ContentServer.DEFAULT_PORT);
        // The favourite is kept for the device's account on this server: the app starts afresh, as a new process.
        app.di2.AppComponent2.instance = null;
        org.robolectric.RuntimeEnvironment.getApplication().onCreate();
    }

    @After
    public void stopServer() {
        AppRunner.closeAll();
        server.stop();
    }

    private static List<String> dates(Activity activity) {
        return IssueRunner.texts(activity).stream().filter(t -> t.matches("\\d{4}-\\d{2}-\\d{2}")).collect(Collectors.toList());
    }

    @Test
    public void theDetailsListTheIssuesByDateAndKeepTheFavourite() {
        NewspaperView reader = ReaderRunner.openIssue(IssueRunner.home());
        IssueRunner.until(reader, a -> IssueRunner.texts(a).stream().anyMatch(t -> t.endsWith("Page 1 of 20")), 20);
        reader.openIssueDetails();
        Activity details = IssueRunner.until(reader, a -> dates(a).size() > 1
                && IssueRunner.shown(a, R.id.publication_details_favorite) != null, 20);
        List<String> dates = dates(details);
        assertEquals(dates.stream().sorted(java.util.Comparator.reverseOrder()).collect(Collectors.toList()), dates);
        assertTrue(IssueRunner.texts(details).contains("Alpine Weekly"));
        // The details cover the reader's page with the app's background.
        assertNotNull(((View) IssueRunner.shown(details, R.id.publication_details_items).getParent()).getBackground());

        CheckBox favourite = (CheckBox) IssueRunner.shown(details, R.id.publication_details_favorite);
        boolean was = favourite.isChecked();
        favourite.performClick();
        details = IssueRunner.until(details, a -> ((CheckBox) IssueRunner.shown(a, R.id.publication_details_favorite)).isChecked() != was
                && IssueRunner.shown(a, R.id.publication_details_favorite).isEnabled(), 20);
        // Back closes the details, back to the reader; opened again, they keep the favourite.
        reader.onBackPressed();
        IssueRunner.until(reader, a -> IssueRunner.shown(a, R.id.publication_details_items) == null, 10);
        reader.openIssueDetails();
        details = IssueRunner.until(details, a -> dates(a).size() > 1, 20);
        assertEquals(!was, ((CheckBox) IssueRunner.shown(details, R.id.publication_details_favorite)).isChecked());
    }
}
