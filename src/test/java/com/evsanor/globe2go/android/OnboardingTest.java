/*
 * Tests the first-start intro shown on the home screen. One test picks two publications in the
 * intro's list; each pick is saved to the account's favourites in order, and both then appear
 * under "My publications". Another stops the server before a pick; the pick is undone and an error
 * dialog offers a retry. The last dismisses the intro with "maybe later" and checks that a second
 * launch no longer shows it.
 */
package com.evsanor.globe2go.android;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import com.evsanor.pressreader.android.onboarding.PublicationCell;
import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start(ContentServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static Activity firstStart() {
        Activity splash = AppRunner.launch(Duration.ofSeconds(2));
        splash.findViewById(R.id.splash_try_for_free).performClick();
        // Up to 8 s to follow the splash to the home screen, where the intro first loads.
        return AppRunner.follow(splash, Duration.ofSeconds(8));
    }

    /**
     * Depth-first search for the first publication cell whose title text matches exactly; null
     * when none does.
     */
    private static PublicationCell cell(View root, String title) {
        if (root instanceof PublicationCell && ((PublicationCell) root).getTitle().getText().toString().equals(title)) {
            return (PublicationCell) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                PublicationCell found = cell(group.getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The list only builds rows near its scroll position, so the helper scrolls one position at a
     * time. It lets each scroll settle for 100 ms, searches after it, and stops at the first
     * match. If no position shows the title, it fails with the list's texts.
     */
    private static PublicationCell scrolledTo(RecyclerView list, String title) {
        PublicationCell cell = null;
        for (int i = 0; cell == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppRunner.settle(100);
            cell = cell(list, title);
        }
        assertNotNull(title + " in " + AppRunner.texts(list), cell);
        return cell;
    }

    @Test
    public void theFirstStartShowsTheIntroAndThePicksGoToTheHomeScreen() {
        Activity home = firstStart();
        View choose = home.findViewById(R.id.btn_onboarding_intro_choose);
        assertNotNull("the intro is shown", choose);
        assertTrue(AppRunner.texts(home.getWindow().getDecorView()).contains("Welcome"));

        choose.performClick();
        AppRunner.settle(3000);
        RecyclerView list = home.findViewById(R.id.onboarding_publications_list);
        // After each pick settles, the cell now showing the title is looked up again before
        // checking that it is selected.
        for (String title : Arrays.asList("The Harbour Times", "Alpine Weekly")) {
            PublicationCell cell = scrolledTo(list, title);
            cell.performClick();
            AppRunner.settle(1500);
            assertTrue(title, cell(list, title).isSelected());
        }
        // The favourites must equal both ids in pick order, proving each pick reached the server;
        // the request log is the failure message.
        assertEquals(server.requests().toString(), Arrays.asList("hb01", "aw04"), server.store().accounts.values().iterator().next().favourites);

        home.findViewById(R.id.onboarding_publications_action).performClick();
        AppRunner.settle(4000);
        assertNull("the intro is closed", home.findViewById(R.id.btn_onboarding_intro_choose));
        List<String> texts = AppRunner.texts(home.getWindow().getDecorView());
        // Both titles must appear at or after the "My publications" heading, not just anywhere on
        // screen.
        int mine = texts.indexOf("My publications");
        assertTrue(texts.toString(), mine >= 0);
        assertTrue(texts.toString(), texts.subList(mine, texts.size()).containsAll(Arrays.asList("The Harbour Times", "Alpine Weekly")));
    }

    @Test
    public void aPickTheServerCannotSaveIsTakenBackAndOffersARetry() {
        Activity home = firstStart();
        home.findViewById(R.id.btn_onboarding_intro_choose).performClick();
        AppRunner.settle(3000);
        RecyclerView list = home.findViewById(R.id.onboarding_publications_list);
        PublicationCell cell = scrolledTo(list, "The Harbour Times");

        // With the server stopped, saving the pick fails.
        server.stop();
        cell.performClick();
        AppRunner.settle(3000);
        // The failed pick is taken back: the cell is no longer selected.
        assertFalse(cell(list, "The Harbour Times").isSelected());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("an error dialog", dialog);
        assertTrue(AppRunner.texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList(
                home.getString(R.string.error_contacting_server), home.getString(R.string.btn_retry))));
    }

    @Test
    public void maybeLaterClosesTheIntroForGood() {
        Activity home = firstStart();
        home.findViewById(R.id.btn_maybe_later).performClick();
        AppRunner.settle(500);
        assertNull(home.findViewById(R.id.btn_onboarding_intro_choose));

        // A second launch in the same process must reach home with neither the intro's button nor
        // its "Welcome" text.
        Activity again = AppRunner.follow(AppRunner.launch(Duration.ofSeconds(2)), Duration.ofSeconds(4));
        assertNull("shown once only", again.findViewById(R.id.btn_onboarding_intro_choose));
        assertFalse(AppRunner.texts(again.getWindow().getDecorView()).contains("Welcome"));
    }
}
