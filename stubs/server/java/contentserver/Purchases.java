package contentserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The purchase jobs of the service. Auto-delivery orders: a user's standing orders of titles
 * (get-subscriptions, create-order2, delete-order), seeded from the user's "subscriptions" in the
 * data (a cid and how many days ago the delivery started) and kept per user name. Bundles: the
 * data's bundles with their store products (get-bundles), the bundles an account bought
 * (get-active-user-bundles), and the store purchases the app hands in
 * (process-inapp-purchases): a purchase of a known product grants its bundle once per token and
 * is answered as a new order; any other is answered as none. The account's status
 * (get-subscription-status): a user's free trial ("trialEndsInDays" in the data: it ends that many
 * days from today, or ended that many days ago when negative).
 */
public final class Purchases {

    /** Dates of orders, as create-order2 sends them and get-subscriptions answers them. */
    static final DateTimeFormatter ORDER_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");

    /** A standing order of a title. */
    static final class Order {
        final long itemId;
        final String cid;
        final LocalDate start;

        Order(long itemId, String cid, LocalDate start) {
            this.itemId = itemId;
            this.cid = cid;
            this.start = start;
        }
    }

    private final Store store;
    private final Map<String, List<Order>> orders = new ConcurrentHashMap<>();
    /** Bundle ids bought per user name, and the purchase tokens already handed in. */
    private final Map<String, List<String>> bought = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final AtomicLong nextItem = new AtomicLong(1);

    Purchases(Store store) {
        this.store = store;
    }

    /** The standing orders of the user (user name, case ignored), seeded from the data at first use. */
    List<Order> ordersOf(String userName) {
        return orders.computeIfAbsent(userName.toLowerCase(), k -> {
            List<Order> list = new ArrayList<>();
            JsonObject user = store.user(userName);
            if (user != null && user.has("subscriptions")) {
                for (JsonElement e : user.getAsJsonArray("subscriptions")) {
                    JsonObject s = e.getAsJsonObject();
                    list.add(new Order(nextItem.getAndIncrement(), s.get("cid").getAsString(),
                            store.today.minusDays(s.get("daysAgo").getAsInt())));
                }
            }
            return list;
        });
    }

    /** The cids of the user's standing orders, in the order they were made. */
    public List<String> orderedCids(String userName) {
        List<String> cids = new ArrayList<>();
        List<Order> list = ordersOf(userName);
        synchronized (list) {
            for (Order order : list) {
                cids.add(order.cid);
            }
        }
        return cids;
    }

    /** The answer to a purchase command, or null when the command is none of them. */
    XmlApi.Answer handle(XmlApi.Request request) {
        switch (request.command) {
            case "get-subscriptions":
            case "create-order2":
            case "delete-order":
            case "get-bundles":
            case "get-active-user-bundles":
            case "process-inapp-purchases":
            case "get-subscription-status":
                break;
            default:
                return null;
        }
        Store.Account account = store.account(request.session("activation-number"));
        if (account == null) {
            return XmlApi.error(401, 401, "Unknown activation");
        }
        switch (request.command) {
            case "get-bundles":
                return getBundles();
            case "get-active-user-bundles":
                return getActiveUserBundles(account);
            case "process-inapp-purchases":
                return processPurchases(request, account);
            case "get-subscription-status":
                return subscriptionStatus(account);
            default:
                break;
        }
        List<Order> list = ordersOf(account.userName);
        synchronized (list) {
            switch (request.command) {
                case "get-subscriptions":
                    return getSubscriptions(list);
                case "create-order2":
                    return createOrder(request, account, list);
                default:
                    return deleteOrder(request, list);
            }
        }
    }

    /** The account's status: no subscription, and a user's free trial with the day it ends. */
    private XmlApi.Answer subscriptionStatus(Store.Account account) {
        JsonObject user = store.user(account.userName);
        boolean trial = user != null && user.has("trialEndsInDays");
        LocalDate end = trial ? store.today.plusDays(user.get("trialEndsInDays").getAsInt()) : null;
        boolean ended = trial && end.isBefore(store.today);
        return XmlApi.ok(new Xml().empty("account-status", "subscription-status", "0", "remaining-free-credits", "0",
                "balance-in-issues", ended ? "1" : "0", "trial", "0", "initialFreeTrial", trial ? "1" : "0",
                "expiration-date", trial ? end.toString() : null, "is-unlimited-account", "0",
                "subscription-family", store.serviceName).empty("bundles"));
    }

    /** The bundle ids the user bought. */
    public List<String> boughtBundles(String userName) {
        return bought.computeIfAbsent(userName.toLowerCase(), k -> new ArrayList<>());
    }

    /** The store product that sells the bundle, or null. */
    private JsonObject productOf(String bundleId) {
        for (JsonElement e : store.products) {
            JsonObject product = e.getAsJsonObject();
            if (bundleId.equals(Store.text(product, "bundle"))) {
                return product;
            }
        }
        return null;
    }

    /** Each bundle of the data with its titles; a subscription runs from a month back to the day before. */
    private XmlApi.Answer getBundles() {
        Xml xml = new Xml().open("bundles");
        String start = store.today.minusYears(1).atStartOfDay().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
        for (JsonElement e : store.bundles) {
            JsonObject bundle = e.getAsJsonObject();
            JsonObject product = productOf(bundle.get("id").getAsString());
            xml.open("bundle", "product-id", bundle.get("id").getAsString(),
                    "app-product-id", product == null ? null : Store.text(product, "sku"),
                    "product-name", Store.text(bundle, "name"), "product-type", "Subscription", "content-type", "3",
                    "issue-date-from", "30", "issue-date-from-type", "d", "issue-date-to", "1", "issue-date-to-type", "d",
                    "is-subscription", "1", "is-renewable", "1", "bundle-start-date", start,
                    "currency", product == null ? null : Store.text(product, "currency"),
                    "bundle-price", product == null ? null : Store.text(product, "price"), "status", "1");
            xml.open("cids");
            for (JsonElement cid : bundle.getAsJsonArray("cids")) {
                JsonObject p = store.publication(cid.getAsString());
                xml.empty("item", "cid", cid.getAsString(), "title", p == null ? null : Store.text(p, "name"));
            }
            xml.close("cids").close("bundle");
        }
        return XmlApi.ok(xml.close("bundles").empty("bundle-groups"));
    }

    private XmlApi.Answer getActiveUserBundles(Store.Account account) {
        Xml xml = new Xml().open("user-bundles");
        List<String> ids = boughtBundles(account.userName);
        synchronized (ids) {
            for (int i = 0; i < store.bundles.size(); i++) {
                JsonObject bundle = store.bundles.get(i).getAsJsonObject();
                if (!ids.contains(bundle.get("id").getAsString())) {
                    continue;
                }
                JsonObject product = productOf(bundle.get("id").getAsString());
                xml.open("user-bundle", "user-product-id", String.valueOf(i + 1), "product-id", String.valueOf(i + 1),
                        "product-name", Store.text(bundle, "name"), "is-subscription", "1", "is-auto-renewable", "1",
                        "formatted-bundle-price", product == null ? null : "$" + Store.text(product, "price"),
                        "issue-date-to", "1", "issue-date-to-type", "d", "status-name", "Active");
                xml.open("bundle-items");
                for (JsonElement cid : bundle.getAsJsonArray("cids")) {
                    JsonObject p = store.publication(cid.getAsString());
                    xml.empty("item", "publication-cid", cid.getAsString(), "publication-name", p == null ? null : Store.text(p, "name"));
                }
                xml.close("bundle-items").close("user-bundle");
            }
        }
        return XmlApi.ok(xml.close("user-bundles"));
    }

    /** Hands in store purchases: each known, new token grants its product's bundle. */
    private XmlApi.Answer processPurchases(XmlApi.Request request, Store.Account account) {
        Xml xml = new Xml().open("receipts");
        org.w3c.dom.Node purchases = XmlApi.child(request.params, "purchases");
        for (org.w3c.dom.Node n = purchases == null ? null : purchases.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!"purchase".equals(n.getNodeName())) {
                continue;
            }
            org.w3c.dom.Node id = XmlApi.child(n, "product-id");
            org.w3c.dom.Node token = XmlApi.child(n, "token");
            String sku = id == null ? "" : id.getTextContent();
            JsonObject product = null;
            for (JsonElement e : store.products) {
                if (sku.equals(Store.text(e.getAsJsonObject(), "sku"))) {
                    product = e.getAsJsonObject();
                }
            }
            boolean isNew = product != null && token != null && tokens.putIfAbsent(token.getTextContent(), account.userName) == null;
            if (isNew && Store.text(product, "bundle") != null) {
                List<String> ids = boughtBundles(account.userName);
                synchronized (ids) {
                    ids.add(Store.text(product, "bundle"));
                }
            }
            xml.empty("receipt", "product-id", sku, "is-new-order", isNew ? "1" : "0", "status", product == null ? "invalid" : "valid");
        }
        return XmlApi.ok(xml.close("receipts"));
    }

    private XmlApi.Answer getSubscriptions(List<Order> list) {
        Xml xml = new Xml();
        for (Order order : list) {
            JsonObject p = store.publication(order.cid);
            xml.empty("subscription", "item-id", String.valueOf(order.itemId), "cid", order.cid,
                    "title", p == null ? order.cid : Store.text(p, "name"),
                    "country", p == null ? null : Store.text(p, "country"),
                    "language", p == null ? null : Store.text(p, "language"),
                    "start-date", order.start.format(ORDER_DATE));
        }
        return XmlApi.ok(xml);
    }

    /**
     * Orders a title for the account; the activation id must be the account's, and only a user's
     * account (not a device tried for free) has issues delivered.
     */
    private XmlApi.Answer createOrder(XmlApi.Request request, Store.Account account, List<Order> list) {
        String cid = request.param("CID");
        if (!account.registeredUser) {
            return XmlApi.error(403, 403, "Sign in to have new issues delivered.");
        }
        if (!account.activationId.equals(request.param("activation-id"))) {
            return XmlApi.error(403, 403, "The order is not for this account");
        }
        if (cid == null || store.publication(cid) == null) {
            return XmlApi.error(404, 404, "No such publication: " + cid);
        }
        String start = request.param("start-date");
        list.add(new Order(nextItem.getAndIncrement(), cid, start == null ? store.today : LocalDate.parse(start, ORDER_DATE)));
        return XmlApi.ok(new Xml().text("status", "AddOrder OK"));
    }

    private XmlApi.Answer deleteOrder(XmlApi.Request request, List<Order> list) {
        String itemId = request.param("item-id");
        for (Order order : list) {
            if (String.valueOf(order.itemId).equals(itemId)) {
                list.remove(order);
                return XmlApi.ok(new Xml());
            }
        }
        return XmlApi.error(404, 404, "No such order: " + itemId);
    }
}
