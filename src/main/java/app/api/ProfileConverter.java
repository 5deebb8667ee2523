/*
 * Kind 0 parses one JSON element into an analytic profile. Kind 1, and any other kind, ignores the
 * input and returns a new empty list.
 */
package app.api;

import io.reactivex.functions.Function;

import com.google.gson.JsonElement;

import com.evsanor.pressreader.android.core.analytics.customprofiles.AnalyticProfile;


import java.util.ArrayList;

public final class ProfileConverter implements Function {
    public static final ProfileConverter PROFILE_CONVERTER = new ProfileConverter(0);
    public static final ProfileConverter ERROR_EMPTY_LIST = new ProfileConverter(1);
    public final int kind;

    public ProfileConverter(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return AnalyticProfile.Parser.parse((JsonElement) obj);
            default:
                return new ArrayList(0);
        }
    }
}
