/*
 * Wraps the reader's interests as one carousel feed entry of view type 25; a null list is swapped
 * for an empty one, so holders can iterate without a null check.
 */
package app.feed.items;

import java.util.ArrayList;
import java.util.List;

import catalog2.Interest;

/**
 * Horizontal carousel of the reader's interests (view type 25).
 */
public class InterestsModel implements ArticleItem {
    public static final int TYPE = 25;

    public final List<Interest> interests;

    public InterestsModel(List<Interest> interests) {
        this.interests = interests != null ? interests : new ArrayList<>();
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public long getItemId() {
        // Every instance shares id 25, the type itself.
        return TYPE;
    }
}
