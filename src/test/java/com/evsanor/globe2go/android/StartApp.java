package com.evsanor.globe2go.android;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import contentserver.ContentServer;

/**
 * The start command (see README): starts the content server, then the app as Android does from
 * its launcher, prints the texts of the first screen and saves it as target/start-splash.png;
 * then taps "Try for free" as a new user would and does the same for the home screen
 * (target/start-home.png). Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        ContentServer server = ContentServer.start(ContentServer.DEFAULT_PORT);
        try {
            Activity activity = AppRunner.launch(Duration.ofSeconds(5));
            show("First screen", activity, "target/start-splash.png");
            activity.findViewById(R.id.splash_try_for_free).performClick();
            activity = AppRunner.follow(activity, Duration.ofSeconds(15));
            show("Home screen", activity, "target/start-home.png");
        } finally {
            server.stop();
        }
    }

    private static void show(String title, Activity activity, String png) throws Exception {
        System.out.println("== " + title + ": " + activity.getClass().getName());
        for (String text : AppRunner.texts(activity.getWindow().getDecorView())) {
            System.out.println("   " + text);
        }
        AppRunner.screenshot(activity, new File(png));
        System.out.println("   (picture: " + png + ")");
    }
}
