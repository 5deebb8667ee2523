/*
 * Runs the app under Robolectric with two shadows. One reports Play services as available. The
 * other hands the app a FakeAppUpdateManager, built fresh before each test. Each test sets an
 * update on the fake and reaches the home screen through the splash's "Try for free". It then
 * moves the fake through acceptance, download and completion or failure. Finally it checks the
 * app's prompts, its snackbar and which Play flow the fake shows.
 */
package com.evsanor.globe2go.android;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.List;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The device's Play side: Play services are there, and the Play Store's update manager is the
 * library's fake, set up by each test before the app asks for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {InAppUpdateTest.PlayStore.class, InAppUpdateTest.PlayServices.class})
public class InAppUpdateTest {

    @Implements(AppUpdateManagerFactory.class)
    public static class PlayStore {
        /**
         * Static because Robolectric calls the shadowed factory method statically; it must be set
         * before the app asks for a manager, so before home() runs.
         */
        static FakeAppUpdateManager play;

        @Implementation
        public static AppUpdateManager create(Context context) {
            // Returns the stored fake rather than a new manager, so the app and the test drive the
            // same object.
            return play;
        }
    }

    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        @Implementation
        public int isGooglePlayServicesAvailable(Context context) {
            // Always SUCCESS, so the app's update check goes ahead.
            return ConnectionResult.SUCCESS;
        }
    }

    private ContentServer server;
    private FakeAppUpdateManager play;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start(ContentServer.DEFAULT_PORT);
        // One assignment fills both the shadow's field and the test's, so they hold the same fake,
        // built on the Robolectric application.
        play = PlayStore.play = new FakeAppUpdateManager(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    // Waits up to 2 s for the splash, taps "Try for free", then follows up to 4 s to the activity
    // it starts.
    private static Activity home() {
        Activity splash = AppRunner.launch(Duration.ofSeconds(2));
        splash.findViewById(R.id.splash_try_for_free).performClick();
        return AppRunner.follow(splash, Duration.ofSeconds(4));
    }

    private static List<String> texts(Activity activity) {
        // Lets queued main-thread work run for 300 ms, so a just-posted snackbar is in the view
        // tree before its texts are read.
        AppRunner.settle(300);
        return AppRunner.texts(activity.getWindow().getDecorView());
    }

    @Test
    public void aFlexibleOfferAsksAndOnceDownloadedOffersRestart() {
        // Version code 1000 with the flexible type allowed, so the app starts the flexible flow
        // and the fake raises its confirmation dialog.
        play.setUpdateAvailable(1000, AppUpdateType.FLEXIBLE);
        Activity home = home();
        assertTrue("Play's update prompt", play.isConfirmationDialogVisible());

        play.userAcceptsUpdate();
        play.downloadStarts();
        play.downloadCompletes();
        assertTrue(texts(home).contains(home.getString(R.string.update_downloaded)));

        // Restart installs the downloaded update.
        View restart = home.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals(home.getString(R.string.restart), ((TextView) restart).getText().toString());
        restart.performClick();
        AppRunner.settle(300);
        // The click should make the app complete the update, which the fake records by showing its
        // install splash.
        assertTrue(play.isInstallSplashScreenVisible());
    }

    @Test
    public void aHighPriorityOfferTakesTheImmediateFlow() {
        play.setUpdateAvailable(1000, AppUpdateType.IMMEDIATE);
        // Priority 5 with IMMEDIATE allowed; the test expects the app to choose the immediate
        // flow.
        play.setUpdatePriority(5);
        home();
        assertTrue("Play's immediate update screen", play.isImmediateFlowVisible());
    }

    @Test
    public void aFailedDownloadSaysSo() {
        play.setUpdateAvailable(1000, AppUpdateType.FLEXIBLE);
        Activity home = home();
        play.userAcceptsUpdate();
        play.downloadStarts();
        // The fake reports a failed install status; the app is expected to show the update_failed
        // text.
        play.downloadFails();
        assertTrue(texts(home).contains(home.getString(R.string.update_failed)));
    }
}
