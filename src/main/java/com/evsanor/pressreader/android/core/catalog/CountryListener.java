package com.evsanor.pressreader.android.core.catalog;

import android.sax.Element;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Service;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.xml.sax.helpers.AttributesImpl;

import java.util.Map;

import app.api.ApiRequest;
import app.async.SwitchErrorHandler;
import app.auth.ResultConsumer2;
import app.reader.toolbar.SubscriptionUpdatedEvent;
import events.EventBus;
import app.catalog2.TaskAdapter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.db.BaseDbAdapter;
import app.di2.AppComponent2;
import app.catalog2.Country;
import app.catalog2.Language;
import app.logging.ErrorLogger;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The catalog of one service: the titles it offers, loaded with the XML command get-titles and
 * kept in memory (CatalogRegistry holds one per service). Each {@code <title>} element of the
 * answer's {@code <titles>} is one entry; its attributes are cid, name, type (Newspaper,
 * Magazine, Book, Document), country, country-name, language, language-name, issue-date
 * (yyyy-MM-dd), schedule, parent-cid, group, rank, sort-order, free, hidden, pages, supplements,
 * radio, thumbnail-id, keywords, label, subtitle, edition and expiry-date.
 */
public class CountryListener {

    /** A loaded catalog is asked for again after this long. */
    public static final long REFRESH_INTERVAL_MS = 60 * 60_000L;

    public final Service service;
    private final List<CatalogItem> items = new CopyOnWriteArrayList<>();
    private volatile boolean loaded;
    private volatile long loadedAt;
    private volatile boolean offline;
    /** A background load runs. */
    public volatile boolean loading;
    /** A refresh was asked for while a load ran. */
    public volatile boolean refreshPending;
    /** The running background load. */
    public Disposable task;
    /** The titles are being replaced (a background load has delivered them). */
    public volatile boolean updating;

    public CountryListener(Service service) {
        this.service = service;
    }

    public Service getService() {
        return service;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** The last load failed, so the catalog shows what it had (possibly nothing). */
    public boolean isOffline() {
        return offline || (service != null && service.isOfflineMode());
    }

    /** The titles, loading them first when the catalog has not been loaded yet (blocking). */
    public List<CatalogItem> load() {
        if (!loaded) {
            synchronized (this) {
                if (!loaded) {
                    fetch();
                }
            }
        }
        return getItems();
    }

    /**
     * Asks the server for the catalog now (blocking) and stores it in the newspapers table. When
     * the server cannot be reached, the stored catalog is used (or the titles already held).
     */
    public synchronized List<CatalogItem> fetch() {
        setItems(download());
        return getItems();
    }

    /** The catalog from the server, or the stored one when the server cannot be reached. */
    List<CatalogItem> download() {
        try {
            List<JsonObject> rows = new ArrayList<>();
            List<CatalogItem> titles = requestTitles(rows);
            store(rows);
            offline = false;
            return titles;
        } catch (Exception e) {
            // ApiRequest throws connection failures as IOExceptions, undeclared.
            ErrorLogger.log(e);
            offline = true;
            if (items.isEmpty()) {
                return restore();
            }
            return new ArrayList<>(items);
        }
    }

    /** The language the catalog was asked for (titles are named in it). */
    public String languageKey() {
        return Locale.getDefault().getLanguage();
    }

    private static SQLiteDatabase database() {
        try {
            return AppComponent2.getInstance().databaseHelper.openDatabase();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Keeps the catalog in the newspapers table (one row per title, its attributes as data). */
    private void store(List<JsonObject> rows) {
        SQLiteDatabase db = database();
        if (db == null || service == null) {
            return;
        }
        try {
            db.beginTransaction();
            db.delete("newspapers", "service_id=?", new String[]{String.valueOf(service.id)});
            for (JsonObject row : rows) {
                ContentValues values = new ContentValues();
                values.put("service_id", service.id);
                values.put("cid", row.has("cid") ? row.get("cid").getAsString() : null);
                values.put("title", row.has("name") ? row.get("name").getAsString() : null);
                values.put("country", row.has("country") ? row.get("country").getAsString() : null);
                values.put("language", row.has("language") ? row.get("language").getAsString() : null);
                values.put("category", row.has("keywords") ? row.get("keywords").getAsString() : null);
                values.put("title_is_featured", row.has("rank") && !"0".equals(row.get("rank").getAsString()) ? 1 : 0);
                values.put("featured_order_num", row.has("sort-order") ? row.get("sort-order").getAsString() : "0");
                values.put("data", row.toString());
                db.insert("newspapers", null, values);
            }
            db.setTransactionSuccessful();
        } catch (RuntimeException e) {
            ErrorLogger.log(e);
        } finally {
            try {
                db.endTransaction();
            } catch (RuntimeException e) {
                ErrorLogger.log(e);
            }
        }
    }

    /** The catalog stored by the last successful fetch. */
    private List<CatalogItem> restore() {
        List<CatalogItem> result = new ArrayList<>();
        SQLiteDatabase db = database();
        if (db == null || service == null) {
            return result;
        }
        Cursor cursor = BaseDbAdapter.query(db, "newspapers", new String[]{"data"}, "service_id=?",
                new String[]{String.valueOf(service.id)}, null);
        if (cursor == null) {
            return result;
        }
        try {
            while (cursor.moveToNext()) {
                String data = cursor.getString(0);
                if (data == null) {
                    continue;
                }
                AttributesImpl attributes = new AttributesImpl();
                for (Map.Entry<String, com.google.gson.JsonElement> entry : JsonParser.parseString(data).getAsJsonObject().entrySet()) {
                    attributes.addAttribute("", entry.getKey(), entry.getKey(), "CDATA", entry.getValue().getAsString());
                }
                result.add(parseTitle(attributes));
            }
        } catch (RuntimeException e) {
            ErrorLogger.log(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    /** Reloads the catalog in the background. */
    public void refresh() {
        refresh(true);
    }

    /**
     * Reloads in the background when forced or when the catalog is older than an hour. A refresh
     * asked for while one runs is done again once it finishes. The new titles are set on the io
     * thread; listeners hear of them through SubscriptionUpdatedEvent (posted by ResultConsumer2).
     */
    public void refresh(boolean force) {
        boolean stale = System.currentTimeMillis() - loadedAt > REFRESH_INTERVAL_MS;
        if (!force && loaded && !stale) {
            return;
        }
        synchronized (this) {
            if (loading) {
                refreshPending = true;
                return;
            }
            loading = true;
            refreshPending = false;
            task = Single.fromCallable(this::download)
                    .subscribeOn(Schedulers.io())
                    .doOnSuccess(new TaskAdapter(this, 0))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultConsumer2(this, 1), new SwitchErrorHandler(this, 1));
        }
    }

    /** Tells listeners the catalog's titles changed (also after a failed load, so they stop waiting). */
    public void notifyUpdated() {
        EventBus.post(new SubscriptionUpdatedEvent(this, getItems()));
    }

    /** Forgets the titles; the service was removed. */
    public synchronized void release() {
        if (task != null) {
            task.dispose();
            task = null;
        }
        loading = false;
        refreshPending = false;
        items.clear();
        loaded = false;
        loadedAt = 0;
    }

    public List<CatalogItem> getItems() {
        return Collections.unmodifiableList(new ArrayList<>(items));
    }

    public void setItems(List<CatalogItem> newItems) {
        items.clear();
        if (newItems != null) {
            for (CatalogItem item : newItems) {
                if (service != null) {
                    item.timestamp = service.id;
                }
                items.add(item);
            }
            linkChildren();
        }
        loaded = true;
        loadedAt = System.currentTimeMillis();
    }

    /** Supplements are listed as children of their parent title. */
    private void linkChildren() {
        for (CatalogItem item : items) {
            item.children = null;
            item.parent = null;
        }
        for (CatalogItem item : items) {
            item.nightEdition = TextUtils.isEmpty(item.nightEditionCid) ? null : findItem(item.nightEditionCid);
            if (item.hasParent()) {
                CatalogItem parent = findItem(item.parentCid);
                if (parent != null) {
                    item.parent = parent;
                    parent.getChildren().add(item);
                    parent.supplementCount = parent.getChildren().size();
                }
            }
        }
    }

    public CatalogItem findItem(String cid) {
        if (cid == null) {
            return null;
        }
        for (CatalogItem item : items) {
            if (cid.equalsIgnoreCase(item.cid)) {
                return item;
            }
        }
        return null;
    }

    /** The titles the filter accepts, in the filter's order. */
    public List<CatalogItem> filter(NewspaperFilter filter) {
        List<CatalogItem> result = new ArrayList<>();
        for (CatalogItem item : load()) {
            if (filter == null || filter.accepts(item)) {
                result.add(item);
            }
        }
        return filter == null ? result : NewspaperFilters.sort(result, filter.getSortType());
    }

    private List<CatalogItem> requestTitles(final List<JsonObject> rows) {
        final List<CatalogItem> result = new ArrayList<>();
        ApiRequest request = new ApiRequest("get-titles", true);
        Element title = request.root.getChild("titles").getChild("title");
        title.setStartElementListener(attributes -> {
            result.add(parseTitle(attributes));
            JsonObject row = new JsonObject();
            for (int i = 0; i < attributes.getLength(); i++) {
                row.addProperty(attributes.getLocalName(i).isEmpty() ? attributes.getQName(i) : attributes.getLocalName(i), attributes.getValue(i));
            }
            rows.add(row);
        });
        request.execute(service, null);
        return result;
    }

    static CatalogItem parseTitle(org.xml.sax.Attributes a) {
        CatalogItem item = new CatalogItem();
        item.cid = a.getValue("cid");
        item.title = a.getValue("name");
        item.type = CatalogItem.PublicationType.parse(a.getValue("type"));
        String country = a.getValue("country");
        if (!TextUtils.isEmpty(country)) {
            String countryName = a.getValue("country-name");
            item.state = new Country(countryName != null ? countryName : country, country, 0);
        }
        String language = a.getValue("language");
        if (!TextUtils.isEmpty(language)) {
            String languageName = a.getValue("language-name");
            item.region = new Language(language, languageName != null ? languageName : language);
            item.language = language;
        }
        item.issueDate = date(a.getValue("issue-date"));
        item.expiryDate = date(a.getValue("expiry-date"));
        item.schedule = a.getValue("schedule");
        item.parentCid = a.getValue("parent-cid");
        item.groupName = a.getValue("group");
        item.rank = number(a.getValue("rank"));
        item.sortOrder = number(a.getValue("sort-order"));
        item.free = flag(a.getValue("free"));
        item.hidden = flag(a.getValue("hidden"));
        item.visible = !item.hidden;
        item.pageCount = number(a.getValue("pages"));
        item.radioEnabled = flag(a.getValue("radio"));
        item.thumbnailId = a.getValue("thumbnail-id");
        item.keywords = a.getValue("keywords");
        item.label = a.getValue("label");
        item.subtitle = a.getValue("subtitle");
        item.edition = a.getValue("edition");
        item.enableSmart = !"0".equals(a.getValue("smart"));
        item.nightEditionCid = a.getValue("night-edition-cid");
        return item;
    }

    private static boolean flag(String value) {
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    private static int number(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Date date(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(value.length() > 10 ? value.substring(0, 10) : value);
        } catch (ParseException e) {
            return null;
        }
    }
}
