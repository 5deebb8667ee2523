package com.evsanor.globe2go.android;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import app.di2.AppComponent2;
import com.evsanor.pressreader.android.core.Service;

import static org.robolectric.Shadows.shadowOf;

/** What the purchase tests share: a device online and a signed-in user. */
final class PurchaseRunner {

    private PurchaseRunner() {
    }

    /** Puts the device on a network with internet access (Robolectric starts with none). */
    static void goOnline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    /** Starts the app online and signs the user in; returns the navigation activity. */
    static Activity signedIn(String user, String password) {
        goOnline();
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
