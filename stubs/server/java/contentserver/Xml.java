package contentserver;

/** Builds the XML of an answer. */
final class Xml {

    private final StringBuilder out = new StringBuilder();

    Xml open(String name, String... attributes) {
        out.append('<').append(name);
        attributes(attributes);
        out.append('>');
        return this;
    }

    Xml close(String name) {
        out.append("</").append(name).append('>');
        return this;
    }

    Xml empty(String name, String... attributes) {
        out.append('<').append(name);
        attributes(attributes);
        out.append("/>");
        return this;
    }

    /** An element with text; left out when the text is null. */
    Xml text(String name, String text) {
        if (text != null) {
            out.append('<').append(name).append('>').append(escape(text)).append("</").append(name).append('>');
        }
        return this;
    }

    /** Text inside the element opened last. */
    Xml chars(String text) {
        out.append(escape(text));
        return this;
    }

    private void attributes(String[] attributes) {
        for (int i = 0; i + 1 < attributes.length; i += 2) {
            if (attributes[i + 1] != null) {
                out.append(' ').append(attributes[i]).append("=\"").append(escape(attributes[i + 1])).append('"');
            }
        }
    }

    static String escape(String text) {
        StringBuilder s = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '<': s.append("&lt;"); break;
                case '>': s.append("&gt;"); break;
                case '&': s.append("&amp;"); break;
                case '"': s.append("&quot;"); break;
                default: s.append(c);
            }
        }
        return s.toString();
    }

    @Override
    public String toString() {
        return out.toString();
    }
}
