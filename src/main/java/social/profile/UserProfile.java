/*
 * Builds a user profile from a JSON object in either of two key styles: capitalized keys when a
 * Nickname key is present, lower camel case keys otherwise. In both, the profile id comes from the
 * id key, else the name key, and isCurrentUser comes from an explicit flag or from comparing the
 * account number with that of the service returned by ErrorFallback.getService().
 */
package social.profile;

import app.fallback.ErrorFallback;

import com.google.gson.JsonElement;

import app.json.JsonResponse;

public final class UserProfile {
    public boolean followed;
    public boolean isCurrentUser;
    public boolean isPrivate;
    public String nickname;
    public String photoUrl;
    public String profileId;

    public UserProfile() {
    }

    /**
     * Without JSON, the nickname simply repeats the profile id.
     */
    public UserProfile(String profileId, String photoUrl) {
        this.profileId = profileId;
        this.nickname = profileId;
        this.photoUrl = photoUrl;
    }

    public UserProfile(JsonElement jsonElement) {
        // getAsJsonObject throws IllegalStateException when the element is not a JSON object, so
        // arrays or primitives fail here.
        if (jsonElement.getAsJsonObject().has("Nickname")) {
            this.isPrivate = JsonResponse.getBoolean(jsonElement, "IsProfilePrivate");
            this.nickname = JsonResponse.getString(jsonElement, "Nickname");
            if (jsonElement.getAsJsonObject().has("ProfileId")) {
                this.profileId = JsonResponse.getString(jsonElement, "ProfileId");
            } else if (jsonElement.getAsJsonObject().has("ProfileName")) {
                this.profileId = JsonResponse.getString(jsonElement, "ProfileName");
            }
            this.photoUrl = JsonResponse.getString(jsonElement, "PhotoUrl");
            JsonResponse.getString(jsonElement, "Location");
            this.followed = JsonResponse.getBoolean(jsonElement, "FollowedByCurrentUser");
            // isCurrentUser stays false when neither the flag nor an account number with a
            // non-null service is available.
            if (jsonElement.getAsJsonObject().has("IsCurrentUser")) {
                this.isCurrentUser = JsonResponse.getBoolean(jsonElement, "IsCurrentUser");
                return;
            } else if (jsonElement.getAsJsonObject().has("AccountNumber") && ErrorFallback.getService() != null) {
                // Example: AccountNumber 42 and a service whose accountNumber is 42 give true; 43
                // gives false.
                this.isCurrentUser = JsonResponse.getLong(jsonElement, "AccountNumber") == ErrorFallback.getService().accountNumber;
                return;
            } else {
                return;
            }
        }
        // Without a Nickname key, the same fields are read with lower camel case keys, using the
        // same fallback order for the id and for the current user check.
        this.isPrivate = JsonResponse.getBoolean(jsonElement, "isProfilePrivate");
        this.nickname = JsonResponse.getString(jsonElement, "nickname");
        if (jsonElement.getAsJsonObject().has("profileId")) {
            this.profileId = JsonResponse.getString(jsonElement, "profileId");
        } else if (jsonElement.getAsJsonObject().has("profileName")) {
            this.profileId = JsonResponse.getString(jsonElement, "profileName");
        }
        this.photoUrl = JsonResponse.getString(jsonElement, "photoUrl");
        JsonResponse.getString(jsonElement, "location");
        this.followed = JsonResponse.getBoolean(jsonElement, "followedByCurrentUser");
        if (jsonElement.getAsJsonObject().has("isCurrentUser")) {
            this.isCurrentUser = JsonResponse.getBoolean(jsonElement, "isCurrentUser");
        } else if (jsonElement.getAsJsonObject().has("accountNumber") && ErrorFallback.getService() != null) {
            this.isCurrentUser = JsonResponse.getLong(jsonElement, "accountNumber") == ErrorFallback.getService().accountNumber;
        }
    }
}
