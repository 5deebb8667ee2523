/*
 * Five-value enum whose getEntries exposes a Kotlin EnumEntries list built once from values(), in
 * declaration order.
 */
package app.access;

import org.jetbrains.annotations.NotNull;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ReadAccessType {
    Read,
    BuyIssue,
    Subscribe,
    PremiumRead,
    InstallVersion;

    private static final EnumEntries<ReadAccessType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<ReadAccessType> getEntries() {
        return $ENTRIES;
    }
}
