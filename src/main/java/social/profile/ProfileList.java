/*
 * Holds a list of profile items that starts empty on construction.
 */
package social.profile;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class ProfileList {
    @NotNull
    public ArrayList items = new ArrayList();
}
