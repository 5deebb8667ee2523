package feed;

import org.xml.sax.Attributes;

/**
 * State of the hotspot (a venue that grants access) the device is connected to, as the server
 * describes it: 0 = no hotspot, 1 = active, 4 = restricted, other values = inactive.
 */
public class FeedLoader {

    public static final int STATE_NONE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_RESTRICTED = 4;

    public int state = STATE_NONE;
    public String id;
    public String name;
    public String message;

    public FeedLoader() {
    }

    public FeedLoader(Attributes attributes) {
        try {
            String value = attributes.getValue("state");
            state = value != null ? Integer.parseInt(value.trim()) : STATE_NONE;
        } catch (NumberFormatException e) {
            state = STATE_NONE;
        }
        id = attributes.getValue("id");
        name = attributes.getValue("name");
        message = attributes.getValue("message");
    }

    public boolean isActive() {
        return state == STATE_ACTIVE;
    }
}
