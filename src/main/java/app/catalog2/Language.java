package app.catalog2;

import java.util.Locale;

/**
 * A publication language: its code as the service writes it and its display name.
 */
public final class Language {
    public String code;
    public String name;
    public int count;

    public Language() {
    }

    public Language(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * The service's code for a device language. Java still reports some ISO 639 languages by
     * their old codes (iw, in, ji), which the service knows by the current ones.
     */
    public static String toLanguageCode(String language) {
        if (language == null) {
            return "";
        }
        String code = language.toLowerCase(Locale.ROOT);
        switch (code) {
            case "iw":
                return "he";
            case "in":
                return "id";
            case "ji":
                return "yi";
            default:
                return code;
        }
    }
}
