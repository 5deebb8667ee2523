/*
 * Parses one campaign JSON object into final fields, reading the nested sections giftItem, owner,
 * user, offer, theme.colors, claims and placement. A helper swaps any missing or non-object
 * section for an empty object, so the JsonResponse reads then fall back to their given defaults.
 * Only issueDate goes through its own parser, which yields null on bad input.
 */
package app.gift;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Date;

import app.json.JsonResponse;

/**
 * A gift campaign (gifts/campaigns/...): a publisher offers an issue of a title to readers who
 * claim it, with the offer's text and colours, the owner's profile and what the reader has done.
 */
public class GiftCampaign {

    public final String campaignId;
    public final int giftType;
    public final String giftKey;
    public final String cid;
    public final String issueKey;
    public final Date issueDate;
    public final String ownerProfileId;
    public final String ownerNickname;
    public final String ownerPhotoUrl;
    public final boolean claimed;
    public final boolean hasAccess;
    public final boolean following;
    public final String offerText;
    public final String offerMotto;
    public final String logoImageId;
    public final String backgroundColor;
    public final String textColor;
    public final String buttonsColor;
    public final int remainingClaims;
    public final int status;
    public final boolean showInHomeFeed;
    public final boolean showOnArticleLanding;

    public GiftCampaign(JsonObject json) {
        // campaignId falls back to an empty string, while the other string fields fall back to
        // null.
        campaignId = JsonResponse.getString(json, "campaignId", "");
        JsonObject gift = object(json, "giftItem");
        giftType = JsonResponse.getInt(gift, "giftType", 0);
        giftKey = JsonResponse.getString(gift, "key", null);
        cid = JsonResponse.getString(gift, "cid", null);
        issueKey = JsonResponse.getString(gift, "issueKey", null);
        issueDate = parseDate(JsonResponse.getString(gift, "issueDate", null));
        JsonObject owner = object(json, "owner");
        ownerProfileId = JsonResponse.getString(owner, "profileId", null);
        ownerNickname = JsonResponse.getString(owner, "nickname", null);
        ownerPhotoUrl = JsonResponse.getString(owner, "photoUrl", null);
        JsonObject user = object(json, "user");
        claimed = JsonResponse.getBoolean(user, "claimed");
        hasAccess = JsonResponse.getBoolean(user, "hasAccess");
        following = JsonResponse.getBoolean(user, "following");
        JsonObject offer = object(json, "offer");
        offerText = JsonResponse.getString(offer, "text", null);
        offerMotto = JsonResponse.getString(offer, "motto", null);
        logoImageId = JsonResponse.getString(offer, "logoImageId", null);
        // theme is unwrapped first; if it is missing, the colors lookup runs on an empty object,
        // and all three colours are read from an empty object.
        JsonObject colors = object(object(json, "theme"), "colors");
        backgroundColor = JsonResponse.getString(colors, "background", null);
        textColor = JsonResponse.getString(colors, "text", null);
        buttonsColor = JsonResponse.getString(colors, "buttons", null);
        // A missing claims section leaves remainingClaims at the default 0.
        remainingClaims = JsonResponse.getInt(object(json, "claims"), "remaining", 0);
        status = JsonResponse.getInt(json, "status", 0);
        JsonObject placement = object(json, "placement");
        showInHomeFeed = JsonResponse.getBoolean(placement, "homeFeed");
        showOnArticleLanding = JsonResponse.getBoolean(placement, "articleLanding");
    }

    /**
     * Returns the named child object, or a new empty JsonObject when json is null, the key is
     * absent, or its value is a primitive, an array or JSON null. Callers can therefore chain
     * calls without null checks.
     */
    private static JsonObject object(JsonObject json, String name) {
        JsonElement element = json != null ? json.get(name) : null;
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    /**
     * Reads the seconds-precision pattern without a zone, in the device's default time zone;
     * parse(String) stops after the pattern, so trailing text is ignored.
     */
    private static Date parseDate(String value) {
        if (value == null) {
            return null;
        }
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.US).parse(value);
        } catch (java.text.ParseException e) {
            // Text that cannot be parsed gives null, the same as a missing value.
            return null;
        }
    }
}
