/*
 * Maps an input by kind: kinds 0 to 2 run the payload as a Function1 and cast the result, while
 * any other kind parses a JsonArray into ArticleItem objects with the ItemParser payload.
 */
package account.store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;

import app.parsing.ItemParser;
import app.util.FunctionBridge;
import app.feed.items.ArticleItem;
import app.ui.NullableBox;

import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

import timber.log.Timber;

public final class JsonListParser implements Function<Object, Object> {
    public final int kind;
    public final Object bookParser;

    @Override
    public final Object apply(Object input) {
        switch (this.kind) {
            case 0:  return (SingleSource)FunctionBridge.invokeChecked((Function1)bookParser, "$tmp0", input, "p0", input);
            case 1:  return (SingleSource)FunctionBridge.invokeChecked((Function1)bookParser, "$tmp0", input, "p0", input);
            case 2:  return (NullableBox)FunctionBridge.invokeChecked((Function1)bookParser, "$tmp0", input, "p0", input);
            default: ItemParser parser = (ItemParser)bookParser;
                     JsonArray jsonArray = (JsonArray)input;
                     // The elements are first copied into a list sized to the array, then walked
                     // again for parsing.
                     ArrayList arrayList = new ArrayList(jsonArray.size());
                     Iterator<JsonElement> elements = jsonArray.iterator();
                     while(elements.hasNext()) arrayList.add(elements.next());
                     ArrayList articles = new ArrayList(jsonArray.size());
                     Iterator iterator = arrayList.iterator();
                     while(iterator.hasNext()) { JsonObject jsonObject = ((JsonElement)iterator.next()).getAsJsonObject(); ArticleItem article; try { article = parser.parse(jsonObject, false);
                            // A null parse result is dropped, so the list can be shorter than the
                            // array, and an empty array gives an empty list.
                            if (article != null) articles.add(article);
                        } catch (Throwable throwable) {
                            // A parse failure is logged under the DataProvider tag, and only that
                            // element is skipped.
                            Timber.tag("DataProvider");
                            Timber.e(throwable);
                        }
                    }
                    return articles;
        }
    }

    public JsonListParser(Object object, int kind) {
        this.kind = kind;
        this.bookParser = object;
    }
}
