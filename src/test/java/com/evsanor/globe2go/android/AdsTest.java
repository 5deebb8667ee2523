/*
 * Checks that an ad unit from the service appears inside an article at its booked paragraph
 * position. The test goes online and binds the download service. It signs in and waits for the
 * home screen to list the issue, then confirms the app has already requested the ad units. It then
 * opens the issue and taps an article. It finds the ad view and sorts the article's other
 * paragraph texts into those before and those after the ad's slot. Teardown closes every activity
 * before stopping the server.
 */
package com.evsanor.globe2go.android;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.core.downloading.DownloadService;
import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Ads: the service's ad units show as the ad network's placeholders where the screens place ads. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start(ContentServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        // Activities are closed first, so nothing they registered app-wide outlives the test and
        // still tries to reach the stopped server.
        AppRunner.closeAll();
        server.stop();
    }

    @Test
    public void anArticleShowsItsInlineAdAfterTheBookedParagraph() {
        // Robolectric starts with no network; without Wi-Fi and the bound DownloadService the
        // issue would not be fetched.
        AppRunner.connectWifi();
        AppRunner.bindService(DownloadService.class);
        Activity home = SignInTest.openSignIn();
        SignInTest.signIn(home, SignInTest.USER, SignInTest.PASSWORD);
        home = IssueRunner.until(home, a -> IssueRunner.texts(a).contains("Alpine Weekly"), 15);
        // By the time the home lists the issue, the ad units must already have been requested.
        assertTrue(server.requests().contains("POST /api/get-ad-units"));
        NewspaperView reader = ReaderRunner.openIssue(home);

        // The point (450, 900) of the opened page lies on the cable-car article; the popup then
        // offers its title.
        ReaderRunner.tapPage(reader, 450, 900);
        ReaderRunner.tapPopup("Neue Seilbahn zum Gipfel eroeffnet");
        IssueRunner.until(reader, a -> ReaderRunner.find(a.getWindow().getDecorView(), "Ad") != null, 15);

        View ad = ReaderRunner.find(reader.getWindow().getDecorView(), "Ad");
        // The content description names the unit the ad shows.
        assertEquals("article-inline", ad.getContentDescription());
        // The unit's inline position is 2: after the second paragraph, before the third.
        ViewGroup slot = (ViewGroup) ad.getParent();
        // The slot's parent holds the article's paragraph views as siblings of the slot.
        ViewGroup text = (ViewGroup) slot.getParent();
        List<String> before = new ArrayList<>();
        List<String> after = new ArrayList<>();
        for (int i = 0; i < text.getChildCount(); i++) {
            // Every sibling but the slot goes to before or after by its index relative to the
            // slot. With the slot at index 2, children 0 and 1 land in before.
            if (i != text.indexOfChild(slot)) {
                (i < text.indexOfChild(slot) ? before : after).addAll(AppRunner.texts(text.getChildAt(i)));
            }
        }
        // Each assertion passes the collected list as its message, so a failure shows where the
        // paragraphs fell.
        assertTrue(before.toString(), before.contains("Jede Kabine fasst zehn Personen."));
        assertFalse(before.toString(), before.contains("Im Winter faehrt sie bis Mitternacht."));
        assertTrue(after.toString(), after.contains("Im Winter faehrt sie bis Mitternacht."));
    }
}
