package app.feed.items;

/**
 * The "recommended for you" card (view type 14); its state tells whether the reader has chosen
 * interests yet.
 */
public class RecommendedCardModel implements ArticleItem {
    public static final int TYPE = 14;

    public RecommendedState state;

    public RecommendedCardModel(RecommendedState state) {
        this.state = state;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public long getItemId() {
        return TYPE;
    }

    public enum RecommendedState {
        NotCompleted,
        Canceled,
        Completed
    }
}
