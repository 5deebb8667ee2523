package subscription;

import org.jetbrains.annotations.NotNull;

public enum SubscriptionState {
    Unknown,
    Active,
    Canceled,
    PaymentDeclined,
    Finished,
    StoppedByAutoRenew,
    ;

    @NotNull
    public static br.a_2<SubscriptionState> getEntries() {
        return ENTRIES;
    }

    /**
     * Built once from values(), so entries keep declaration order.
     */
    private static final br.a_2 ENTRIES = br.b_2.a(values());
}
