package appcore;

/**
 * Reader settings fixed when the reader component is built.
 */
public final class ReaderModule {
    /** True opens issues as a sample (first pages only). */
    public final boolean sampleMode;

    public ReaderModule(boolean sampleMode) {
        this.sampleMode = sampleMode;
    }
}
