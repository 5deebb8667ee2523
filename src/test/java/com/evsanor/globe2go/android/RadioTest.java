package com.evsanor.globe2go.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.media.session.MediaController;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import contentserver.ContentServer;
import navigation.ActivityRecord;
import playback.RadioFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job: listening to an issue (radio and text-to-speech). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RadioTest.ShadowTransportControls.class)
public class RadioTest {

    /**
     * The system's media session service, which hands a controller's play, pause, seek and skip to
     * the session's callback: Robolectric's media session has no such service, so here the
     * controls reach the callback of the radio playing.
     */
    @Implements(MediaController.TransportControls.class)
    public static class ShadowTransportControls {
        static MediaSessionCompat.Callback session;

        @Implementation
        protected void play() {
            session.onPlay();
        }

        @Implementation
        protected void pause() {
            session.onPause();
        }

        @Implementation
        protected void stop() {
            session.onStop();
        }

        @Implementation
        protected void seekTo(long position) {
            session.onSeekTo(position);
        }

        @Implementation
        protected void skipToNext() {
            session.onSkipToNext();
        }

        @Implementation
        protected void skipToPrevious() {
            session.onSkipToPrevious();
        }
    }

    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start(ContentServer.DEFAULT_PORT);
        // The device's media decoder: every audio the server names plays for a minute.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    @After
    public void stopServer() {
        AppRunner.closeAll();
        server.stop();
        ShadowTextToSpeech.reset();
    }

    /** Downloads the weekly's latest issue and taps its listen button, on its order screen or in My Library; returns the radio screen. */
    private Activity openRadio(boolean onOrderScreen) {
        Activity activity = DownloadIssueTest.download(IssueRunner.home(), "Alpine Weekly", "aw04", server.store().today,
                new java.util.HashSet<>());
        if (!onOrderScreen) {
            activity.startActivity(app.di2.AppComponent2.get().getActivityProvider().libraryIntent());
        }
        int listen = onOrderScreen ? R.id.toolbar_listen : R.id.item_listen;
        activity = IssueRunner.until(activity, a -> IssueRunner.shown(a, listen) != null, 10);
        IssueRunner.shown(activity, listen).performClick();
        activity = IssueRunner.until(activity, a -> IssueRunner.texts(a).contains("Sport"), 10);
        ShadowTransportControls.session = radio(activity).viewModel.getServiceLazy().getCallback();
        return activity;
    }

    private static RadioFragment radio(Activity activity) {
        return (RadioFragment) ((ActivityRecord) activity).getRouter().getTopBaseFragment();
    }

    private static MediaControllerCompat session(Activity activity) {
        return radio(activity).viewModel.getServiceLazy().getConnection().getSession().getController();
    }

    /** Runs until the media session and the screen show the state. */
    private static Activity untilState(Activity activity, int state) {
        try {
            return IssueRunner.until(activity, a -> session(a).getPlaybackState() != null
                    && session(a).getPlaybackState().getState() == state
                    && radio(a).viewModel.isPlaying() == (state == PlaybackStateCompat.STATE_PLAYING)
                    && IssueRunner.shown(a, R.id.play_pause_button) != null, 10);
        } catch (AssertionError e) {
            throw new AssertionError("State " + session(activity).getPlaybackState() + ", " + e.getMessage());
        }
    }

    /** The article playing, as the screen shows it. */
    private static String playing(Activity activity) {
        playback.PlaybackViewModel viewModel = radio(activity).viewModel;
        String title = viewModel.getCurrentArticle() == null ? null : viewModel.getCurrentArticle().getTitle();
        return title != null && IssueRunner.texts(activity).contains(title) ? title : null;
    }

    /** The speech engine reports it is ready, as a device's does once it has started. */
    private static Activity voiceReady(Activity activity) {
        activity = IssueRunner.until(activity, a -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null, 10);
        org.robolectric.Shadows.shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener()
                .onInit(android.speech.tts.TextToSpeech.SUCCESS);
        return activity;
    }

    @Test
    public void anIssueIsListedAndPlayedArticleByArticle() {
        ShadowTextToSpeech.addLanguageAvailability(Locale.GERMAN);
        Activity activity = openRadio(true);
        java.util.List<String> texts = IssueRunner.texts(activity);
        assertTrue(texts.toString(), texts.containsAll(java.util.List.of("Reisen", "3", "Sport", "1",
                "Die schoensten Wanderwege im Herbst", "Mit dem Zug ueber drei Paesse", "Skisaison beginnt am Gletscher")));

        // Paused while the voice still starts, the player stays paused once the voice is ready.
        session(activity).getTransportControls().pause();
        activity = untilState(activity, PlaybackStateCompat.STATE_PAUSED);
        activity = voiceReady(activity);
        AppRunner.settle(1000);
        assertEquals(PlaybackStateCompat.STATE_PAUSED, session(activity).getPlaybackState().getState());
        IssueRunner.shown(activity, R.id.play_pause_button).performClick();

        // The first article has no audio: it is read out in the publication's language, then the
        // next one plays its audio.
        activity = IssueRunner.until(activity, a -> "Mit dem Zug ueber drei Paesse".equals(playing(a)), 10);
        activity = untilState(activity, PlaybackStateCompat.STATE_PLAYING);
        ShadowTextToSpeech tts = org.robolectric.Shadows.shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertTrue(tts.getSpokenTextList().toString(), tts.getSpokenTextList().get(0).startsWith("Die schoensten Wanderwege im Herbst"));
        assertEquals(Locale.GERMAN, tts.getCurrentLanguage());

        IssueRunner.shown(activity, R.id.play_pause_button).performClick();
        activity = untilState(activity, PlaybackStateCompat.STATE_PAUSED);
        IssueRunner.shown(activity, R.id.play_pause_button).performClick();
        activity = untilState(activity, PlaybackStateCompat.STATE_PLAYING);

        // A skip moves through the audio, and the screen shows where.
        IssueRunner.shown(activity, R.id.skip_forward_button).performClick();
        activity = IssueRunner.until(activity, a -> ((TextView) IssueRunner.shown(a, R.id.current_time)).getText().toString().startsWith("0:1"), 10);
        assertEquals(60, ((android.widget.SeekBar) IssueRunner.shown(activity, R.id.progress_bar)).getMax());

        // Next goes on to the second section.
        IssueRunner.shown(activity, R.id.next_button).performClick();
        // Its first article is read out, then the second plays its audio.
        activity = IssueRunner.until(activity, a -> "Rezept: Apfelstrudel wie bei der Grossmutter".equals(playing(a)), 10);
        assertTrue(tts.getLastSpokenText().startsWith("Kaese aus der Alphuette"));
        assertTrue(IssueRunner.texts(activity).stream().anyMatch(t -> t.endsWith(" \u00b7 Kueche")));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void theEndOfTheListStopsThePlayerAndPlayStartsItAgain() {
        ShadowTextToSpeech.addLanguageAvailability(Locale.GERMAN);
        Activity activity = voiceReady(openRadio(false));
        IssueRunner.tap(activity, "Kultur");
        // The last article is read to its end: the player stops there, and Next leaves it there.
        activity = IssueRunner.until(activity, a -> "Jazz am See: das Programm des Festivals".equals(playing(a)), 10);
        activity = untilState(activity, PlaybackStateCompat.STATE_PAUSED);
        IssueRunner.shown(activity, R.id.next_button).performClick();
        activity = untilState(activity, PlaybackStateCompat.STATE_PAUSED);
        assertEquals("Jazz am See: das Programm des Festivals", playing(activity));
        // On a phone every control shows, at least 48 dp wide, within the screen.
        float density = activity.getResources().getDisplayMetrics().density;
        for (int id : new int[]{R.id.speed_icon, R.id.previous_button, R.id.skip_back_button, R.id.play_pause_button,
                R.id.skip_forward_button, R.id.next_button, R.id.stop_button}) {
            View control = IssueRunner.shown(activity, id);
            int[] at = new int[2];
            control.getLocationInWindow(at);
            assertTrue(control + " " + control.getWidth(), control.getWidth() >= 48 * density
                    && at[0] + control.getWidth() <= activity.getWindow().getDecorView().getWidth());
        }

        // Previous goes back to the section before's last article, which is read out, and on to the end again.
        IssueRunner.shown(activity, R.id.previous_button).performClick();
        ShadowTextToSpeech tts = org.robolectric.Shadows.shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        activity = IssueRunner.until(activity, a -> tts.getSpokenTextList().stream().anyMatch(t -> t.startsWith("Skisaison beginnt am Gletscher"))
                && tts.getSpokenTextList().stream().filter(t -> t.startsWith("Jazz am See")).count() == 2, 10);
        activity = untilState(activity, PlaybackStateCompat.STATE_PAUSED);

        // Play starts the list again: its first article is read out, then the second plays.
        IssueRunner.shown(activity, R.id.play_pause_button).performClick();
        IssueRunner.until(activity, a -> "Mit dem Zug ueber drei Paesse".equals(playing(a)), 10);
    }

    @Test
    public void aMissingVoiceAsksAndReadsOnInEnglish() {
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        Activity activity = voiceReady(openRadio(false));
        activity = IssueRunner.until(activity, a -> IssueRunner.dialogTexts().contains("The voice for this language is not installed."), 10);
        assertEquals(PlaybackStateCompat.STATE_PAUSED, session(activity).getPlaybackState().getState());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        activity = untilState(activity, PlaybackStateCompat.STATE_PLAYING);
        ShadowTextToSpeech tts = org.robolectric.Shadows.shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals(Locale.ENGLISH, tts.getCurrentLanguage());
        assertTrue(tts.getLastSpokenText().startsWith("Die schoensten Wanderwege im Herbst"));
    }

    @Test
    public void anIssueWhoseRadioCannotBeHadSaysSoAndCloses() {
        Activity activity = DownloadIssueTest.download(IssueRunner.home(), "Alpine Weekly", "aw04", server.store().today,
                new java.util.HashSet<>());
        activity.startActivity(app.di2.AppComponent2.get().getActivityProvider().libraryIntent());
        activity = IssueRunner.until(activity, a -> IssueRunner.shown(a, R.id.item_listen) != null, 10);

        // The downloaded issue shows in My Library, but the radio is not to be had from the server.
        server.stop();
        IssueRunner.shown(activity, R.id.item_listen).performClick();
        activity = IssueRunner.until(activity, a -> "This issue cannot be listened to.".equals(ShadowToast.getTextOfLatestToast())
                && IssueRunner.shown(a, R.id.item_listen) != null, 10);
        assertTrue(!(((ActivityRecord) activity).getRouter().getTopBaseFragment() instanceof RadioFragment));
    }
}
