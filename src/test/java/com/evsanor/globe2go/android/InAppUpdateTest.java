package com.evsanor.globe2go.android;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import app.ui.InAppUpdateManager;
import com.evsanor.pressreader.android.navigation.NavigationActivity;
import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InAppUpdateTest {

    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start(ContentServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void anOfferedUpdateIsPromptedDownloadedAndInstalledOnRestart() {
        Activity splash = AppRunner.launch(Duration.ofSeconds(2));
        splash.findViewById(R.id.splash_try_for_free).performClick();
        NavigationActivity home = (NavigationActivity) AppRunner.follow(splash, Duration.ofSeconds(4));
        InAppUpdateManager updates = home.inAppUpdateManager;

        // Google Play offers a flexible update.
        FakeAppUpdateManager play = new FakeAppUpdateManager(home);
        play.setUpdateAvailable(1000, AppUpdateType.FLEXIBLE);
        updates.setAppUpdateManager(play);
        play.registerListener(updates);
        play.getAppUpdateInfo().addOnSuccessListener(info -> updates.startUpdate(info, AppUpdateType.FLEXIBLE));
        AppRunner.settle(300);
        assertTrue("Play's update prompt", play.isConfirmationDialogVisible());

        play.userAcceptsUpdate();
        play.downloadStarts();
        play.downloadCompletes();
        AppRunner.settle(300);
        List<String> texts = AppRunner.texts(home.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(home.getString(R.string.update_downloaded)));

        // Restart installs the downloaded update.
        View restart = home.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals(home.getString(R.string.restart), ((TextView) restart).getText().toString());
        restart.performClick();
        AppRunner.settle(300);
        assertTrue(play.isInstallSplashScreenVisible());
    }
}
