/*
 * Signs in, orders today's issue of Alpine Weekly, waits for the newspaper view and opens one
 * article in the text view. It then drives the comments screen against the content server: it
 * posts a comment, reports it with the first reason offered and deletes it after confirming. After
 * each step it checks the server's comments for article 4001. fragment and find search the
 * activity's fragment tree depth first for a comments fragment that has a view, and row reads a
 * button in the thread's first row.
 */
package com.evsanor.globe2go.android;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.core.downloading.DownloadService;
import com.evsanor.pressreader.android.reading.seltanix.comments.CommentsFragment;
import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A signed-in reader comments on an article, reports the comment and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start(ContentServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        AppRunner.closeAll();
        server.stop();
    }

    @Test
    public void aCommentIsPostedReportedAndDeletedOnTheServer() {
        // Wi-Fi and the download service are set up before the order, so the issue download after
        // it has both. The newspaper view is then awaited for up to 60 seconds.
        AppRunner.connectWifi();
        AppRunner.bindService(DownloadService.class);
        Activity activity = SignInTest.openSignIn();
        SignInTest.signIn(activity, SignInTest.USER, SignInTest.PASSWORD);
        activity = IssueRunner.until(activity, a -> IssueRunner.texts(a).contains("Alpine Weekly"), 15);
        IssueRunner.tap(activity, "Alpine Weekly");
        // Waits until the calendar shows the day of the server store's today, the issue that is
        // ordered next.
        activity = IssueRunner.until(activity, a -> IssueRunner.day(a, server.store().today.getDayOfMonth()) != null, 10);
        IssueRunner.tap(activity, activity.getString(R.string.oem_order_btn_ok));
        activity = IssueRunner.until(activity, a -> a instanceof NewspaperView, 60);
        activity = ReadingRunner.openArticle(ReadingRunner.textView(activity, "Die schoensten Wanderwege im Herbst"),
                "Die schoensten Wanderwege im Herbst",
                "Zwischen Laerchen und Gletschern: fuenf Routen fuer einen Tag in den Bergen, mit Karten und Tipps.");

        IssueRunner.tap(activity, activity.getString(R.string.add_comment));
        activity = IssueRunner.until(activity, a -> fragment(a) != null, 10);
        CommentsFragment comments = fragment(activity);
        // An empty comment is not posted: Post stays off until there is text.
        assertFalse(comments.postButton.isEnabled());
        comments.addCommentView.getInput().setText("Schoene Strecke!");
        comments.postButton.performClick();
        // One row in the thread means the posted comment is shown. Only then is the server's list
        // for 4001 checked for exactly one entry.
        activity = IssueRunner.until(activity, a -> comments.threadView.listView.getChildCount() == 1, 10);
        assertEquals(1, server.comments().of("4001").size());

        row(comments, R.id.comment_report).performClick();
        AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 0 picks the first reason in the dialog's list. The view argument is null, as
        // the click is made without a row view.
        reasons.getListView().performItemClick(null, 0, 0);
        // Waits until the server's record of the comment carries a "reports" field.
        activity = IssueRunner.until(activity, a -> server.comments().of("4001").get(0).has("reports"), 10);

        row(comments, R.id.comment_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the comment's text has left the screen, then requires the server's list to
        // be empty.
        IssueRunner.until(activity, a -> !IssueRunner.texts(a).contains("Schoene Strecke!"), 10);
        assertTrue(server.comments().of("4001").isEmpty());
    }

    private static CommentsFragment fragment(Activity activity) {
        // Walks the top-level fragments in order and returns the first comments fragment found in
        // any of their trees, or null.
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            CommentsFragment found = find(f);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static CommentsFragment find(androidx.fragment.app.Fragment fragment) {
        // A comments fragment without a view is passed over, because the test reads its post
        // button, input and thread list.
        if (fragment instanceof CommentsFragment && fragment.getView() != null) {
            return (CommentsFragment) fragment;
        }
        // Searches the child fragments depth first, so a nested comments fragment is found at any
        // depth.
        for (androidx.fragment.app.Fragment child : fragment.getChildFragmentManager().getFragments()) {
            CommentsFragment found = find(child);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view with the id in the first row of the thread. */
    private static View row(CommentsFragment comments, int id) {
        // Always the first row. At each call the thread holds exactly one comment, so that row is
        // the one this test posted.
        ViewGroup list = comments.threadView.listView;
        return list.getChildAt(0).findViewById(id);
    }
}
