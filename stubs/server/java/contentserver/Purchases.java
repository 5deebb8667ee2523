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
 * data (a cid and how many days ago the delivery started) and kept per user name.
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
                break;
            default:
                return null;
        }
        Store.Account account = store.account(request.session("activation-number"));
        if (account == null) {
            return XmlApi.error(401, 401, "Unknown activation");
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

    /** Orders a title for the account; the activation id must be the account's. */
    private XmlApi.Answer createOrder(XmlApi.Request request, Store.Account account, List<Order> list) {
        String cid = request.param("CID");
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
