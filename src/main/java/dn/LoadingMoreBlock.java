package dn;

/**
 * Loading row at the end of the list while a further page loads.
 */
public class LoadingMoreBlock extends ViewFlowBlock {
    public static final int VIEW_TYPE = -2;

    public LoadingMoreBlock() {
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
