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

    RestApi(Store store, ContentServer server) {
        this.store = store;
        this.server = server;
    }

    Answer handle(String method, String path, String query, String body, String authorization) {
        if ("GET".equals(method) && "v1/clientconfig".equals(path)) {
            return clientConfig();
        }
        Answer catalog = new CatalogRest(store).handle(method, path, query, authorization);
        if (catalog != null) {
            return catalog;
        }
        return error(404, "Unknown path " + method + " " + path);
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

    static Answer error(int status, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        return new Answer(status, answer.toString());
    }
}
