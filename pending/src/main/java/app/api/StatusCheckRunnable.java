package app.api;

/**
 * Resolves the delivery host again when the resolver asks for it.
 */
public final class StatusCheckRunnable implements xp.a_2 {

    public final DeliveryHostResolver target;

    public StatusCheckRunnable(DeliveryHostResolver target) {
        this.target = target;
    }

    @Override
    public final void run() {
        DeliveryHostResolver target = this.target;
        // Resolves again only when isHostHijacked returns true; otherwise run does nothing.
        if (target.isHostHijacked()) {
            target.resolve();
        }
    }
}
