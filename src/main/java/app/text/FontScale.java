/*
 * Three text scale factors, 0.9, 1.0 and 1.3, each stored in its constant and read through
 * getValue; getEntries hands back one cached list.
 */
package app.text;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum FontScale {
    SMALL(0.9f),
    MEDIUM(1.0f),
    LARGE(1.3f);

    /**
     * Built once during class initialization from values(), so every getEntries call returns this
     * same list.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static final FontScaleCompanion Companion = new FontScaleCompanion();

    public static final class FontScaleCompanion {
    }

    FontScale(float value) {
        this.value = value;
    }

    private final float value;

    public final float getValue() {
        return value;
    }

    @NotNull
    public static EnumEntries<FontScale> getEntries() {
        return $ENTRIES;
    }
}
