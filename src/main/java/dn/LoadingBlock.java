package dn;

/**
 * Full-screen loading row shown while the first page loads.
 */
public class LoadingBlock extends ViewFlowBlock {
    public static final int VIEW_TYPE = -3;

    public LoadingBlock() {
        super(null);
    }

    @Override
    public int viewType() {
        return VIEW_TYPE;
    }

    @Override
    public long itemId() {
        return VIEW_TYPE;
    }
}
