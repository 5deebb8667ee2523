package app.feed.items;

import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection;

/**
 * Header that closes or opens a home-feed section; drawn larger than an issue section header.
 */
public class SectionHeaderModel extends SectionHeader {
    public final HomeFeedSection section;

    public SectionHeaderModel(HomeFeedSection section) {
        super(section != null ? section.name : null, 0);
        this.section = section;
    }
}
