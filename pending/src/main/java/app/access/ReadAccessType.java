package app.access;

import org.jetbrains.annotations.NotNull;

import enums.EnumEntryFactory;
import enums.EnumEntryList;

public enum ReadAccessType {
    Read,
    BuyIssue,
    Subscribe,
    PremiumRead,
    InstallVersion;

    /**
     * Built once from values(), so entries follow declaration order.
     */
    private static final EnumEntryList $ENTRIES = EnumEntryFactory.create(values());

    @NotNull
    public static EnumEntryList<ReadAccessType> getEntries() {
        return $ENTRIES;
    }
}
