/*
 * Builds REST calls for the current account: reading the profile and updating email, notification
 * settings and password. Reads return a Single. Updates send PUT requests wrapped in Completables,
 * which complete once the request succeeds and drop its response.
 */
package app.api;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;
import com.evsanor.pressreader.android.view.model.UserInfo;

import io.reactivex.Completable;
import io.reactivex.Single;
import json.JsonBody;

public final class AccountApi {
    public static Single<UserInfo> getProfile(final Service service) {
        // An anonymous service skips the account endpoints and maps only the social profile into a
        // UserInfo.
        if (service.isAnonymous()) {
            return SocialProfiles.getCurrentProfile().map(new UserInfoMapper(service, 0));
        }
        // Otherwise three requests run and CountryListener combines their results; Single.zip
        // fails as soon as any one of them fails.
        return Single.zip(new RestRequest(service, "v1/accounts/current/profile").get(), new RestRequest(service, "v1/accounts/current/notificationsettings").get(), SocialProfiles.getCurrentProfile(), new CountryListener(service));
    }

    /** Same as getProfile. */
    public static Single<UserInfo> getProfileDetails(final Service service) {
        return getProfile(service);
    }

    public static Completable updateEmail(Service service, UserInfo updatedUser) {
        RestRequest restRequest = new RestRequest(service, "v1/accounts/current/email");
        JsonBody.EmailBody emailBody = new JsonBody.EmailBody();
        emailBody.json.addProperty("email", updatedUser.email);
        restRequest.setBody(emailBody.json);
        return Completable.fromSingle(restRequest.put());
    }

    public static Completable updateNotificationSettings(Service service, Boolean isAllowNotifications, Boolean isAllowFeatureNotifications) {
        RestRequest request = new RestRequest(service, "v1/accounts/current/notificationsettings");
        // The four empty strings fill the UserInfo's other constructor fields; only the two flags
        // vary.
        request.setBody(new UserInfo("", "", "", "", isAllowNotifications, isAllowFeatureNotifications).toJson());
        return Completable.fromSingle(request.put());
    }

    public static Completable changePassword(Service service, String currentPassword, String newPassword) {
        JsonObject jsonBody = new JsonObject();
        // The two fields are treated differently: currentPassword is sent whenever it is non-null,
        // even if empty, but newPassword only when it is non-empty. For example, "" and null give
        // a body of just {"currentPassword":""}.
        if (currentPassword != null) {
            jsonBody.addProperty("currentPassword", currentPassword);
        }
        if (!TextUtils.isEmpty(newPassword)) {
            jsonBody.addProperty("newPassword", newPassword);
        }
        RestRequest request = new RestRequest(service, "v1/accounts/current/password");
        request.jsonBody = jsonBody.toString();
        return Completable.fromSingle(request.put());
    }
}
