package account.store;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.books.drm.model.License;
import com.evsanor.pressreader.android.core.catalog.books.model.Book;
import com.evsanor.pressreader.android.core.catalog.books.model.BookPagedResult;
import com.evsanor.pressreader.android.core.catalog.books.model.BookPurchaseProduct;
import com.evsanor.pressreader.android.core.catalog.books.model.BookRenewLicense;

import app.books.BookInfo;

import app.mylibrary.MyLibraryBookItem;

import app.ui.Resource;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

/**
 * Most operations return up.u values; getBooks, contains and hasLoaded answer directly with plain
 * values.
 */
public interface BookRepository {
    /**
     * The listener is a bare Function1, so this interface does not fix its argument type.
     */
    void addListener(@NotNull Function1 function1);

    void clear();

    boolean contains(MyLibraryBookItem item);

    @NotNull
    up.u<Unit> download(@NotNull MyLibraryBookItem item);

    @NotNull
    up.u<Boolean> isAvailable();

    @NotNull
    List<Book> getBooks();

    @NotNull
    up.u<BookInfo> getBookInfo(Book book);

    @NotNull
    up.u<Book> getBook(@NotNull String id);

    @NotNull
    up.u<License> getLicense(@NotNull Book book, boolean forceUpdate);

    boolean hasLoaded();

    /**
     * Pages by start index, whereas searchBookPage pages by page number and takes a category.
     */
    @NotNull
    up.u<BookPagedResult> searchBooks(@NotNull NewspaperFilter filter, String searchKeywords, int startIndex);

    @NotNull
    up.u<BookPagedResult> searchBookPage(@NotNull String searchKeywords, int pageNumber, String category);

    @NotNull
    up.u<BookRenewLicense> renewLicense(@NotNull Book book);

    @NotNull
    Resource<BookPagedResult> observeBooks();

    void refresh();

    @NotNull
    up.u<Unit> purchase(@NotNull BookPurchaseProduct product);
}
