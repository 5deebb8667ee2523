/*
 * Builds the objects the app keeps on the device, one new instance per call, from a Context or
 * from objects it is handed. The DatabaseHelper from provideDatabaseHelper is the input of the
 * service store, the newspaper group table and the bookmark store. The two newspaper link tables
 * take no arguments, and My Library is built from the ServiceManager.
 */
package modules;

import android.content.Context;

import app.db.NewspaperGroupTable;
import app.db.NewspapersToCategoriesTable;
import app.db.NewspapersToCountriesTable;
import app.library3.MyLibraryCatalog;
import app.storage.ServiceStore;
import app.ui.DatabaseHelper;
import ki.BookmarkStore;
import com.evsanor.pressreader.android.core.ServiceManager;
import media.MediaCache;
import prefs.PreferenceStore;

/**
 * Provides what the app keeps on the device: the database and its tables, the stored services,
 * My Library, bookmarks, cached media and preferences.
 */
public final class StorageModule {

    /**
     * Each call returns a new helper. The stores share one database only if their callers pass the
     * same helper in.
     */
    public DatabaseHelper provideDatabaseHelper(Context context) {
        return new DatabaseHelper(context);
    }

    public ServiceStore provideServiceStore(DatabaseHelper databaseHelper) {
        return new ServiceStore(databaseHelper);
    }

    public NewspapersToCountriesTable provideNewspapersToCountriesTable() {
        return new NewspapersToCountriesTable();
    }

    public NewspapersToCategoriesTable provideNewspapersToCategoriesTable() {
        return new NewspapersToCategoriesTable();
    }

    public NewspaperGroupTable provideNewspaperGroupTable(DatabaseHelper databaseHelper) {
        return new NewspaperGroupTable(databaseHelper);
    }

    public MyLibraryCatalog provideMyLibraryCatalog(ServiceManager serviceManager) {
        return new MyLibraryCatalog(serviceManager);
    }

    public BookmarkStore provideBookmarksManager(DatabaseHelper databaseHelper) {
        return new BookmarkStore(databaseHelper);
    }

    public MediaCache provideMediaCache(Context context) {
        return new MediaCache(context);
    }

    public PreferenceStore providePreferenceStore(Context context) {
        return new PreferenceStore(context);
    }
}
