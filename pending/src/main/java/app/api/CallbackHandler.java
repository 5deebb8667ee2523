/*
 * Adapts one owner object to three callback interfaces, and kind picks what each callback does. d
 * either stores the second argument as a catalog group's items, or feeds two JSON responses into
 * an article menu popup. apply either parses a service response, delegates to a Kotlin function,
 * or turns an "Articles" array into parsed articles. c always disposes the owner. The owner's
 * runtime type must match the branch that kind selects, or the cast fails.
 */
package app.api;

import app.article.model.Article;
import app.article.popup.ArticleMenuPopup;

import app.article.parser.ArticleParser;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogGroup;

import model.ResponseHolder;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

import tasks.TaskHelper;

public final class CallbackHandler implements xp.i_2, n8.c_2, xp.c_2 {
    public final int kind;
    public final Object owner;

    public CallbackHandler(Object obj, int kind) {
        this.kind = kind;
        this.owner = obj;
    }

    /**
     * Ignores both the task and kind, and always treats the owner as a TaskHelper.Disposable.
     */
    @Override // n8.c_2
    public final void c(n8.g_2 task) {
        ((TaskHelper.Disposable) this.owner).dispose();
    }

    @Override // xp.c_2
    public final Object d(Object first, Object second) {
        switch (this.kind) {
            case 1:
                // Kind 1: the second argument becomes the group's items, and the first is passed
                // through unchanged.
                CatalogGroup catalogGroup = (CatalogGroup) this.owner;
                List list = (List) first;
                catalogGroup.setItems((List) second);
                return list;
            default:
                ArticleMenuPopup articleMenuPopup = (ArticleMenuPopup) this.owner;
                JsonElement jsonElement = (JsonElement) first;
                JsonElement jsonElement2 = (JsonElement) second;
                // jsonData is set before updateCollections runs. The first response must hold a
                // "collections" array, or the chain of getters throws.
                articleMenuPopup.jsonData = jsonElement2;
                articleMenuPopup.updateCollections(jsonElement.getAsJsonObject().get("collections").getAsJsonArray(), jsonElement2);
                return jsonElement;
        }
    }

    @Override // xp.i_2
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                Service service = (Service) this.owner;
                JsonElement jsonElement = (JsonElement) obj;
                ResponseHolder responseHolder = new ResponseHolder();
                responseHolder.parse(service, jsonElement.getAsJsonObject());
                return responseHolder;
            case 1:
                return (up.y_2) ((Function1) this.owner).invoke(obj);
            default:
                JsonElement result = (JsonElement) obj;
                JsonElement articlesJSON = result.getAsJsonObject().get("Articles");
                ArrayList<Article> list = new ArrayList<Article>();
                // A missing "Articles" key yields null and throws here; any other non-array value
                // gives an empty list.
                if (articlesJSON.isJsonArray()) {
                    for (JsonElement each : articlesJSON.getAsJsonArray()) {
                        // Each parsed article goes to the owner's skipExtraHotspots and then to
                        // the result. An element that throws is passed to gw.a_2.a and skipped, so
                        // the result can be shorter than the array.
                        try {
                            Article a = ArticleParser.parse(each.getAsJsonObject());
                            ((Article) this.owner).skipExtraHotspots.add(a);
                            list.add(a);
                        } catch (Exception ex) {
                            gw.a_2.a(ex);
                        }
                    }
                }
                return list;
        }
    }
}
