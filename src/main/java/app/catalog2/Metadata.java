/*
 * Mutable record whose labels list starts empty rather than null; its other fields start at their
 * defaults.
 */
package app.catalog2;

import java.util.ArrayList;
import java.util.List;

public final class Metadata {
    public int count;
    public List<String> labels = new ArrayList<>();
    public String title;
    public long updatedAt;
}
