package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the service's bookmark collections (collections/ and v1/articles/{id}/collections/),
 * kept in memory per account while the server runs. Every account has its "read later" list
 * (type 1); GET collections/ lists the account's collections with their counts, PUT on an
 * article's collections sets the collections that hold it (ids the account lacks are refused),
 * DELETE takes it out of all of them and GET answers the ones that hold it.
 */
public final class BookmarkCollections {

    /** Per account number: collection id -> the collection and the article ids it holds. */
    private final Map<Long, Map<String, Set<String>>> items = new HashMap<>();
    private final Map<Long, Map<String, JsonObject>> collections = new HashMap<>();
    private final Store store;

    BookmarkCollections(Store store) {
        this.store = store;
    }

    static boolean serves(String path) {
        return path.equals("collections/") || path.matches("v1/articles/[^/]+/collections/?");
    }

    synchronized RestApi.Answer handle(String method, String path, String body, String authorization) {
        Store.Account account = store.accountByToken(authorization == null ? null : authorization.replaceFirst("^Bearer ", ""));
        if (account == null) {
            return RestApi.error(401, "Unknown token");
        }
        Map<String, JsonObject> own = ownCollections(account.accountNumber);
        Map<String, Set<String>> held = items.get(account.accountNumber);
        if (path.equals("collections/")) {
            if (!"GET".equals(method)) {
                return RestApi.error(405, "Not allowed");
            }
            JsonArray list = new JsonArray();
            for (JsonObject collection : own.values()) {
                JsonObject listed = collection.deepCopy();
                listed.addProperty("count", held.get(collection.get("id").getAsString()).size());
                list.add(listed);
            }
            return new RestApi.Answer(200, list.toString());
        }
        String article = path.split("/")[2];
        if ("PUT".equals(method)) {
            Set<String> chosen = new LinkedHashSet<>();
            for (JsonElement each : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("collections")) {
                String id = each.getAsJsonObject().get("id").getAsString();
                if (!own.containsKey(id)) {
                    return RestApi.error(404, "No collection " + id);
                }
                chosen.add(id);
            }
            held.forEach((id, articles) -> {
                if (chosen.contains(id)) {
                    articles.add(article);
                } else {
                    articles.remove(article);
                }
            });
        } else if ("DELETE".equals(method)) {
            held.values().forEach(articles -> articles.remove(article));
        } else if (!"GET".equals(method)) {
            return RestApi.error(405, "Not allowed");
        }
        JsonArray holding = new JsonArray();
        held.forEach((id, articles) -> {
            if (articles.contains(article)) {
                holding.add(own.get(id).deepCopy());
            }
        });
        return new RestApi.Answer(200, holding.toString());
    }

    /** The article ids of the account's collection, for tests; empty when there is none. */
    public synchronized Set<String> articles(long accountNumber, String collectionId) {
        ownCollections(accountNumber);
        return new LinkedHashSet<>(items.get(accountNumber).getOrDefault(collectionId, Set.of()));
    }

    private Map<String, JsonObject> ownCollections(long accountNumber) {
        return collections.computeIfAbsent(accountNumber, number -> {
            Map<String, JsonObject> own = new LinkedHashMap<>();
            JsonObject readLater = new JsonObject();
            readLater.addProperty("id", "readlater");
            readLater.addProperty("name", "Read later");
            readLater.addProperty("type", 1);
            own.put("readlater", readLater);
            Map<String, Set<String>> held = new LinkedHashMap<>();
            held.put("readlater", new LinkedHashSet<>());
            items.put(number, held);
            return own;
        });
    }
}
