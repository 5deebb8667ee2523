package app.di2;

/**
 * Immutable once built, and enabled reads false on every instance.
 */
public final class FeatureFlags {
    public final boolean enabled;

    public FeatureFlags(boolean enabled) {
        // Always disabled, whatever the caller passes.
        this.enabled = false;
    }
}
