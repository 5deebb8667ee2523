/*
 * Has no item, so its view type and id are both constants.
 */
package dn;

/**
 * End-of-stream row after the last page.
 */
public class EndBlock extends ViewFlowBlock {
    public static final int VIEW_TYPE = 6;

    public EndBlock() {
        super(null);
    }

    @Override
    public int viewType() {
        return VIEW_TYPE;
    }

    @Override
    public long itemId() {
        // Fixed id: Long.MIN_VALUE + 6, the same for every end row.
        return Long.MIN_VALUE + VIEW_TYPE;
    }
}
