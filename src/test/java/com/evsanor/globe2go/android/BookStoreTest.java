/*
 * Starts the content server on its default port before each test and stops it after. The test
 * drives the home screen until the books section shows, then queries the book repository's paged
 * search against that server. It asks for the fiction category three books at a time and feeds the
 * next-page token of the first page into the second request.
 */
package com.evsanor.globe2go.android;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import account.store.BookRepository;
import app.di2.AppComponent2;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters;
import com.evsanor.pressreader.android.core.catalog.books.model.Book;
import com.evsanor.pressreader.android.core.catalog.books.model.BookPagedResult;
import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Browsing the book store from the home screen's books. */
@RunWith(RobolectricTestRunner.class)
public class BookStoreTest {

    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start(ContentServer.DEFAULT_PORT);
        // The app's holder outlives a test in this JVM: its book store starts afresh, as in a new process.
        if (AppComponent2.instance != null) {
            // The null check lets the first test in the JVM, which has no holder yet, skip the
            // clear; later tests empty the repository the earlier test filled.
            AppComponent2.instance.getBookRepository().clear();
        }
    }

    @After
    public void stopServer() {
        AppRunner.closeAll();
        server.stop();
    }

    /**
     * Keeps the page's order, so the list assertions below also check the order the store returns.
     */
    private static List<String> titles(BookPagedResult page) {
        List<String> titles = new ArrayList<>();
        for (Book book : page.getBooks()) {
            titles.add(book.getTitle());
        }
        return titles;
    }

    @Test
    public void aCategoryOfTheStoreIsBrowsedPageByPage() {
        Activity home = IssueRunner.home();
        // The home screen's last section lists the store's books.
        IssueRunner.until(home, a -> {
            RecyclerView sections = a.findViewById(R.id.publications_sections);
            // Scrolled again on each poll, because a RecyclerView binds only the rows near its
            // scroll position. The books section is last, so its titles reach the view tree only
            // once it is scrolled into view.
            sections.scrollToPosition(sections.getAdapter().getItemCount() - 1);
            return IssueRunner.texts(a).contains("The Lighthouse Keeper");
        }, 10);
        assertTrue(IssueRunner.texts(home).contains("Books"));

        BookRepository books = AppComponent2.get().getBookRepository();
        NewspaperFilter fiction = NewspaperFilters.booksFilter(new NewspaperFilter.FilterParams(
                NewspaperFilter.FilterParams.FilterType.ALL, "FIC"));
        // A null page token asks for the first page. With page size 3 and a total count of 5, this
        // page holds three books and leaves two for the next.
        BookPagedResult first = books.searchBooks(fiction, null, 3).blockingGet();
        assertEquals(List.of("The Lighthouse Keeper", "Salt and Cedar", "A Winter in Lisbon"), titles(first));
        assertEquals(5, first.getMetadata().getTotalCount());
        // The token from the first page resumes after its third book. The second page holds the
        // remaining 5 - 3 = 2 books, and a null next page marks the end.
        BookPagedResult second = books.searchBooks(fiction, first.getNextPage(), 3).blockingGet();
        assertEquals(List.of("The Paper Garden", "Night Train North"), titles(second));
        assertNull(second.getNextPage());
    }
}
