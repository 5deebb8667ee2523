/*
 * Two shared parsers: KEY_EXTRACTOR reads the "Key" string from a JSON object, and ISSUE_PARSER
 * turns the "items" array of a catalog response into CatalogItem objects with title, cid and
 * latest issue date.
 */
package app.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.evsanor.pressreader.android.core.catalog.CatalogItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public final class CatalogParser implements io.reactivex.functions.Function {
    public static final CatalogParser KEY_EXTRACTOR = new CatalogParser(0);
    public static final CatalogParser ISSUE_PARSER = new CatalogParser(1);
    public final int kind;

    public CatalogParser(int kind) {
        this.kind = kind;
    }

    @Override // Function
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return ((JsonElement) obj).getAsJsonObject().get("Key").getAsString();
            default:
                JsonElement catalogJson = (JsonElement) obj;
                ArrayList<CatalogItem> itemsList = new ArrayList<>();
                // A null response, or one without "items", gives an empty list.
                if (catalogJson != null && catalogJson.getAsJsonObject().has("items")) {
                    JsonArray catalog_JArray = catalogJson.getAsJsonObject().get("items").getAsJsonArray();
                    if (!catalog_JArray.isJsonNull()) {
                        // The pattern has no zone, so times are read in the device's default time
                        // zone. The one formatter is reused for every item in this call.
                        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                        for (int i = 0; i < catalog_JArray.size(); i++) {
                            JsonObject catalog_JObject = catalog_JArray.get(i).getAsJsonObject();
                            CatalogItem catItem = new CatalogItem();
                            // A missing name or cid makes getAsJsonPrimitive return null and the
                            // call throw, which aborts the whole list.
                            catItem.title = catalog_JObject.getAsJsonPrimitive("name").getAsString();
                            catItem.cid = catalog_JObject.getAsJsonPrimitive("cid").getAsString();
                            try {
                                // A missing or unparsable issue date is logged, and the item is
                                // still added with issueDate unset.
                                catItem.issueDate = format.parse(catalog_JObject.getAsJsonObject("latestIssue").getAsJsonPrimitive("issueDate").getAsString());
                            } catch (Throwable tr) {
                                timber.log.Timber.e(tr);
                            }
                            itemsList.add(catItem);
                        }
                    }
                }
                return itemsList;
        }
    }
}
