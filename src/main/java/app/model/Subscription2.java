package app.model;

/**
 * A title the user subscribed to on a service (an item of get-subscriptions), as the
 * subscriptions table keeps it.
 */
public class Subscription2 {

    public final long id;
    public final String serviceName;
    public final String cid;
    public final String title;
    public final String country;
    public final String language;

    public Subscription2(long id, String serviceName, String cid, String title, String country, String language) {
        this.id = id;
        this.serviceName = serviceName;
        this.cid = cid;
        this.title = title;
        this.country = country;
        this.language = language;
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
