package app.catalog2;

import java.util.ArrayList;
import java.util.List;

/**
 * A catalog category (or region, or language) with the number of titles under it. Categories
 * nest: parent is null for a top-level category. order is the position the service gives it.
 */
public final class HubCategory {
    public String id;
    public String name;
    public int count;
    public int order;
    public HubCategory parent;
    public List<HubCategory> children = new ArrayList<>();

    public HubCategory() {
    }

    public HubCategory(String id, String name, int count) {
        this.id = id;
        this.name = name;
        this.count = count;
    }

    /** The category's code, as the service names it (its id). */
    public String getCode() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HubCategory)) return false;
        HubCategory other = (HubCategory) o;
        return id != null ? id.equals(other.id) : other.id == null && name != null && name.equals(other.name);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : (name != null ? name.hashCode() : 0);
    }

    @Override
    public String toString() {
        return name;
    }
}
