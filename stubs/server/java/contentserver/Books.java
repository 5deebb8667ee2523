package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The e-book store of the service (its data in books.json and books/&lt;id&gt;.txt): book search with
 * its continuation, a book, its access and products, the reading licences of its content (granted
 * or refused from what the server holds: a book's price and the devices
 * its content is already licensed to), licence renewal, the licensed book files and the interests.
 */
final class Books {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private final Store store;
    private final ContentServer server;
    final List<JsonObject> books = new ArrayList<>();
    private final Map<String, String> categoryNames = new LinkedHashMap<>();
    private final JsonArray interests;
    /** Books ids a search matched, by search id; a continuation token is "search id:offset". */
    private final Map<String, List<JsonObject>> searches = new ConcurrentHashMap<>();
    /** Licences given, by licence id; devices each content is licensed to, by content id. */
    private final Map<String, JsonObject> licences = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> devices = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);

    Books(Store store, ContentServer server) {
        this.store = store;
        this.server = server;
        JsonObject data = JsonParser.parseString(new String(resource("books.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement c : data.getAsJsonArray("categories")) {
            categoryNames.put(c.getAsJsonObject().get("code").getAsString(), c.getAsJsonObject().get("name").getAsString());
        }
        for (JsonElement b : data.getAsJsonArray("books")) {
            JsonObject book = b.getAsJsonObject();
            books.add(book);
            Set<String> held = ConcurrentHashMap.newKeySet();
            if (book.has("licensedDevices")) {
                for (JsonElement device : book.getAsJsonArray("licensedDevices")) {
                    held.add(device.getAsString());
                }
            }
            devices.put(contentId(book), held);
        }
        interests = data.getAsJsonArray("interests");
    }

    private static byte[] resource(String name) {
        try (InputStream in = Books.class.getResourceAsStream("/contentserver/" + name)) {
            if (in == null) {
                throw new IllegalStateException("contentserver/" + name + " is not on the class path");
            }
            return in.readAllBytes();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String contentId(JsonObject book) {
        return "c" + book.get("id").getAsString();
    }

    boolean serves(String path) {
        return path.startsWith("v1/books") || path.startsWith("v1/content/") || "v1/licenses".equals(path) || "v1/interests".equals(path);
    }

    RestApi.Answer handle(String method, String path, String query, String body, String authorization) {
        JsonObject sent = body == null || body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        Store.Account account = store.accountByToken(authorization == null ? null : authorization.replaceFirst("^Bearer ", ""));
        String[] parts = path.split("/");
        if ("POST".equals(method) && "v1/books/search".equals(path)) {
            return search(sent);
        }
        if ("POST".equals(method) && "v1/books/search/continue".equals(path)) {
            return page(Store.text(sent, "continuationToken"), sent.has("requestedRecords") ? sent.get("requestedRecords").getAsInt() : 20, null);
        }
        if ("GET".equals(method) && "v1/interests".equals(path)) {
            return interests(query);
        }
        if (account == null && !(parts.length == 3 && "GET".equals(method))) {
            return RestApi.error(401, "Sign in first");
        }
        if ("GET".equals(method) && "v1/licenses".equals(path)) {
            JsonArray list = new JsonArray();
            for (JsonObject licence : licences.values()) {
                if (account.activationNumber.equals(Store.text(licence, "account"))) {
                    list.add(publicLicence(licence));
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("licenses", list);
            return new RestApi.Answer(200, answer.toString());
        }
        if (parts.length == 4 && "v1".equals(parts[0]) && "content".equals(parts[1]) && "license".equals(parts[3]) && "POST".equals(method)) {
            return licence(account, parts[2], Store.text(sent, "deviceKey"));
        }
        JsonObject book = parts.length >= 3 && "books".equals(parts[1]) ? book(parts[2]) : null;
        if (book == null) {
            return RestApi.error(404, "Unknown path " + method + " " + path);
        }
        if (parts.length == 3 && "GET".equals(method)) {
            return new RestApi.Answer(200, publicBook(book).toString());
        }
        if (parts.length == 4 && "access".equals(parts[3]) && "GET".equals(method)) {
            JsonObject answer = new JsonObject();
            answer.addProperty("hasAccess", hasAccess(account, book));
            return new RestApi.Answer(200, answer.toString());
        }
        if (parts.length == 4 && "products".equals(parts[3]) && "GET".equals(method)) {
            JsonObject product = new JsonObject();
            product.addProperty("bookId", book.get("id").getAsString());
            product.addProperty("sku", "book." + book.get("id").getAsString());
            product.addProperty("price", book.get("price").getAsFloat());
            product.addProperty("currency", "USD");
            JsonArray products = new JsonArray();
            products.add(product);
            return new RestApi.Answer(200, products.toString());
        }
        if (parts.length == 5 && "license".equals(parts[3]) && "renew".equals(parts[4]) && "POST".equals(method)) {
            JsonObject answer = new JsonObject();
            boolean access = hasAccess(account, book);
            answer.addProperty("status", access ? "Renewed" : "PurchaseRequired");
            if (access) {
                String expiry = LocalDateTime.now().plusDays(30).format(DATE);
                for (JsonObject licence : licences.values()) {
                    if (account.activationNumber.equals(Store.text(licence, "account")) && contentId(book).equals(Store.text(licence, "contentId"))) {
                        licence.getAsJsonObject("terms").addProperty("expirationDate", expiry);
                    }
                }
                answer.addProperty("expirationDate", expiry);
            }
            return new RestApi.Answer(200, answer.toString());
        }
        return RestApi.error(404, "Unknown path " + method + " " + path);
    }

    /**
     * A licensed book file (books/files/&lt;licence id&gt;), or null for no licence: a zip archive,
     * as the app's library checks its files, holding the book's text as book.txt.
     */
    byte[] file(String licenceId) {
        JsonObject licence = licences.get(licenceId);
        if (licence == null) {
            return null;
        }
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("book.txt"));
            zip.write(resource("books/" + licence.get("bookId").getAsString() + ".txt"));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private JsonObject book(String id) {
        for (JsonObject book : books) {
            if (book.get("id").getAsString().equals(id)) {
                return book;
            }
        }
        return null;
    }

    /** Free books are open to every account; nothing is sold here (billing answers unpaid). */
    private static boolean hasAccess(Store.Account account, JsonObject book) {
        return book.get("price").getAsFloat() == 0f;
    }

    /**
     * A licence of the content for the device: the one it holds already, else a new one while the
     * content is licensed to fewer devices than the book's download limit (429 past it). Books
     * that cost something need the account's purchase (403).
     */
    private RestApi.Answer licence(Store.Account account, String contentId, String deviceKey) {
        JsonObject book = null;
        for (JsonObject b : books) {
            if (contentId(b).equals(contentId)) {
                book = b;
            }
        }
        if (book == null) {
            return RestApi.error(404, "Unknown content " + contentId);
        }
        if (deviceKey == null || deviceKey.isEmpty()) {
            return RestApi.error(400, "No device key");
        }
        if (!hasAccess(account, book)) {
            return RestApi.error(403, "The book must be bought first");
        }
        synchronized (devices) {
            for (JsonObject licence : licences.values()) {
                if (contentId.equals(Store.text(licence, "contentId")) && deviceKey.equals(Store.text(licence, "deviceKey"))) {
                    return new RestApi.Answer(200, publicLicence(licence).toString());
                }
            }
            Set<String> held = devices.get(contentId);
            if (held.size() >= book.get("downloadLimit").getAsInt()) {
                return RestApi.error(429, "This book has been downloaded on too many devices");
            }
            held.add(deviceKey);
            JsonObject licence = new JsonObject();
            String id = "L" + nextId.getAndIncrement();
            licence.addProperty("id", id);
            licence.addProperty("bookId", book.get("id").getAsString());
            licence.addProperty("contentId", contentId);
            licence.addProperty("key", UUID.randomUUID().toString());
            licence.addProperty("downloadUrl", server.apiRoot() + "books/files/" + id);
            JsonObject terms = new JsonObject();
            terms.addProperty("expirationDate", LocalDateTime.now().plusDays(30).format(DATE));
            licence.add("terms", terms);
            licence.addProperty("account", account.activationNumber);
            licence.addProperty("deviceKey", deviceKey);
            licences.put(id, licence);
            return new RestApi.Answer(200, publicLicence(licence).toString());
        }
    }

    private static JsonObject publicLicence(JsonObject licence) {
        JsonObject copy = licence.deepCopy();
        copy.remove("account");
        copy.remove("deviceKey");
        return copy;
    }

    private JsonObject publicBook(JsonObject book) {
        String id = book.get("id").getAsString();
        JsonObject answer = new JsonObject();
        answer.addProperty("id", id);
        answer.addProperty("cid", id);
        answer.addProperty("issueKey", "book" + id);
        answer.addProperty("prn", "prn:book:" + id);
        answer.addProperty("title", book.get("title").getAsString());
        answer.addProperty("authorName", book.get("authorName").getAsString());
        answer.addProperty("language", book.get("language").getAsString());
        answer.addProperty("category", book.get("category").getAsString());
        answer.addProperty("price", String.format(java.util.Locale.US, "%.2f", book.get("price").getAsFloat()));
        answer.addProperty("format", "txt");
        JsonObject content = new JsonObject();
        content.addProperty("id", contentId(book));
        content.addProperty("url", server.apiRoot() + "v1/content/" + contentId(book));
        answer.add("content", content);
        return answer;
    }

    /**
     * Books matching the search: the query in the title or author, every facet flag asked
     * (featured, newreleases, justadded), one of the categories asked (bisac) and, when asked, only
     * free ones; the first page, with the category counts of all matches.
     */
    private RestApi.Answer search(JsonObject sent) {
        String query = Store.text(sent, "query");
        Set<String> flags = strings(sent, "facetsFilter");
        Set<String> categories = strings(sent, "bisac");
        boolean onlyFree = strings(sent, "onlyFreeBooks").contains("true");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject book : books) {
            String text = (book.get("title").getAsString() + " " + book.get("authorName").getAsString()).toLowerCase();
            if (query != null && !query.isEmpty() && !text.contains(query.toLowerCase())) {
                continue;
            }
            if (!strings(book, "flags").containsAll(flags)) {
                continue;
            }
            if (!categories.isEmpty() && !categories.contains(book.get("category").getAsString())) {
                continue;
            }
            if (onlyFree && book.get("price").getAsFloat() != 0f) {
                continue;
            }
            found.add(book);
        }
        String searchId = String.valueOf(nextId.getAndIncrement());
        searches.put(searchId, found);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject book : found) {
            counts.merge(book.get("category").getAsString(), 1, Integer::sum);
        }
        JsonArray aggregate = new JsonArray();
        for (Map.Entry<String, Integer> count : counts.entrySet()) {
            JsonObject category = new JsonObject();
            category.addProperty("id", count.getKey());
            category.addProperty("name", categoryNames.get(count.getKey()));
            category.addProperty("count", count.getValue());
            aggregate.add(category);
        }
        JsonObject aggregates = new JsonObject();
        aggregates.add("categories", aggregate);
        return page(searchId + ":0", sent.has("requestedRecords") ? sent.get("requestedRecords").getAsInt() : 20, aggregates);
    }

    private RestApi.Answer page(String token, int count, JsonObject aggregates) {
        String[] position = token == null ? new String[0] : token.split(":");
        List<JsonObject> found = position.length == 2 ? searches.get(position[0]) : null;
        if (found == null) {
            return RestApi.error(400, "Unknown continuation token");
        }
        int from = Integer.parseInt(position[1]);
        int to = Math.min(found.size(), from + Math.max(count, 1));
        JsonArray items = new JsonArray();
        for (JsonObject book : found.subList(Math.min(from, to), to)) {
            items.add(publicBook(book));
        }
        JsonObject metadata = new JsonObject();
        metadata.addProperty("totalCount", found.size());
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        answer.addProperty("continuationToken", to < found.size() ? position[0] + ":" + to : null);
        answer.add("metadata", metadata);
        if (aggregates != null) {
            answer.add("aggregates", aggregates);
        }
        return new RestApi.Answer(200, answer.toString());
    }

    /** The interests whose name holds the query, from the offset, at most the limit. */
    private RestApi.Answer interests(String query) {
        String text = RestApi.queryParameter(query, "Query");
        String offset = RestApi.queryParameter(query, "Offset");
        String limit = RestApi.queryParameter(query, "Limit");
        List<JsonElement> found = new ArrayList<>();
        for (JsonElement interest : interests) {
            if (text == null || interest.getAsJsonObject().get("name").getAsString().toLowerCase().contains(text.toLowerCase())) {
                found.add(interest);
            }
        }
        int from = Math.min(found.size(), offset == null ? 0 : Integer.parseInt(offset));
        int to = Math.min(found.size(), from + (limit == null ? 150 : Integer.parseInt(limit)));
        JsonArray items = new JsonArray();
        found.subList(from, to).forEach(items::add);
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        return new RestApi.Answer(200, answer.toString());
    }

    private static Set<String> strings(JsonObject object, String member) {
        Set<String> values = new LinkedHashSet<>();
        if (object.has(member) && object.get(member).isJsonArray()) {
            for (JsonElement value : object.getAsJsonArray(member)) {
                if (!value.isJsonNull()) {
                    values.add(value.getAsString());
                }
            }
        }
        return values;
    }
}
