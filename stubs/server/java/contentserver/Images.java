package contentserver;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Page, cover and masthead images, drawn on request from the catalog data: a page of the
 * publication's colour with its name, the issue date and the page number (query cid, date,
 * page, width, height; page 1 is the cover), or a masthead strip (path masthead-cid-color or
 * masthead-cid-white), or the picture of an article (query regionguid, as the issue's layout names it).
 */
final class Images {

    private Images() {
    }

    static byte[] render(Store store, String id, String query) {
        if (id.startsWith("masthead-")) {
            String[] parts = id.split("-");
            JsonObject publication = parts.length == 3 ? store.publication(parts[1]) : null;
            return publication == null ? null : masthead(publication, "white".equals(parts[2]));
        }
        if (!text(query, "regionguid", "").isEmpty()) {
            return picture(store, text(query, "regionguid", ""));
        }
        JsonObject publication = store.publication(text(query, "cid", ""));
        if (publication == null) {
            return null;
        }
        int width = parameter(query, "width", 300);
        int height = parameter(query, "height", width * 4 / 3);
        String page = String.valueOf(parameter(query, "page", 1));
        String[] parts = {publication.get("cid").getAsString(), text(query, "date", "")};
        BufferedImage image = new BufferedImage(Math.max(8, width), Math.max(8, height), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.decode(publication.get("color").getAsString()));
        g.fillRect(0, 0, image.getWidth(), Math.max(4, image.getHeight() / 5));
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(8, image.getWidth() / 14)));
        g.drawString(publication.get("name").getAsString(), image.getWidth() / 20, image.getHeight() / 8);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.SERIF, Font.PLAIN, Math.max(6, image.getWidth() / 20)));
        g.drawString((parts.length > 1 ? parts[1] : "") + "  p. " + page, image.getWidth() / 20, image.getHeight() * 3 / 10);
        g.dispose();
        return png(image);
    }

    /** An article's picture: a landscape in the publication's colour with the picture's caption. */
    private static byte[] picture(Store store, String guid) {
        for (com.google.gson.JsonElement element : store.articles) {
            JsonObject article = element.getAsJsonObject();
            if (Store.text(article, "image") != null && Issues.imageGuid(article.get("id").getAsString()).toString().equals(guid)) {
                BufferedImage image = new BufferedImage(360, 240, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(Color.decode(store.publication(article.get("cid").getAsString()).get("color").getAsString()));
                g.fillRect(0, 0, 360, 240);
                g.setColor(Color.WHITE);
                g.fillOval(250, 30, 60, 60);
                g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 16));
                g.drawString(article.get("image").getAsString(), 12, 220);
                g.dispose();
                return png(image);
            }
        }
        return null;
    }

    private static byte[] masthead(JsonObject publication, boolean white) {
        BufferedImage image = new BufferedImage(400, 60, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(white ? Color.WHITE : Color.decode(publication.get("color").getAsString()));
        g.setFont(new Font(Font.SERIF, Font.BOLD, 36));
        g.drawString(publication.get("name").getAsString(), 8, 44);
        g.dispose();
        return png(image);
    }

    private static byte[] png(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(String query, String name, String fallback) {
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) {
                    return kv[1];
                }
            }
        }
        return fallback;
    }

    private static int parameter(String query, String name, int fallback) {
        if (query == null) {
            return fallback;
        }
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) {
                try {
                    return Math.min(2000, Integer.parseInt(kv[1]));
                } catch (NumberFormatException e) {
                    return fallback;
                }
            }
        }
        return fallback;
    }
}
