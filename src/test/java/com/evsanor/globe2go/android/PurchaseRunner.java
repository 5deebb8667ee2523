package com.evsanor.globe2go.android;

import android.app.Activity;

import org.robolectric.shadows.ShadowToast;

import app.di2.AppComponent2;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.downloading.DownloadService;

/** What the purchase tests share: a signed-in user on a device on Wi-Fi. */
final class PurchaseRunner {

    private PurchaseRunner() {
    }

    /** Starts the app on Wi-Fi and signs the user in; returns the navigation activity. */
    static Activity signedIn(String user, String password) {
        AppRunner.connectWifi();
        AppRunner.bindService(DownloadService.class);
        Activity activity = SignInTest.openSignIn();
        SignInTest.signIn(activity, user, password);
        return activity;
    }

    static Service service() {
        return AppComponent2.get().getServiceManager().getCurrentService();
    }

    static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
