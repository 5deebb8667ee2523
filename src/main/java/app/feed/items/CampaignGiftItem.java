package app.feed.items;

import com.evsanor.pressreader.android.core.catalog.CatalogItem;

/**
 * A gift issue offered by a campaign (view type 7). Once claimed, the card opens the newspaper.
 */
public class CampaignGiftItem implements ArticleItem {
    public static final int TYPE = 7;

    public final String campaignId;
    public CatalogItem newspaper;
    public boolean isClaimed;
    public boolean dismissed;
    public String message;

    public CampaignGiftItem(String campaignId, CatalogItem newspaper) {
        this.campaignId = campaignId;
        this.newspaper = newspaper;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public long getItemId() {
        return 31L * TYPE + (campaignId != null ? campaignId.hashCode() : 0);
    }
}
