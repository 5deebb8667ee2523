/*
 * Opens the app's single SQLite database and builds its schema: the table statements in
 * CREATE_TABLES run first, then index statements taken from the table classes. Every statement is
 * guarded with IF NOT EXISTS, so running the schema again on an existing database leaves tables,
 * indexes and rows as they are. That is also all an upgrade does. Callers choose getDatabase,
 * which throws when the database cannot be opened, or openDatabase, which returns null instead.
 */
package app.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import app.db.NewspaperGroupTable;
import app.db.NewspapersToCategoriesTable;
import app.db.NewspapersToCountriesTable;
import app.library.db.MyLibraryStatsDbAdapter;
import app.logging.ErrorLogger;

/**
 * The app's database: My Library (items and their reading statistics), the catalog tables of the
 * services (publications, groups, categories, countries), subscriptions, recent orders and cached
 * articles. Tables that belong to one store (services, offline actions, full-text search) are
 * created by that store on first use. Columns are declared without types, so each keeps the values
 * its adapter writes.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String NAME = "app.db";
    /**
     * Raising this number makes onUpgrade run once, and that only adds tables and indexes that do
     * not exist yet. Columns of an existing table are not changed.
     */
    public static final int VERSION = 1;

    /**
     * Each statement stands alone and can be rerun without harm. Only a few columns carry a type
     * or default, for example reported, which starts at 0.
     */
    static final String[] CREATE_TABLES = {
        "CREATE TABLE IF NOT EXISTS my_library_items (issue_id, title, service_name, mylibrary_type, state, "
            + "message_id, message_date, sent_time, download_date, expiration_date, expunge_version, "
            + "layout_version, pages_count, current_page_number, width, height, country, language, "
            + "language_support, parent_cid, parent_name, supplement_name, base_dir, certificate, enc_type, "
            + "license_urls, renew_error, schedule, background_color, advice, additional_raw_data, "
            + "is_opened, is_tracked, is_sample_content, is_right_to_left, prevent_cleanup, enable_smart, "
            + "disable_feature1, sound_disabled, is_smartflow_disabled, is_translation_disabled, "
            + "is_translation_disabled_by_publisher, is_comments_disabled, is_vote_disabled, "
            + "is_bookmarks_restricted, is_copy_article_disabled, is_article_email_sharing_disabled, "
            + "is_article_printing_disabled, is_page_printing_disabled, is_facebook_disabled, "
            + "is_twitter_disabled, is_evernote_disabled, is_onenote_disabled, is_instapaper_disabled, "
            + "is_delicious_disabled, is_diggit_disabled, is_livejournal_disabled, is_wordpress_disabled)",
        "CREATE TABLE IF NOT EXISTS my_library_stats (issue_id, open_time, reported INTEGER DEFAULT 0)",
        "CREATE TABLE IF NOT EXISTS pages (my_library_item_id, page_number, page_name, section_name, width, height, "
            + "zoom_scales)",
        "CREATE TABLE IF NOT EXISTS my_library_recent_orders (service_id, CID, issue_date, width, height)",
        "CREATE TABLE IF NOT EXISTS subscriptions (id, cid, service_name, title, country, language, date)",
        "CREATE TABLE IF NOT EXISTS newspapers (service_id INTEGER, cid, title, country, language, category, "
            + "title_is_featured INTEGER DEFAULT 0, featured_order_num INTEGER DEFAULT 0, data)",
        "CREATE TABLE IF NOT EXISTS newspaper_group (service_id, name, cids, min_items)",
        "CREATE TABLE IF NOT EXISTS newspapers_to_categories (newspaper_cid, newspaper_service_id, category_name, newspaper_order)",
        "CREATE TABLE IF NOT EXISTS newspapers_to_countries (newspaper_cid, newspaper_service_id, country_iso_code)",
        "CREATE TABLE IF NOT EXISTS articles (article_id, collection_id, article_json)",
    };

    public DatabaseHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : CREATE_TABLES) {
            db.execSQL(sql);
        }
        // Indexes come after the tables because each index statement names a table that must
        // already exist.
        createIndexes(db, MyLibraryStatsDbAdapter.createIndexStatements);
        createIndexes(db, NewspaperGroupTable.indexStatements);
        createIndexes(db, NewspapersToCategoriesTable.indexStatements);
        createIndexes(db, NewspapersToCountriesTable.indexStatements);
    }

    private static void createIndexes(SQLiteDatabase db, String[] statements) {
        for (String sql : statements) {
            // Only the exact text "CREATE INDEX " is rewritten. "CREATE INDEX i ON t(x)" becomes
            // "CREATE INDEX IF NOT EXISTS i ON t(x)", while a statement worded otherwise, such as
            // CREATE UNIQUE INDEX, runs as given.
            db.execSQL(sql.replace("CREATE INDEX ", "CREATE INDEX IF NOT EXISTS "));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both version numbers are ignored and nothing is dropped, so stored data survives the
        // upgrade.
        onCreate(db);
    }

    /** The database, opened for writing. */
    public SQLiteDatabase getDatabase() {
        // This throws SQLiteException when the file cannot be opened for writing.
        return getWritableDatabase();
    }

    /** The database, or null when it cannot be opened (the failure is logged). */
    public SQLiteDatabase openDatabase() {
        try {
            return getWritableDatabase();
        } catch (SQLiteException e) {
            // Only SQLiteException is caught here; any other exception still reaches the caller.
            ErrorLogger.log(e);
            return null;
        }
    }
}
