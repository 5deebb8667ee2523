package readingmapmodel;

/**
 * What a reading map is recorded for: a type name ("Pages" for issues, "Document" for library
 * documents) and the type code stored with each record.
 */
public final class ReadingMapSource {
    public final String type;
    public final int code;

    public ReadingMapSource(String type, int code) {
        this.type = type;
        this.code = code;
    }
}
