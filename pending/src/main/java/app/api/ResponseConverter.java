/*
 * Two shared converters: STATUS_CHECKER turns a boxed JSON node's "status" text into a success or
 * failure value, and LIST_PARSER turns a JSON array of strings into Links.LinkItem objects.
 */
package app.api;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;

import node.JsonNode;

import app.ui.NullableBox;

public final class ResponseConverter implements xp.i_2 {
    public static final ResponseConverter STATUS_CHECKER = new ResponseConverter(0);
    public static final ResponseConverter LIST_PARSER = new ResponseConverter(1);
    public final int kind;

    public ResponseConverter(int kind) {
        this.kind = kind;
    }

    @Override // xp.i_2
    public final Object apply(Object obj) {
        String str;
        switch (this.kind) {
            case 0:
                NullableBox nb = (NullableBox) obj;
                if (nb.value == null) {
                    str = "";
                } else {
                    str = ((JsonNode) nb.value).child("status").text;
                }
                // The check is case-insensitive and by prefix, so "OK" and "okay" pass. An empty
                // or missing status, or "error", yields a cq.f_2 carrying a RuntimeException with
                // that text as its message.
                if (TextUtils.isEmpty(str) || !str.toLowerCase().startsWith("ok")) {
                    return new cq.f_2(new RuntimeException(str));
                }
                return cq.e_2.b;
            default:
                JsonElement element = (JsonElement) obj;
                ArrayList list = new ArrayList();
                // A null element gives an empty list; a non-array element makes getAsJsonArray
                // throw.
                if (element != null) {
                    JsonArray array = element.getAsJsonArray();
                    if (array != null) {
                        list = new ArrayList(array.size());
                        for (int i = 0; i < array.size(); i++) {
                            list.add(new Links.LinkItem(array.get(i).getAsString()));
                        }
                    }
                }
                return list;
        }
    }
}
