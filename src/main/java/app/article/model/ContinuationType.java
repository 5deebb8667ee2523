/*
 * Lists continuation kinds with their string values, with Unknown having null. getEntries returns
 * an EnumEntries list built once from values() when the class initializes.
 */
package app.article.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ContinuationType {
    Continuation("continuation"),
    Unknown(null);

    private final String value;
    private static final EnumEntries<ContinuationType> entries = EnumEntriesKt.enumEntries(values());
    @NotNull
    public static EnumEntries<ContinuationType> getEntries() {
        return entries;
    }


    public final String getValue() {
        return value;
    }

    private ContinuationType(String value) {
        this.value = value;
    }

}
