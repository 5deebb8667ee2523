package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's content service, which cannot be had here: a small HTTP server on the
 * loopback interface that answers the XML API commands (POST /api/&lt;command&gt;) and the REST
 * paths (/api/&lt;path&gt;, the same root) that the app sends, from the data files it ships
 * (stubs/server/data/contentserver). It keeps what it is sent (devices, orders, favourites ...)
 * in memory for as long as it runs. Start it with {@link #start(int)}, or from the command line
 * with {@code main} (port 8089 by default, as R.string.server_path names).
 */
public final class ContentServer {

    public static final int DEFAULT_PORT = 8089;

    private final HttpServer http;
    private final Store store;
    private final XmlApi xmlApi;
    private final RestApi restApi;
    private final Comments comments = new Comments(this);
    private final BookmarkCollections collections;
    final Issues issues;
    final Radio radio;
    final Books books;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private ContentServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
        this.issues = new Issues(store, this);
        this.collections = new BookmarkCollections(store);
        this.radio = new Radio(store, this);
        this.books = new Books(store, this);
        this.xmlApi = new XmlApi(store, this);
        this.restApi = new RestApi(store, this);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
    }

    public static ContentServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ContentServer server = new ContentServer(http, Store.load());
        http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** Root of the API as the app addresses it. */
    public String apiRoot() {
        return "http://localhost:" + http.getAddress().getPort() + "/api/";
    }

    /** The purchase jobs: auto-delivery orders, bundles and in-app purchases. */
    public Purchases purchases() {
        return xmlApi.purchases;
    }

    /** The e-book store's books (a test may add some before the app asks). */
    public List<com.google.gson.JsonObject> books() {
        return books.books;
    }

    public Store store() {
        return store;
    }

    /** The issue jobs: orders, library messages, licences and issue files. */
    public Issues issues() {
        return issues;
    }

    /** The reading jobs: restrictions, article stats, articles and their votes. */
    public Articles articles() {
        return restApi.articles;
    }

    /** The article comments. */
    public Comments comments() {
        return comments;
    }

    /** The bookmark collections of the accounts. */
    public BookmarkCollections collections() {
        return collections;
    }

    /** "METHOD path" of every request received, in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            requests.add(method + " " + path);
            byte[] body = readAll(exchange.getRequestBody());
            if (!path.startsWith("/api/")) {
                send(exchange, 404, "text/plain", "not found");
                return;
            }
            String rest = path.substring("/api/".length());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if ("POST".equals(method) && contentType != null && contentType.startsWith("text/xml")) {
                XmlApi.Answer answer = xmlApi.handle(rest, new String(body, StandardCharsets.UTF_8));
                send(exchange, answer.status, "text/xml; charset=utf-8", answer.xml);
            } else if (rest.startsWith("issue/")) {
                Issues.Answer answer = issues.serve(rest.substring("issue/".length()), exchange.getRequestURI().getRawQuery());
                sendBytes(exchange, answer.status, answer.type, answer.body);
            } else if (rest.startsWith("radio/audio/")) {
                byte[] wav = radio.audio(rest.substring("radio/audio/".length()));
                if (wav == null) {
                    send(exchange, 404, "text/plain", "no such audio");
                } else {
                    sendBytes(exchange, 200, "audio/wav", wav);
                }
            } else if (rest.startsWith("books/files/")) {
                byte[] file = books.file(rest.substring("books/files/".length()));
                sendBytes(exchange, file == null ? 403 : 200, file == null ? "text/plain; charset=utf-8" : "application/zip",
                        file == null ? "No licence for this file".getBytes(StandardCharsets.UTF_8) : file);
            } else if (rest.startsWith("img/")) {
                byte[] png = Images.render(store, rest.substring("img/".length()), exchange.getRequestURI().getQuery());
                if (png == null) {
                    send(exchange, 404, "text/plain", "no such image");
                } else {
                    sendBytes(exchange, 200, "image/png", png);
                }
            } else if (rest.startsWith("articlecomments/") || rest.equals("Social/UploadCommentImage")) {
                String token = exchange.getRequestHeaders().getFirst("Authorization");
                Store.Account account = store.accountByToken(token == null ? null : token.replaceFirst("^Bearer ", ""));
                RestApi.Answer answer = rest.startsWith("Social/") ? comments.upload(Comments.filePart(body))
                        : comments.handle(method, java.net.URLDecoder.decode(rest.substring("articlecomments/".length()), StandardCharsets.UTF_8),
                        new String(body, StandardCharsets.UTF_8), account);
                send(exchange, answer.status, "application/json; charset=utf-8", answer.json);
            } else if (BookmarkCollections.serves(rest)) {
                RestApi.Answer answer = collections.handle(method, rest, new String(body, StandardCharsets.UTF_8),
                        exchange.getRequestHeaders().getFirst("Authorization"));
                send(exchange, answer.status, "application/json; charset=utf-8", answer.json);
            } else if (rest.startsWith("commentimage/")) {
                byte[] image = comments.image(rest.substring("commentimage/".length()));
                sendBytes(exchange, image == null ? 404 : 200, "image/jpeg", image == null ? new byte[0] : image);
            } else {
                RestApi.Answer answer = restApi.handle(method, rest, exchange.getRequestURI().getRawQuery(),
                        new String(body, StandardCharsets.UTF_8), exchange.getRequestHeaders().getFirst("Authorization"));
                send(exchange, answer.status, "application/json; charset=utf-8", answer.json);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        sendBytes(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        ContentServer server = start(port);
        System.out.println("Content server at " + server.apiRoot());
    }
}
