package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The server's data: the publications, issues and articles of the data files, and what clients
 * have sent since it started (registered devices, favourites, orders ...).
 */
public final class Store {

    static final DateTimeFormatter ISSUE_DATE = DateTimeFormatter.ofPattern("yyyyMMdd");

    public final String serviceName;
    public final String serviceDisplayName;
    public final List<JsonObject> publications = new ArrayList<>();
    public final List<JsonObject> users = new ArrayList<>();
    public final JsonArray articles;
    /** The values get-config answers ("group.field" = value), the co-branding banner and its titles. */
    public final Map<String, String> config = new LinkedHashMap<>();
    public final JsonObject coBranding;
    public final JsonObject notificationTitles;
    /** The KyM web content of each page (home, explore ...): height, html and admob. */
    public final JsonObject kymContent;
    /** The service's ad units (get-ad-units): placement, position, unitId, inlinePosition. */
    public final JsonArray adUnits;
    /** The app's messaging service: its SDK configuration and the content cards it holds. */
    public final JsonObject messagingConfig;
    public final JsonArray contentCards;
    /** Registered devices and users by activation number. */
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** Activation numbers are never given twice, not even by another server started later. */
    private static final AtomicLong nextNumber = new AtomicLong(100001);
    /** The day issues are counted back from. */
    public final LocalDate today;

    public static final class Account {
        public final String activationNumber;
        public final String activationId;
        public final String userName;
        public final String deviceId;
        public final boolean registeredUser;
        public final long accountNumber;
        public final String token;
        /** Cids the account follows (My Publications). */
        public final List<String> favourites = new ArrayList<>();
        /** Issue ids (cid + yyyyMMdd) ordered by the account. */
        public final List<String> orders = new ArrayList<>();

        Account(String activationNumber, String activationId, String userName, String deviceId, boolean registeredUser, long accountNumber, String token) {
            this.activationNumber = activationNumber;
            this.activationId = activationId;
            this.userName = userName;
            this.deviceId = deviceId;
            this.registeredUser = registeredUser;
            this.accountNumber = accountNumber;
            this.token = token;
        }
    }

    /** The bundles on sale and the store products that sell bundles and issues. */
    public final JsonArray bundles;
    public final JsonArray products;

    private Store(JsonObject data, LocalDate today) {
        this.today = today;
        JsonObject service = data.getAsJsonObject("service");
        serviceName = service.get("name").getAsString();
        serviceDisplayName = service.get("displayName").getAsString();
        for (JsonElement p : data.getAsJsonArray("publications")) {
            publications.add(p.getAsJsonObject());
        }
        for (JsonElement u : data.getAsJsonArray("users")) {
            users.add(u.getAsJsonObject());
        }
        articles = data.getAsJsonArray("articles");
        if (data.has("config")) {
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("config").entrySet()) {
                config.put(e.getKey(), e.getValue().getAsString());
            }
        }
        coBranding = data.has("coBranding") ? data.getAsJsonObject("coBranding") : null;
        notificationTitles = data.has("notificationTitles") ? data.getAsJsonObject("notificationTitles") : null;
        kymContent = data.has("kymContent") ? data.getAsJsonObject("kymContent") : new JsonObject();
        adUnits = data.has("adUnits") ? data.getAsJsonArray("adUnits") : new JsonArray();
        messagingConfig = data.has("messagingConfig") ? data.getAsJsonObject("messagingConfig") : new JsonObject();
        contentCards = data.has("contentCards") ? data.getAsJsonArray("contentCards") : new JsonArray();
        bundles = data.getAsJsonArray("bundles");
        products = data.getAsJsonArray("products");
    }

    static Store load() {
        InputStream in = Store.class.getResourceAsStream("/contentserver/catalog.json");
        if (in == null) {
            throw new IllegalStateException("contentserver/catalog.json is not on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Store(JsonParser.parseReader(reader).getAsJsonObject(), LocalDate.now());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public Account register(String userName, String deviceId, boolean registeredUser) {
        long number = nextNumber.getAndIncrement();
        Account account = new Account(String.valueOf(number), "A" + number, userName, deviceId, registeredUser, number,
                java.util.UUID.randomUUID().toString());
        accounts.put(account.activationNumber, account);
        return account;
    }

    /** The user with this user name (case is ignored), or null. */
    public JsonObject user(String userName) {
        synchronized (users) {
            for (JsonObject user : users) {
                if (user.get("userName").getAsString().equalsIgnoreCase(userName)) {
                    return user;
                }
            }
        }
        return null;
    }

    /** A new user account with notifications off. */
    public JsonObject addUser(String userName, String password) {
        JsonObject user = new JsonObject();
        user.addProperty("userName", userName);
        user.addProperty("password", password);
        synchronized (users) {
            users.add(user);
        }
        return user;
    }

    /** The devices a user is signed in on. */
    public List<Account> devicesOf(String userName) {
        List<Account> devices = new ArrayList<>();
        for (Account account : accounts.values()) {
            if (account.registeredUser && account.userName.equalsIgnoreCase(userName)) {
                devices.add(account);
            }
        }
        return devices;
    }

    /** The registration of the user on the device, or null. */
    public Account userDevice(String userName, String deviceId) {
        for (Account account : devicesOf(userName)) {
            if (account.deviceId != null && account.deviceId.equals(deviceId)) {
                return account;
            }
        }
        return null;
    }

    /** A member's text, or null when it is missing. */
    public static String text(JsonObject object, String member) {
        return object.has(member) && !object.get(member).isJsonNull() ? object.get(member).getAsString() : null;
    }

    public Account account(String activationNumber) {
        return activationNumber == null ? null : accounts.get(activationNumber);
    }

    public Account accountByToken(String token) {
        if (token == null) {
            return null;
        }
        for (Account account : accounts.values()) {
            if (token.equals(account.token)) {
                return account;
            }
        }
        return null;
    }

    public JsonObject publication(String cid) {
        for (JsonObject p : publications) {
            if (p.get("cid").getAsString().equalsIgnoreCase(cid)) {
                return p;
            }
        }
        return null;
    }

    /** The publication's issue dates, newest first: one per day, or per week for a weekly. */
    public List<LocalDate> issueDates(JsonObject publication) {
        int count = publication.get("issues").getAsInt();
        int step = "weekly".equals(publication.get("schedule").getAsString()) ? 7 : 1;
        List<LocalDate> dates = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            dates.add(today.minusDays((long) i * step));
        }
        return dates;
    }

    public LocalDate latestIssue(JsonObject publication) {
        return issueDates(publication).get(0);
    }

    /** The articles of a publication (every issue carries the same stories, dated). */
    public List<JsonObject> articlesOf(String cid) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement a : articles) {
            JsonObject article = a.getAsJsonObject();
            if (article.get("cid").getAsString().equalsIgnoreCase(cid)) {
                result.add(article);
            }
        }
        return result;
    }

    public Map<String, String> attributesOf(JsonObject publication) {
        Map<String, String> attributes = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : publication.entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                attributes.put(e.getKey(), e.getValue().getAsString());
            }
        }
        return attributes;
    }
}
