package issueviews;

import app.ixdarix.ItemSnapshot;

/**
 * A view or screen that shows one library issue and follows its download: it gives the snapshot
 * of the item it shows, and is told when that item changed.
 */
public interface IssueListener {
    ItemSnapshot getMyLibraryGroupItem();

    void onChanged();
}
