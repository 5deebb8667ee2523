/*
 * Builds one issue's radio listing as XML (pages, then sections in the order their first article
 * appears), and serves each article's audio as a generated WAV file.
 */
package contentserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The radio of an issue (get-newspaper-radio): its pages and its sections with their articles in
 * page order, each with its text and, where the data gives one, the audio it is read in, served
 * under radio/audio/ as a short WAV file.
 */
final class Radio {

    private final Store store;
    private final ContentServer server;

    Radio(Store store, ContentServer server) {
        this.store = store;
        this.server = server;
    }

    XmlApi.Answer newspaperRadio(XmlApi.Request request) {
        String cid = request.param("cid");
        String date = request.param("issueDate");
        JsonObject publication = cid == null ? null : store.publication(cid);
        if (publication == null || date == null || !store.issueDates(publication).contains(LocalDate.parse(date))) {
            return XmlApi.error(404, 404, "No such issue");
        }
        Map<String, List<JsonObject>> sections = new LinkedHashMap<>();
        for (JsonObject article : store.articlesOf(cid)) {
            sections.computeIfAbsent(article.get("section").getAsString(), s -> new ArrayList<>()).add(article);
        }
        Xml xml = new Xml();
        xml.empty("issue", "free-play-duration", "600", "free-articles", "3", "vote-disabled", "0");
        xml.text("page-image-url", server.apiRoot() + "img/page/" + cid + "/" + date + "?scale=1");
        xml.open("pages");
        int pages = Integer.parseInt(publication.get("pages").getAsString());
        for (int page = 1; page <= pages; page++) {
            xml.empty("page", "page-number", String.valueOf(page), "page-name", String.valueOf(page),
                    "page-width", "1000", "page-height", "1400");
        }
        xml.close("pages").open("sections");
        for (Map.Entry<String, List<JsonObject>> section : sections.entrySet()) {
            xml.open("section", "name", section.getKey()).open("articles");
            for (JsonObject article : section.getValue()) {
                String id = article.get("id").getAsString();
                boolean audio = article.has("audio") && article.get("audio").getAsBoolean();
                xml.open("article", "id", id, "title", article.get("title").getAsString(),
                        "page", article.get("page").getAsString(),
                        "audio-url", audio ? server.apiRoot() + "radio/audio/" + id + ".wav" : null);
                xml.text("text", article.get("text").getAsString()).close("article");
            }
            xml.close("articles").close("section");
        }
        xml.close("sections");
        return XmlApi.ok(xml);
    }

    /** The audio of an article that has one: a second of silence per 20 characters of its text, or null. */
    byte[] audio(String name) {
        for (com.google.gson.JsonElement e : store.articles) {
            JsonObject article = e.getAsJsonObject();
            if ((article.get("id").getAsString() + ".wav").equals(name) && article.has("audio")) {
                // This stub serves silence rather than a reading of the text: 8-bit mono PCM at
                // 8000 Hz, one second per 20 characters and never less than one second, so a
                // 130-character text gives 6 seconds.
                return wav(Math.max(1, article.get("text").getAsString().length() / 20));
            }
        }
        return null;
    }

    private static byte[] wav(int seconds) {
        int rate = 8000;
        int size = rate * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes());
        le(out, 36 + size, 4);
        out.writeBytes("WAVEfmt ".getBytes());
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, rate, 4);
        le(out, rate, 4);
        le(out, 1, 2);
        le(out, 8, 2);
        out.writeBytes("data".getBytes());
        le(out, size, 4);
        for (int i = 0; i < size; i++) {
            out.write(128);
        }
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((value >> (8 * i)) & 0xff);
        }
    }
}
