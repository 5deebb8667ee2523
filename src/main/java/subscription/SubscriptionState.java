/*
 * Lists six subscription states, with Unknown first. getEntries returns a list of all constants,
 * built once from values() in declaration order.
 */
package subscription;

import org.jetbrains.annotations.NotNull;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SubscriptionState {
    Unknown,
    Active,
    Canceled,
    PaymentDeclined,
    Finished,
    StoppedByAutoRenew,
    ;

    @NotNull
    public static EnumEntries<SubscriptionState> getEntries() {
        return ENTRIES;
    }

    private static final EnumEntries<SubscriptionState> ENTRIES = EnumEntriesKt.enumEntries(values());
}
