/*
 * Returns the stored expunged areas of the issue a layout belongs to, looked up by that issue's
 * library item id.
 */
package com.evsanor.pressreader.android.core.layout.expunges;

import java.util.Collections;
import java.util.List;

import app.article.model.IssueLayout;
import app.library3.MyLibraryItem;

/** Reads the stored expunges of the issue a layout belongs to. */
public final class LoaderFromDatabase {

    private LoaderFromDatabase() {
    }

    public static List<Expunge> loadExpunges(IssueLayout layout) {
        MyLibraryItem issue = layout != null ? layout.getIssue() : null;
        if (issue == null) {
            // Shared immutable list; callers must not add to it.
            return Collections.emptyList();
        }
        return ExpungeTable.load(issue.itemId);
    }
}
