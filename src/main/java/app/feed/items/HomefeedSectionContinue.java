package app.feed.items;

import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection;

/**
 * "More from this section" row that ends a run of section articles (view type 11).
 */
public class HomefeedSectionContinue implements ArticleItem {
    public static final int TYPE = 11;

    public final HomeFeedSection section;

    public HomefeedSectionContinue(HomeFeedSection section) {
        this.section = section;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public long getItemId() {
        return 31L * TYPE + (section != null ? section.hashCode() : 0);
    }

    @Override
    public String getTitle() {
        return section != null ? section.name : null;
    }
}
