package com.evsanor.globe2go.android;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.di2.AppComponent2;
import app.mylibrary.MyLibraryBookItem;
import com.evsanor.pressreader.android.publications.books.BookReaderActivity;
import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Getting a book from its details screen; the licence check the reader rests on. */
@RunWith(RobolectricTestRunner.class)
public class BookReaderTest {

    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start(ContentServer.DEFAULT_PORT);
        // The app's process-wide holder outlives a test in this JVM, and with it the service manager of
        // the previous test's device (whose token this server does not know): it starts afresh, as in a new process.
        AppComponent2.instance = null;
        org.robolectric.RuntimeEnvironment.getApplication().onCreate();
    }

    @After
    public void stopServer() {
        AppRunner.closeAll();
        server.stop();
    }

    /** Taps the book on the home screen's books and then "Get book" on its details screen. */
    private static Activity getBook(String title) {
        Activity home = details(title);
        IssueRunner.tap(home, "Get book");
        return home;
    }

    /** Taps the book on the home screen's books; returns its details screen once the book has come. */
    static Activity details(String title) {
        Activity home = IssueRunner.until(IssueRunner.home(), a -> {
            RecyclerView sections = a.findViewById(R.id.publications_sections);
            sections.scrollToPosition(sections.getAdapter().getItemCount() - 1);
            return IssueRunner.texts(a).contains(title);
        }, 10);
        IssueRunner.tap(home, title);
        // "Get book" is tapped once the book has come (its title shown, the button enabled with it).
        return IssueRunner.until(home, a -> IssueRunner.shown(a, R.id.book_title) != null
                && title.equals(((TextView) IssueRunner.shown(a, R.id.book_title)).getText().toString()), 10);
    }

    private static boolean inLibrary(String cid) {
        return AppComponent2.get().getMyLibraryCatalog().getItems().stream()
                .anyMatch(item -> item instanceof MyLibraryBookItem && cid.equals(item.getCid()));
    }

    /** A free book gets its licence and its My Library item, and opens in the reader with its text. */
    @Test
    public void aFreeBookIsLicensedAndOpensInTheReader() {
        IssueRunner.until(getBook("The Lighthouse Keeper"), a -> a instanceof BookReaderActivity
                && IssueRunner.texts(a).stream().anyMatch(t -> t.contains("lit the lamp")), 20);
        assertTrue(inLibrary("7001"));
        assertNotNull(((MyLibraryBookItem) AppComponent2.get().getMyLibraryCatalog().getItems().stream()
                .filter(item -> item instanceof MyLibraryBookItem && "7001".equals(item.getCid())).findFirst().get()).license);
    }

    /**
     * The server refuses a licence past the book's download limit: the app tells so, and the book
     * gets no library item and no reader.
     */
    @Test
    public void aBookOverItsDownloadLimitIsRefused() {
        Activity details = IssueRunner.until(getBook("Salt and Cedar"), a -> ShadowToast.getLatestToast() != null, 10);
        assertEquals("Book download limit reached", ShadowToast.getTextOfLatestToast());
        assertFalse(details instanceof BookReaderActivity);
        assertFalse(inLibrary("7002"));
    }

    /** A paid book is sold, not got: its details show its price and no "Get book". */
    @Test
    public void aPaidBookShowsItsPriceAndCannotBeGot() {
        Activity details = details("A Winter in Lisbon");
        IssueRunner.until(details, a -> IssueRunner.texts(a).contains("4.99 USD"), 10);
        assertFalse(IssueRunner.texts(details).contains("Get book"));
    }
}
