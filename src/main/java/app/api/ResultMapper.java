package app.api;

import io.reactivex.functions.Function;

import app.gift.GiftCampaign;
import app.json.JsonResponse;
import app.ui.IssueAccessState;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Maps responses to gift campaigns or access flags.
 */
public final class ResultMapper implements Function {

    public final int kind;

    public ResultMapper(int kind) {
        this.kind = kind;
    }

    /**
     * Parses a gift campaign response.
     */
    public static final ResultMapper CAMPAIGN_PARSER = new ResultMapper(0);

    /**
     * Extracts the premium flag of an access state.
     */
    public static final ResultMapper FIELD_EXTRACTOR = new ResultMapper(1);

    @Override
    public final Object apply(Object o) {

        // Kind 0 parses a campaign. Any other kind, not only 1, reads the premium flag.
        switch (kind) {
            case 0: {

                // Throws IllegalStateException if the element is not a JSON object.
                JsonObject json = ((JsonElement) o).getAsJsonObject();

                JsonResponse.validate(json);

                return new GiftCampaign(json);
            }
            default: {
                // Throws ClassCastException if the input is not an IssueAccessState.
                return ((IssueAccessState) o).premium;
            }
        }
    }
}
