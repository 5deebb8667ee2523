package contentserver;

import com.google.gson.JsonObject;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The issue jobs of the service: the account's subscription status, the thumbnail server, the
 * dates a publication has issues on, ordering an issue (get-issues, get-issue-order-info,
 * confirm-issue-order), the library messages that deliver ordered issues (get-messages,
 * delete-messages), the renewal of an issue's licence, and each delivered issue's activation and
 * files (GET issue/...). An account may read an issue when its publication is free or the account
 * ordered it; any other order is refused as the service does: a device is asked to sign in, a
 * user is asked to buy the issue. Licences of ordered issues run for thirty days and are renewed
 * only while the order stands.
 */
public final class Issues {

    static final class Answer {
        final int status;
        final String type;
        final byte[] body;

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static final DateTimeFormatter SENT_TIME = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    private static final DateTimeFormatter UTC_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    private static final String TEMPURI = "http://tempuri.org/";
    /** A licence that never ends (free publications). */
    private static final LocalDateTime NO_END = LocalDateTime.of(2100, 1, 1, 0, 0);
    static final String ISSUE_PRICE = "1.99";

    private final Store store;
    private final ContentServer server;
    /** Library messages not yet confirmed by delete-messages: activation number, id, issue id. */
    private final Map<String, Map<Long, String>> messages = new ConcurrentHashMap<>();
    private final AtomicLong nextMessage = new AtomicLong(1);

    Issues(Store store, ContentServer server) {
        this.store = store;
        this.server = server;
    }

    /** The library messages the account has not confirmed yet (message id to issue id). */
    public Map<Long, String> messagesOf(String activationNumber) {
        return messages.computeIfAbsent(activationNumber, k -> new ConcurrentHashMap<>());
    }

    XmlApi.Answer handle(XmlApi.Request request) {
        Store.Account account = store.account(request.session("activation-number"));
        if (account == null) {
            return XmlApi.error(401, 401, "Unknown activation");
        }
        switch (request.command) {
            case "get-subscription-status":
                return ok(new Xml().empty("account-status", "subscription-status", "0", "remaining-free-credits", "0",
                        "balance-in-issues", "0", "trial", "0", "is-unlimited-account", "0",
                        "subscription-family", store.serviceName).empty("bundles"));
            case "get-thumbnail-urls":
                return ok(new Xml().open("thumbnailUrls").text("thumbnailUrl", server.apiRoot() + "img/").close("thumbnailUrls"));
            case "get-issue-dates":
                return issueDates(request);
            case "get-messages":
                return getMessages(account);
            case "delete-messages":
                for (Node n = request.params.getFirstChild(); n != null; n = n.getNextSibling()) {
                    for (Node m = n.getFirstChild(); m != null; m = m.getNextSibling()) {
                        if (m instanceof Element) {
                            messagesOf(account.activationNumber).remove(Long.parseLong(((Element) m).getAttribute("id")));
                        }
                    }
                }
                return ok(new Xml());
            default:
                return issueCommand(request, account);
        }
    }

    /** The commands about one issue: its CID and date (yyyyMMdd) are in the parameters. */
    private XmlApi.Answer issueCommand(XmlApi.Request request, Store.Account account) {
        String cid = request.param("CID") != null ? request.param("CID") : request.param("cid");
        String date = request.param("issueDate") != null ? request.param("issueDate") : request.param("date");
        JsonObject publication = cid == null ? null : store.publication(cid);
        if (publication == null) {
            return XmlApi.error(404, 404, "No such publication: " + cid);
        }
        LocalDate day = date == null ? null : LocalDate.parse(date, Store.ISSUE_DATE);
        if (day == null || !store.issueDates(publication).contains(day)) {
            return XmlApi.error(404, 404, "No issue of " + publication.get("name").getAsString() + " on " + date);
        }
        String issueId = publication.get("cid").getAsString() + date;
        boolean readable = mayRead(account, publication, issueId);
        switch (request.command) {
            case "get-issues":
                if (readable) {
                    deliver(account, publication, issueId);
                    return ok(new Xml().empty("issue", "result", "0", "cid", cid, "issue-date", date,
                            "title", publication.get("name").getAsString()));
                }
                // A user's active subscription covers the issue: it is granted, and the app told so.
                if (covers(subscription(store, account), cid)) {
                    deliver(account, publication, issueId);
                    return ok(new Xml().empty("issue", "result", "6", "request-access-result", "202"));
                }
                // A purchase the user confirmed needs a payment, which no store takes here: unpaid.
                if (account.registeredUser && "1".equals(request.param("include-supplements"))) {
                    return ok(new Xml().empty("issue", "result", "6", "request-access-result", "402",
                            "result-full-description", "No payment was taken for this issue, so it was not bought."));
                }
                // A device without an account is asked to sign in; a user is offered the issue.
                return account.registeredUser
                        ? ok(new Xml().empty("issue", "result", "6", "request-access-result", "103", "price", ISSUE_PRICE))
                        : ok(new Xml().empty("issue", "result", "3", "price", ISSUE_PRICE, "price-formatted", "$" + ISSUE_PRICE));
            case "get-issue-order-info":
            case "confirm-issue-order":
                if (readable && request.command.equals("confirm-issue-order")) {
                    deliver(account, publication, issueId);
                } else if (request.command.equals("confirm-issue-order")) {
                    return XmlApi.error(402, 402, "The issue must be bought first");
                }
                return ok(new Xml().empty("issue", "free-issue-count", "0", "product-id", "issue.single",
                        "can-purchase", readable ? "0" : "1").open("products").empty("product", "sku", "issue.single").close("products"));
            case "renew-download-license":
                if (!readable) {
                    return XmlApi.error(403, 403, "Your access to this issue has ended");
                }
                return ok(new Xml().text("expiration-date", licenceEnd(publication).format(UTC_TIME)));
            default:
                return XmlApi.error(404, 404, "Unknown command " + request.command);
        }
    }

    static boolean mayRead(Store.Account account, JsonObject publication, String issueId) {
        return "1".equals(publication.get("free").getAsString()) || account.orders.contains(issueId);
    }

    /** The bundle of the user's active subscription (the data's "subscription"), or null. */
    static JsonObject subscription(Store store, Store.Account account) {
        JsonObject user = account.registeredUser ? store.user(account.userName) : null;
        if (user != null && user.has("subscription")) {
            for (com.google.gson.JsonElement bundle : store.bundles) {
                if (bundle.getAsJsonObject().get("id").getAsString().equals(user.get("subscription").getAsString())) {
                    return bundle.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static boolean covers(JsonObject bundle, String cid) {
        return bundle != null && bundle.getAsJsonArray("cids").contains(new com.google.gson.JsonPrimitive(cid));
    }

    private static LocalDateTime licenceEnd(JsonObject publication) {
        return "1".equals(publication.get("free").getAsString()) ? NO_END
                : LocalDateTime.now(ZoneOffset.UTC).plusDays(30).truncatedTo(ChronoUnit.SECONDS);
    }

    /** The issue is the account's: it is kept as ordered, and a library message delivers it. */
    private void deliver(Store.Account account, JsonObject publication, String issueId) {
        synchronized (account.orders) {
            if (!account.orders.contains(issueId)) {
                account.orders.add(issueId);
            }
        }
        if (!messagesOf(account.activationNumber).containsValue(issueId)) {
            messagesOf(account.activationNumber).put(nextMessage.getAndIncrement(), issueId);
        }
    }

    /** The publication's issue dates, newest first, up to end-date and at most limit of them. */
    private XmlApi.Answer issueDates(XmlApi.Request request) {
        JsonObject publication = store.publication(String.valueOf(request.param("CID")));
        if (publication == null) {
            return XmlApi.error(404, 404, "No such publication: " + request.param("CID"));
        }
        String end = request.param("end-date");
        String limit = request.param("limit");
        int max = limit == null ? Integer.MAX_VALUE : Integer.parseInt(limit);
        // The dates stand beside the (empty) response element, where the app's parser reads them.
        StringBuilder dates = new StringBuilder();
        for (LocalDate day : store.issueDates(publication)) {
            if ((end == null || !day.isAfter(LocalDate.parse(end))) && max-- > 0) {
                dates.append(new Xml().open("date", "cid", publication.get("cid").getAsString(), "date", day.toString(), "version", "1")
                        .close("date").toString().replace("></date>", ">" + day + " 00:00:00</date>"));
            }
        }
        return new XmlApi.Answer(200, "<?xml version=\"1.0\" encoding=\"utf-8\"?><nd><response/>" + dates + "</nd>");
    }

    private XmlApi.Answer getMessages(Store.Account account) {
        Xml xml = new Xml();
        for (Map.Entry<Long, String> message : messagesOf(account.activationNumber).entrySet()) {
            String issueId = message.getValue();
            JsonObject publication = store.publication(issueId.substring(0, 4));
            xml.open("message", "type", "newspaper", "id", String.valueOf(message.getKey()),
                    "sent-time", LocalDateTime.now(ZoneOffset.UTC).format(SENT_TIME));
            xml.text("issue-id", issueKey(issueId));
            xml.text("title", publication.get("name").getAsString());
            xml.text("pages", publication.get("pages").getAsString());
            xml.text("enable-smart", "true");
            xml.text("country", publication.get("country").getAsString());
            xml.text("language", publication.get("language").getAsString());
            // The issue's radio mode as the app reads it (1: the issue can be listened to).
            xml.text("sound-disabled", "1");
            xml.text("get-license-url3", server.apiRoot() + "issue/activation?issue=" + issueKey(issueId));
            xml.text("expiration-date", licenceEnd(publication).toLocalDate().toString());
            xml.close("message");
        }
        return ok(xml);
    }

    /** The app's issue key: cid, yyyyMMdd, six zeros, version 01 and 001001. */
    static String issueKey(String issueId) {
        return issueId + "000000" + "01" + "001001";
    }

    // ---- GET issue/activation?issue=KEY&...&activationNumber=N and issue/KEY/<part>?an=N ----

    Answer serve(String path, String query) {
        String key = "activation".equals(path) ? parameter(query, "issue") : path.split("/")[0];
        String activation = "activation".equals(path) ? parameter(query, "activationNumber") : parameter(query, "an");
        Store.Account account = store.account(activation);
        JsonObject publication = key == null || key.length() < 12 ? null : store.publication(key.substring(0, 4));
        boolean readable = account != null && publication != null && mayRead(account, publication, key.substring(0, 12));
        if ("activation".equals(path)) {
            return xml(readable ? activation(account, publication, key) : "<ActivationResponse xmlns=\"" + TEMPURI
                    + "\"><StatusCode>ActivationFailed</StatusCode></ActivationResponse>");
        }
        if (!readable) {
            return new Answer(403, "text/plain", "Not an issue of this account".getBytes(StandardCharsets.UTF_8));
        }
        String part = path.substring(path.indexOf('/') + 1);
        try {
            return new Answer(200, "pdf".equals(part) ? "application/pdf" : "application/zip", file(publication, key.substring(4, 12), part));
        } catch (IOException | IllegalArgumentException e) {
            return new Answer(404, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String activation(Store.Account account, JsonObject publication, String key) {
        int pages = publication.get("pages").getAsInt();
        String files = server.apiRoot() + "issue/" + key + "/";
        String an = "?an=" + account.activationNumber;
        StringBuilder pageList = new StringBuilder();
        for (int p = 1; p <= pages; p++) {
            pageList.append("<Page PageNumber=\"").append(p).append("\" PageName=\"").append(p).append("\" Section=\"")
                    .append(Xml.escape(section(publication, p))).append("\" W=\"900\" H=\"1200\" ZoomScales=\"1,2\"/>");
        }
        return "<ActivationResponse xmlns=\"" + TEMPURI + "\"><Issue>" + key + "</Issue><EncryptionType>0</EncryptionType>"
                + "<ExpirationTime>" + licenceEnd(publication).format(UTC_TIME) + "</ExpirationTime>"
                + "<LayoutVersion>" + pages + "</LayoutVersion>"
                + "<DocumentInfo><IsRightToLeft>false</IsRightToLeft><Pages>" + pageList + "</Pages></DocumentInfo>"
                + "<DownloadUrls><Url>" + files + "pdf" + an + "</Url></DownloadUrls>"
                + "<WordIndexUrls><Url>" + files + "index" + an + "</Url></WordIndexUrls>"
                + "<SmartLayoutUrls><Url>" + files + "layout" + an + "</Url></SmartLayoutUrls>"
                + "<ThumbnailUrlsByWidth><Url>" + files + "pages" + an + "</Url></ThumbnailUrlsByWidth>"
                + "<ThumbnailUrlsByHeight><Url>" + files + "small_pages" + an + "</Url></ThumbnailUrlsByHeight>"
                + "<StatusCode>OK</StatusCode></ActivationResponse>";
    }

    /** The section of a page: that of its own articles, or of the last article before it. */
    private String section(JsonObject publication, int page) {
        String section = "";
        int at = 0;
        for (JsonObject article : store.articlesOf(publication.get("cid").getAsString())) {
            int on = article.get("page").getAsInt();
            if (on <= page && on >= at) {
                section = article.get("section").getAsString();
                at = on;
            }
        }
        return section;
    }

    /**
     * One file of an issue: its pages as a PDF (pdf), or as a zip archive its page images (pages,
     * small_pages: p1.jpg ...), its layout with the articles (layout: layout.xml and each article's
     * text), or the index of its words (index: words.txt, one word a line with its article id).
     */
    private byte[] file(JsonObject publication, String date, String part) throws IOException {
        String cid = publication.get("cid").getAsString();
        if ("pdf".equals(part)) {
            return pdf(cid, date, publication.get("pages").getAsInt());
        }
        List<JsonObject> articles = store.articlesOf(cid);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            switch (part) {
                case "pages":
                case "small_pages":
                    int width = "pages".equals(part) ? 900 : 150;
                    for (int p = 1; p <= publication.get("pages").getAsInt(); p++) {
                        zip.putNextEntry(new ZipEntry("p" + p + ".jpg"));
                        zip.write(Images.render(store, "", "cid=" + cid + "&date=" + date + "&page=" + p + "&width=" + width
                                + "&height=" + width * 4 / 3));
                    }
                    break;
                case "layout":
                    zip.putNextEntry(new ZipEntry("layout.xml"));
                    zip.write(layout(publication, articles).getBytes(StandardCharsets.UTF_8));
                    for (JsonObject article : articles) {
                        zip.putNextEntry(new ZipEntry("a" + article.get("id").getAsString() + ".txt"));
                        zip.write(article.get("text").getAsString().replace(". ", ".\n").getBytes(StandardCharsets.UTF_8));
                    }
                    break;
                case "index":
                    StringBuilder words = new StringBuilder();
                    for (JsonObject article : articles) {
                        for (String word : article.get("text").getAsString().split("\\W+")) {
                            words.append(word.toLowerCase()).append(' ').append(article.get("id").getAsString()).append('\n');
                        }
                    }
                    zip.putNextEntry(new ZipEntry("words.txt"));
                    zip.write(words.toString().getBytes(StandardCharsets.UTF_8));
                    break;
                default:
                    throw new IllegalArgumentException("No file " + part);
            }
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** A PDF of the issue's pages: each a page of 900 by 1200 points showing the page's image (JPEG). */
    private byte[] pdf(String cid, String date, int pages) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new java.util.ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int p = 0; p < pages; p++) {
            kids.append(3 + 3 * p).append(" 0 R ");
        }
        out.write("%PDF-1.4\n".getBytes(StandardCharsets.ISO_8859_1));
        pdfObject(out, offsets, "<< /Type /Catalog /Pages 2 0 R >>", null);
        pdfObject(out, offsets, "<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>", null);
        for (int p = 1; p <= pages; p++) {
            int page = 3 * p;
            java.awt.image.BufferedImage png = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(Images.render(store, "",
                    "cid=" + cid + "&date=" + date + "&page=" + p + "&width=900&height=1200")));
            java.awt.image.BufferedImage rgb = new java.awt.image.BufferedImage(900, 1200, java.awt.image.BufferedImage.TYPE_INT_RGB);
            rgb.createGraphics().drawImage(png, 0, 0, null);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(rgb, "jpg", jpeg);
            pdfObject(out, offsets, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 900 1200] /Resources << /XObject << /P " + (page + 2)
                    + " 0 R >> >> /Contents " + (page + 1) + " 0 R >>", null);
            pdfObject(out, offsets, "<< ", "q 900 0 0 1200 0 0 cm /P Do Q".getBytes(StandardCharsets.ISO_8859_1));
            pdfObject(out, offsets, "<< /Type /XObject /Subtype /Image /Width 900 /Height 1200 /ColorSpace /DeviceRGB"
                    + " /BitsPerComponent 8 /Filter /DCTDecode ", jpeg.toByteArray());
        }
        int xref = out.size();
        StringBuilder tail = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            tail.append(String.format("%010d 00000 n \n", offset));
        }
        tail.append("trailer\n<< /Size ").append(offsets.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        out.write(tail.toString().getBytes(StandardCharsets.ISO_8859_1));
        return out.toByteArray();
    }

    /** Writes the next object of a PDF: its dictionary, or with a stream the dictionary's start and the stream. */
    private static void pdfObject(ByteArrayOutputStream out, List<Integer> offsets, String dictionary, byte[] stream) throws IOException {
        offsets.add(out.size());
        String head = (offsets.size()) + " 0 obj\n" + dictionary + (stream == null ? "" : "/Length " + stream.length + " >>\nstream\n");
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        if (stream != null) {
            out.write(stream);
            out.write("\nendstream".getBytes(StandardCharsets.ISO_8859_1));
        }
        out.write("\nendobj\n".getBytes(StandardCharsets.ISO_8859_1));
    }

    /**
     * The issue's layout as the app's parser reads it: each page with its size and section, the
     * articles on it (title, subtitle and byline texts, the text file of their lines, the box they
     * cover on the page, their picture) and its links ("page" of an article: "continued on page N").
     * The articles of a page share the page's column below the masthead, one under the other.
     */
    private String layout(JsonObject publication, List<JsonObject> articles) {
        Xml xml = new Xml().open("issue");
        for (int p = 1; p <= publication.get("pages").getAsInt(); p++) {
            xml.open("page", "PageNumber", String.valueOf(p), "PageName", String.valueOf(p), "Section", section(publication, p),
                    "W", "900", "H", "1200", "ZoomScales", "1,2");
            List<JsonObject> onPage = new java.util.ArrayList<>();
            for (JsonObject article : articles) {
                if (article.get("page").getAsInt() == p) {
                    onPage.add(article);
                }
            }
            int height = onPage.isEmpty() ? 0 : 880 / onPage.size();
            for (int i = 0; i < onPage.size(); i++) {
                JsonObject article = onPage.get(i);
                String id = article.get("id").getAsString();
                int top = 300 + i * height;
                xml.open("article", "AID", id, "region-id", id, "article-key", id);
                xml.open("title").text("text", article.get("title").getAsString()).text("rect", "60 " + top + " 780 60").close("title");
                for (String part : new String[]{"subtitle", "byline"}) {
                    if (Store.text(article, part) != null) {
                        xml.open(part).text("text", Store.text(article, part)).close(part);
                    }
                }
                xml.empty("text", "file", "a" + id + ".txt");
                xml.text("rect", "60 " + top + " 780 " + (height - 20));
                if (Store.text(article, "image") != null) {
                    xml.open("image", "regionguid", imageGuid(id).toString(), "id", id)
                            .text("rect", "480 " + (top + 80) + " 360 240")
                            .open("caption").text("text", Store.text(article, "image")).close("caption").close("image");
                }
                xml.close("article");
                if (article.has("continuedOn")) {
                    xml.open("link", "type", "Page", "target", article.get("continuedOn").getAsString())
                            .text("rect", "60 " + (top + height - 60) + " 780 40").close("link");
                }
            }
            xml.close("page");
        }
        return xml.close("issue").toString();
    }

    /** The id of an article's picture, as the layout names it and the image server finds it. */
    static java.util.UUID imageGuid(String articleId) {
        return java.util.UUID.nameUUIDFromBytes(("image-" + articleId).getBytes(StandardCharsets.UTF_8));
    }

    private static Answer xml(String text) {
        return new Answer(200, "text/xml; charset=utf-8",
                ("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + text).getBytes(StandardCharsets.UTF_8));
    }

    private static XmlApi.Answer ok(Xml response) {
        return new XmlApi.Answer(200, "<?xml version=\"1.0\" encoding=\"utf-8\"?><nd><response>" + response + "</response></nd>");
    }

    private static String parameter(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) {
                    return java.net.URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }
}
