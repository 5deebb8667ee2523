/*
 * Two text alignment choices, LEFT and JUSTIFY, listed by getEntries from a list built once from
 * values().
 */
package app.text;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum TextAlignment {
    LEFT,
    JUSTIFY;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<TextAlignment> getEntries() {
        return $ENTRIES;
    }
}
