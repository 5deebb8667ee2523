/*
 * Start-up tests that, unlike the others, start no server before each test. The first checks that
 * the launcher opens LaunchActivity with both splash choices. The second clicks try-for-free while
 * no server runs, cancels the failure dialog and expects the splash again. It then starts a
 * server, retries, and expects the navigation activity.
 */
package com.evsanor.globe2go.android;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import com.evsanor.pressreader.android.navigation.NavigationActivity;
import contentserver.ContentServer;
import wh.LaunchActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsTheSplashWithItsChoices() {
        // The launch intent comes from the merged manifest, so this also checks which activity it
        // names.
        Activity activity = AppRunner.launch(Duration.ofSeconds(2));

        assertEquals(LaunchActivity.class, activity.getClass());
        List<String> texts = AppRunner.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.splash_try_for_free)));
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.sing_in)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cancelAfterAStartWithTheServerDownShowsTheSplashAgainAndTryingForFreeThenWorks() throws Exception {
        Activity splash = AppRunner.launch(Duration.ofSeconds(2));
        splash.findViewById(R.id.splash_try_for_free).performClick();
        AppRunner.settle(2000);
        // With no server, the latest dialog is expected to be an AlertDialog reporting the
        // failure; the cast fails otherwise.
        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button cancels, which should leave the splash in front.
        failed.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRunner.settle(500);

        List<String> texts = AppRunner.texts(splash.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(splash.getString(R.string.splash_try_for_free)));
        // Started only now, so the first attempt has failed. The finally block frees the port even
        // if the assertion fails.
        ContentServer server = ContentServer.start(ContentServer.DEFAULT_PORT);
        try {
            splash.findViewById(R.id.splash_try_for_free).performClick();
            // The retry from the same splash must lead to NavigationActivity within 10 seconds.
            assertEquals(NavigationActivity.class, AppRunner.follow(splash, Duration.ofSeconds(10)).getClass());
        } finally {
            server.stop();
        }
    }
}
