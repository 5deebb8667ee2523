package app.article.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A range of pages of an issue that can be downloaded on its own (a PageRange of the activation
 * answer): the first and last page, the addresses to fetch it from, and how far its download has
 * come (0 to 100).
 */
public class PartialDownloadUrl {
    public int firstPage;
    public int lastPage;
    public final List<String> urls = new ArrayList<>();
    public volatile int progress;

    public PartialDownloadUrl() {
    }

    public final boolean contains(int page) {
        return page >= firstPage && page <= lastPage;
    }

    @Override
    public String toString() {
        return "PartialDownloadUrl{" + firstPage + "-" + lastPage + ", progress=" + progress + "}";
    }
}
