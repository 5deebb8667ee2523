package com.evsanor.globe2go.android;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import wh.LaunchActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsTheSplashWithItsChoices() {
        Activity activity = AppRunner.launch(Duration.ofSeconds(2));

        assertEquals(LaunchActivity.class, activity.getClass());
        List<String> texts = AppRunner.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.splash_try_for_free)));
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.sing_in)));
    }
}
