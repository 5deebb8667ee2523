package account.store;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.books.drm.model.License;
import com.evsanor.pressreader.android.core.catalog.books.model.Book;
import com.evsanor.pressreader.android.core.catalog.books.model.BookPagedResult;
import com.evsanor.pressreader.android.core.catalog.books.model.BookPurchaseProduct;
import com.evsanor.pressreader.android.core.catalog.books.model.BookRenewLicense;

import app.books.BookPurchaseState;

import app.library3.MyLibraryItem;
import app.mylibrary.MyLibraryBookItem;

import app.ui.Resource;

import io.reactivex.Single;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

/**
 * Most operations return Single values; getBooks, contains and hasLoaded answer directly with plain
 * values.
 */
public interface BookRepository {
    /**
     * The listener is told of the featured books once a load of them finished successfully.
     */
    void addListener(@NotNull Function1<BookPagedResult, Unit> function1);

    void clear();

    boolean contains(MyLibraryItem item);

    @NotNull
    Single<Unit> download(@NotNull MyLibraryBookItem item);

    @NotNull
    Single<Boolean> isAvailable();

    @NotNull
    List<Book> getBooks();

    @NotNull
    Single<BookPurchaseState> getBookInfo(Book book);

    @NotNull
    Single<Book> getBook(@NotNull String id);

    @NotNull
    Single<License> getLicense(@NotNull Book book, boolean forceUpdate);

    boolean hasLoaded();

    /**
     * Pages by start index, whereas searchBookPage pages by page number and takes a category.
     */
    @NotNull
    Single<BookPagedResult> searchBooks(@NotNull NewspaperFilter filter, String searchKeywords, int startIndex);

    @NotNull
    Single<BookPagedResult> searchBookPage(@NotNull String searchKeywords, int pageNumber, String category);

    @NotNull
    Single<BookRenewLicense> renewLicense(@NotNull Book book);

    @NotNull
    Resource<BookPagedResult> observeBooks();

    void refresh();

    @NotNull
    Single<Unit> purchase(@NotNull BookPurchaseProduct product);

    /** Whether the store has books, asked of the service and waited for on this thread. */
    default boolean isBooksAvailableSync() {
        return isAvailable().blockingGet();
    }

    /** The state of the featured books loaded by addListener. */
    @NotNull
    default Resource<BookPagedResult> getPagedResultStateValue() {
        return observeBooks();
    }
}
