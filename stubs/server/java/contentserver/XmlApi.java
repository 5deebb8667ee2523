package contentserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The XML API: each request is {@code <nd><request command=".."><session .../><params>..</params>
 * </request></nd>}; the answer is {@code <nd><response>..</response></nd>} or
 * {@code <nd><error code="N">message</error></nd>}.
 */
final class XmlApi {

    static final class Answer {
        final int status;
        final String xml;

        Answer(int status, String xml) {
            this.status = status;
            this.xml = xml;
        }
    }

    /** A request as received: its command, session attributes and parameters. */
    static final class Request {
        final String command;
        final Element session;
        final Element params;

        Request(String command, Element session, Element params) {
            this.command = command;
            this.session = session;
            this.params = params;
        }

        String session(String attribute) {
            String value = session == null ? "" : session.getAttribute(attribute);
            return value.isEmpty() ? null : value;
        }

        String param(String path) {
            Node node = params;
            for (String name : path.split("/")) {
                node = node == null ? null : child(node, name);
            }
            return node == null ? null : node.getTextContent();
        }
    }

    private static final java.util.regex.Pattern EMAIL = java.util.regex.Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private final Store store;
    private final ContentServer server;
    final Purchases purchases;

    XmlApi(Store store, ContentServer server) {
        this.store = store;
        this.server = server;
        this.purchases = new Purchases(store);
    }

    Answer handle(String command, String envelope) {
        Request request;
        try {
            request = parse(command, envelope);
        } catch (Exception e) {
            return error(400, 400, "Malformed request: " + e.getMessage());
        }
        Answer purchase = purchases.handle(request);
        if (purchase != null) {
            return purchase;
        }
        switch (request.command) {
            case "register-device":
                return registerDevice(request);
            case "get-titles":
                return getTitles(request);
            case "get-auth-ticket":
                return getAuthTicket(request);
            case "get-user-profile":
                return getUserProfile(request);
            case "get-subscription-status":
            case "get-thumbnail-urls":
            case "get-issue-dates":
            case "get-issues":
            case "get-issue-order-info":
            case "confirm-issue-order":
            case "get-messages":
            case "delete-messages":
            case "renew-download-license":
                return server.issues.handle(request);
            case "universal-register":
                return universalRegister(request);
            case "register-by-key":
                return registerByKey(request);
            case "unregister":
                return unregister(request);
            case "get-config":
                return getConfig(sessionAccount(request));
            case "get-ad-units":
                return getAdUnits();
            case "get-newspaper-radio":
                return server.radio.newspaperRadio(request);
            default:
                return error(404, 404, "Unknown command " + request.command);
        }
    }

    private Answer registerDevice(Request request) {
        String deviceId = request.param("authentication/device-id");
        String userName = request.param("authentication/user-name");
        Store.Account account = store.register(userName == null || userName.isEmpty() ? "device-" + deviceId : userName, deviceId, false);
        return serviceAnswer(account);
    }

    /** The account the request's session names (activation number), or null. */
    private Store.Account sessionAccount(Request request) {
        return store.account(request.session("activation-number"));
    }

    private Answer getAuthTicket(Request request) {
        Store.Account account = sessionAccount(request);
        if (account == null) {
            return error(401, 401, "Unknown activation");
        }
        Xml xml = new Xml();
        xml.text("ticket", account.token);
        xml.text("expires-in", "3600");
        return ok(xml);
    }

    /** The remote configuration: one {@code <string name="group.field">value</string>} each. */
    private Answer getConfig(Store.Account account) {
        Xml xml = new Xml();
        for (Map.Entry<String, String> value : store.config.entrySet()) {
            xml.open("string", "name", value.getKey()).chars(value.getValue()).close("string");
        }
        // A user whose subscription is active reads without paying: the app sells it nothing.
        if (account != null && Issues.subscription(store, account) != null) {
            xml.open("string", "name", "account.hasActiveSubscription").chars("true").close("string");
            xml.open("string", "name", "payment.enabled").chars("false").close("string");
        }
        return ok(xml);
    }

    /** The ad units booked for the service, one element each with the unit's fields. */
    private Answer getAdUnits() {
        Xml xml = new Xml();
        for (JsonElement unit : store.adUnits) {
            List<String> attributes = new ArrayList<>();
            for (Map.Entry<String, JsonElement> field : unit.getAsJsonObject().entrySet()) {
                attributes.add(field.getKey());
                attributes.add(field.getValue().getAsString());
            }
            xml.empty("ad-unit", attributes.toArray(new String[0]));
        }
        return ok(xml);
    }

    private Answer getUserProfile(Request request) {
        Store.Account account = sessionAccount(request);
        if (account == null) {
            return error(401, 401, "Unknown activation");
        }
        Xml xml = new Xml();
        xml.empty("account-status", "registered", account.registeredUser ? "1" : "0", "show-print-subscriber-phone", "0");
        xml.text("account-number", String.valueOf(account.accountNumber));
        xml.text("user-name", account.userName);
        JsonObject user = store.user(account.userName);
        if (user != null) {
            xml.text("first-name", Store.text(user, "firstName"));
            xml.text("last-name", Store.text(user, "lastName"));
            xml.text("email", account.userName);
        }
        return ok(xml);
    }

    /**
     * Signs a user in by user name and password; with a service name, an unknown user name is
     * registered first (a new account). A device signs in once per user: it is counted against
     * the user's devices ("maxDevices", 3 unless the data says otherwise).
     */
    private Answer universalRegister(Request request) {
        String userName = request.param("authentication/user-name");
        String password = request.param("authentication/user-password");
        String device = request.param("authentication/device-username");
        if (userName == null || userName.trim().isEmpty() || password == null || password.isEmpty()) {
            return error(400, 400, "Enter your user name and password.");
        }
        userName = userName.trim();
        JsonObject user = store.user(userName);
        if (user == null) {
            if (request.param("service-name") == null) {
                return error(401, 401, "Invalid user name or password.");
            }
            if (!EMAIL.matcher(userName).matches()) {
                return error(400, 400, "Enter a valid e-mail address.");
            }
            user = store.addUser(userName, password);
        } else if (!password.equals(Store.text(user, "password"))) {
            return error(401, 401, "Invalid user name or password.");
        }
        Store.Account account = store.userDevice(userName, device);
        if (account == null) {
            int maxDevices = user.has("maxDevices") ? user.get("maxDevices").getAsInt() : 3;
            if (store.devicesOf(userName).size() >= maxDevices) {
                return new Answer(403, "<?xml version=\"1.0\" encoding=\"utf-8\"?><nd><error code=\"201\" username=\""
                        + Xml.escape(userName) + "\" max-devices=\"" + maxDevices + "\">"
                        + Xml.escape("This account is already used on " + maxDevices + " devices.") + "</error></nd>");
            }
            account = store.register(userName, device, true);
        }
        return serviceAnswer(account);
    }

    /** Registers one more device of a user with an authorization ticket of the user (get-auth-ticket). */
    private Answer registerByKey(Request request) {
        Store.Account owner = store.accountByToken(request.param("authentication/ticket-key"));
        if (owner == null) {
            return error(401, 401, "Unknown key");
        }
        String device = request.param("authentication/device-username");
        Store.Account account = store.userDevice(owner.userName, device);
        return serviceAnswer(account != null ? account : store.register(owner.userName, device, owner.registeredUser));
    }

    /** Unregisters the session's device, or another device of its user named by activation number. */
    private Answer unregister(Request request) {
        Store.Account account = sessionAccount(request);
        if (account == null) {
            return error(401, 401, "Unknown activation");
        }
        String other = request.param("authentication/activation-number");
        Store.Account removed = other == null || other.isEmpty() ? account : store.account(other);
        if (removed == null || !removed.userName.equalsIgnoreCase(account.userName)) {
            return error(404, 404, "Unknown device");
        }
        store.accounts.remove(removed.activationNumber);
        return ok(new Xml());
    }

    private Answer serviceAnswer(Store.Account account) {
        Xml xml = new Xml();
        xml.text("activation-number", account.activationNumber);
        xml.text("activation-id", account.activationId);
        xml.text("service-url", server.apiRoot());
        xml.text("baseapplication-url", server.apiRoot() + "reader/");
        xml.text("service-name", store.serviceName);
        xml.text("display-service-name", store.serviceDisplayName);
        xml.text("user-name", account.userName);
        xml.open("user-profile");
        xml.text("user-name", account.userName);
        JsonObject user = store.user(account.userName);
        if (user != null) {
            xml.text("first-name", Store.text(user, "firstName"));
            xml.text("last-name", Store.text(user, "lastName"));
        }
        xml.text("account-number", String.valueOf(account.accountNumber));
        xml.close("user-profile");
        return ok(xml);
    }

    private Answer getTitles(Request request) {
        Xml xml = new Xml();
        xml.open("titles");
        for (JsonObject p : store.publications) {
            Map<String, String> a = store.attributesOf(p);
            LocalDate latest = store.latestIssue(p);
            xml.empty("title",
                    "cid", a.get("cid"), "name", a.get("name"), "type", a.get("type"),
                    "country", a.get("country"), "country-name", a.get("countryName"),
                    "language", a.get("language"), "language-name", a.get("languageName"),
                    "issue-date", latest.toString(), "schedule", a.get("schedule"),
                    "group", a.get("category"), "keywords", a.get("category"), "rank", a.get("rank"), "pages", a.get("pages"),
                    "thumbnail-id", a.get("cid") + "/" + latest.format(Store.ISSUE_DATE),
                    "free", a.get("free"));
        }
        xml.close("titles");
        return ok(xml);
    }

    static Answer ok(Xml response) {
        return new Answer(200, "<?xml version=\"1.0\" encoding=\"utf-8\"?><nd><response>" + response + "</response></nd>");
    }

    static Answer error(int httpStatus, int code, String message) {
        return new Answer(httpStatus, "<?xml version=\"1.0\" encoding=\"utf-8\"?><nd><error code=\"" + code + "\">"
                + Xml.escape(message) + "</error></nd>");
    }

    private static Request parse(String command, String envelope) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setExpandEntityReferences(false);
        Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(envelope)));
        Element nd = document.getDocumentElement();
        Element request = (Element) child(nd, "request");
        if (request == null) {
            throw new IllegalArgumentException("no request element");
        }
        String named = request.getAttribute("command");
        return new Request(named.isEmpty() ? command : named, (Element) child(request, "session"), (Element) child(request, "params"));
    }

    static Node child(Node parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName())) {
                return n;
            }
        }
        return null;
    }
}
