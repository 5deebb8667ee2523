/*
 * Routes each REST call and returns a status with a JSON body, checking handlers in a fixed order:
 * the book paths first, then the article paths, then the fixed account, config, messaging,
 * sponsorship and favourites paths, then the catalog. A path that none of them claims gets a 404
 * error object. The account paths check the bearer token against the store's registered accounts.
 * They change that account's user object in place.
 */
package contentserver;

import com.google.gson.JsonObject;

/**
 * The REST paths of the service, below the same root as the XML API. Answers are JSON; a path
 * the server does not know is a 404 with an error object.
 */
final class RestApi {

    static final class Answer {
        final int status;
        final String json;

        Answer(int status, String json) {
            this.status = status;
            this.json = json;
        }
    }

    private final Store store;
    private final ContentServer server;
    final Articles articles;

    RestApi(Store store, ContentServer server) {
        this.store = store;
        this.server = server;
        this.articles = new Articles(store);
    }

    Answer handle(String method, String path, String query, String body, String authorization) {
        if (server.books.serves(path)) {
            return server.books.handle(method, path, query, body, authorization);
        }
        // The article handler gets to answer before any fixed path below, so a path it claims
        // never reaches those branches.
        Answer reading = articles.handle(method, path, query, body,
                store.accountByToken(authorization == null ? null : authorization.replaceFirst("^Bearer ", "")));
        if (reading != null) {
            return reading;
        }
        if ("GET".equals(method) && "v1/clientconfig".equals(path)) {
            return clientConfig();
        }
        if ("GET".equals(method) && "user/library/profile".equals(path)) {
            // The account's external library profile: accounts here have none.
            Store.Account account = store.accountByToken(authorization == null ? null : authorization.replaceFirst("^Bearer ", ""));
            return account == null ? error(401, "Unknown token") : new Answer(200, "{}");
        }
        if ("GET".equals(method) && "subscriptions/trial/eligibility".equals(path)) {
            return trialEligibility(authorization);
        }
        if (path.startsWith("v1/accounts/current/") || path.startsWith("profile/") || path.startsWith("social/")
                || path.startsWith("ExternalAuth/")) {
            Store.Account account = authorization == null ? null : store.accountByToken(authorization.replaceFirst("^Bearer ", ""));
            JsonObject user = account == null ? null : store.user(account.userName);
            if (user == null) {
                return error(401, "Sign in first");
            }
            return account(method, path, query, body, user);
        }
        if ("POST".equals(method) && ("v3/data".equals(path) || "v3/content_cards/sync".equals(path))) {
            // The messaging SDK's data sync answers its configuration; its content-cards sync, every card held.
            JsonObject answer = new JsonObject();
            if (path.equals("v3/data")) {
                answer.add("config", store.messagingConfig);
            } else {
                answer.add("cards", store.contentCards);
                answer.addProperty("full_sync", true);
                answer.addProperty("last_full_sync_at", System.currentTimeMillis() / 1000);
                answer.addProperty("last_card_updated_at", System.currentTimeMillis() / 1000);
            }
            return new Answer(200, answer.toString());
        }
        if ("GET".equals(method) && "SponsorshipManager/GetDalravan".equals(path)) {
            return store.coBranding == null ? error(404, "No co-branding") : new Answer(200, store.coBranding.toString());
        }
        if ("GET".equals(method) && "SponsorshipManager/GetNotificationTitles".equals(path)) {
            return store.notificationTitles == null ? error(404, "No notification titles") : new Answer(200, store.notificationTitles.toString());
        }
        if ("GET".equals(method) && "KyM/WebContent".equals(path)) {
            String page = queryParameter(query, "page");
            return page != null && store.kymContent.has(page)
                    ? new Answer(200, store.kymContent.get(page).toString()) : error(404, "No web content for " + page);
        }
        if (path.startsWith("mynewspapers/")) {
            return myNewspapers(path.substring("mynewspapers/".length()), query, authorization);
        }
        Answer catalog = new CatalogRest(store).handle(method, path, query, authorization);
        if (catalog != null) {
            return catalog;
        }
        return error(404, "Unknown path " + method + " " + path);
    }

    /** The signed-in user's account: profile, notification settings, e-mail and password. */
    private Answer account(String method, String path, String query, String body, JsonObject user) {
        JsonObject sent = body == null || body.isEmpty() ? new JsonObject() : com.google.gson.JsonParser.parseString(body).getAsJsonObject();
        switch (method + " " + path) {
            case "GET v1/accounts/current/profile": {
                JsonObject profile = new JsonObject();
                profile.addProperty("userId", user.get("userName").getAsString());
                profile.addProperty("userName", user.get("userName").getAsString());
                profile.addProperty("email", Store.text(user, "email") != null ? Store.text(user, "email") : user.get("userName").getAsString());
                profile.addProperty("firstName", Store.text(user, "firstName"));
                profile.addProperty("lastName", Store.text(user, "lastName"));
                return new Answer(200, profile.toString());
            }
            case "GET v1/accounts/current/notificationsettings":
                return new Answer(200, notificationSettings(user).toString());
            case "PUT v1/accounts/current/notificationsettings":
                for (String flag : new String[]{"isNewsDigestEnabled", "isAccountAlertsEnabled"}) {
                    if (sent.has(flag) && !sent.get(flag).isJsonNull()) {
                        user.addProperty(flag, sent.get(flag).getAsBoolean());
                    }
                }
                return new Answer(200, notificationSettings(user).toString());
            case "PUT v1/accounts/current/email":
                user.addProperty("email", sent.get("email").getAsString());
                return new Answer(200, "{}");
            case "PUT v1/accounts/current/password":
                if (!sent.has("currentPassword") || !sent.get("currentPassword").getAsString().equals(Store.text(user, "password"))) {
                    return error(403, "The current password is wrong.");
                }
                if (!sent.has("newPassword")) {
                    return error(400, "Enter the new password.");
                }
                user.addProperty("password", sent.get("newPassword").getAsString());
                return new Answer(200, "{}");
            case "GET social/profiles/current":
            case "GET profile/ExternalSystems":
                return new Answer(200, "{}");
            case "GET ExternalAuth/GetAuthUrl": {
                JsonObject params = new JsonObject();
                params.addProperty("url", server.apiRoot() + "ExternalAuth/Link?" + query);
                JsonObject answer = new JsonObject();
                answer.addProperty("title", query);
                answer.add("params", params);
                return new Answer(200, answer.toString());
            }
            default:
                return error(404, "Unknown path " + method + " " + path);
        }
    }

    /** A trial is offered to every account whose user has not had one ("trialUsed"). */
    private Answer trialEligibility(String authorization) {
        Store.Account account = authorization == null ? null : store.accountByToken(authorization.replaceFirst("^Bearer ", ""));
        JsonObject user = account == null ? null : store.user(account.userName);
        JsonObject answer = new JsonObject();
        answer.addProperty("eligible", user == null || !user.has("trialUsed") || !user.get("trialUsed").getAsBoolean());
        return new Answer(200, answer.toString());
    }

    private static JsonObject notificationSettings(JsonObject user) {
        JsonObject settings = new JsonObject();
        settings.addProperty("isNewsDigestEnabled", user.has("isNewsDigestEnabled") && user.get("isNewsDigestEnabled").getAsBoolean());
        settings.addProperty("isAccountAlertsEnabled", user.has("isAccountAlertsEnabled") && user.get("isAccountAlertsEnabled").getAsBoolean());
        return settings;
    }

    /** The client configuration: sign-in systems, image server and radio roots. */
    private Answer clientConfig() {
        JsonObject basic = new JsonObject();
        basic.addProperty("name", "basic");
        basic.addProperty("isPrimary", true);
        com.google.gson.JsonArray systems = new com.google.gson.JsonArray();
        systems.add(basic);
        JsonObject signIn = new JsonObject();
        signIn.add("externalSystems", systems);
        JsonObject manageAccount = new JsonObject();
        manageAccount.add("externalSystems", systems.deepCopy());
        JsonObject ui = new JsonObject();
        ui.add("signIn", signIn);
        ui.add("manageAccount", manageAccount);

        JsonObject download = new JsonObject();
        download.addProperty("url", server.apiRoot() + "img/");
        JsonObject imageServer = new JsonObject();
        imageServer.add("download", download);
        JsonObject radio = new JsonObject();
        radio.addProperty("baseUrl", server.apiRoot() + "radio/");
        radio.addProperty("providerId", store.serviceName);
        JsonObject analytics = new JsonObject();
        analytics.addProperty("PageViewDebounceTimeout", 2);
        JsonObject config = new JsonObject();
        config.add("imageServer", imageServer);
        config.add("radio", radio);
        config.add("analytics", analytics);

        JsonObject answer = new JsonObject();
        answer.add("ui", ui);
        answer.add("config", config);
        return new Answer(200, answer.toString());
    }

    /**
     * The account's own publications (its favourites): GetMyNewspapers lists them, AddByCid and
     * DeleteMyNewspaper (?cid=) add or take off one; each answers the list as [{"CID": ..}].
     */
    private Answer myNewspapers(String action, String query, String authorization) {
        Store.Account account = store.accountByToken(authorization == null ? null : authorization.replaceFirst("^Bearer ", ""));
        if (account == null) {
            return error(401, "Unknown token");
        }
        String cid = queryParameter(query, "cid");
        synchronized (account.favourites) {
            if ("AddByCid".equals(action) && cid != null && store.publication(cid) != null) {
                if (!account.favourites.contains(cid)) {
                    account.favourites.add(cid);
                }
            } else if ("DeleteMyNewspaper".equals(action) && cid != null) {
                account.favourites.remove(cid);
            } else if (!"GetMyNewspapers".equals(action)) {
                return error(404, "Unknown publication or action " + action);
            }
            com.google.gson.JsonArray list = new com.google.gson.JsonArray();
            for (String favourite : account.favourites) {
                JsonObject item = new JsonObject();
                item.addProperty("CID", favourite);
                list.add(item);
            }
            return new Answer(200, list.toString());
        }
    }

    static String queryParameter(String query, String name) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return java.net.URLDecoder.decode(pair.substring(eq + 1), java.nio.charset.StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    static Answer error(int status, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.addProperty("message", message);
        answer.add("error", error);
        return new Answer(status, answer.toString());
    }
}
