package readingmapmodel;

import java.util.ArrayList;
import java.util.List;

import readingmap.ReadingMap;

/**
 * The reading record of one issue or document: its id, whether it is a library document, the
 * viewport segments seen and the reading time spent on them.
 */
public final class ReadingMapEntry {
    public final String id;
    public final boolean isDocument;
    public final List<ReadingMap.ReadingMapEntry> segments = new ArrayList<>();
    public long startTime;
    public long readingTime;

    public ReadingMapEntry(String id, boolean isDocument) {
        this.id = id;
        this.isDocument = isDocument;
    }
}
