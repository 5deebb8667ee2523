package app.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A title the user subscribed to on a service (an item of get-subscriptions), as the
 * subscriptions table keeps it, with the date its delivery starts.
 */
public class Subscription2 {

    public final long id;
    public final String serviceName;
    public final String cid;
    public final String title;
    public final String country;
    public final String language;
    public final Date date;

    public Subscription2(long id, String serviceName, String cid, String title, String country, String language, Date date) {
        this.id = id;
        this.serviceName = serviceName;
        this.cid = cid;
        this.title = title;
        this.country = country;
        this.language = language;
        this.date = date;
    }

    /**
     * The start date of a get-subscriptions item, written MM/dd/yyyy as create-order2 sends it; a
     * missing or unreadable one counts as the epoch.
     */
    public static Date parseDate(String text) {
        try {
            return text == null ? new Date(0) : new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(text);
        } catch (ParseException e) {
            return new Date(0);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Subscription2)) {
            return false;
        }
        Subscription2 other = (Subscription2) o;
        return id == other.id && java.util.Objects.equals(serviceName, other.serviceName)
                && java.util.Objects.equals(cid, other.cid);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(id, serviceName, cid);
    }
}
