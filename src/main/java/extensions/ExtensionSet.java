package extensions;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * An ordered set of extension objects (link extenders, trackers, screen factories ...) that the
 * app and its plugins contribute; ofType picks those of one kind.
 */
public final class ExtensionSet extends LinkedHashSet<Object> {

    public <T> List<T> ofType(Class<T> type) {
        List<T> result = new ArrayList<>();
        for (Object extension : this) {
            if (type.isInstance(extension)) {
                result.add(type.cast(extension));
            }
        }
        return result;
    }
}
