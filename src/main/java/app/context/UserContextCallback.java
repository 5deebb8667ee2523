/*
 * Callback that supplies a non-null Context, receives onReady, and is given a non-null UserInfo
 * through onUserChanged.
 */
package app.context;

import android.content.Context;

import com.evsanor.pressreader.android.view.model.UserInfo;

import org.jetbrains.annotations.NotNull;

public interface UserContextCallback {
    void onReady();

    void onUserChanged(@NotNull UserInfo userInfo);

    @NotNull Context getContext();
}
