/*
 * Appends one UserProfile per element of a JSON array to a caller's list in array order, without
 * clearing it; hasMore is not set here.
 */
package social.profile;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.Iterator;
import java.util.List;

public final class ProfileListParser {
    public boolean hasMore;

    public static void parseInto(JsonArray profiles, List<UserProfile> list) {
        Iterator it = profiles.iterator();
        while (it.hasNext()) {
            list.add(new UserProfile((JsonElement) it.next()));
        }
    }
}
