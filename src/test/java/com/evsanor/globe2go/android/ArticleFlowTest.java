/*
 * Drives the reader's article flow against a per-test content server. The first test opens two
 * articles from page taps and checks their texts and pictures. It then shares one, votes on it,
 * translates it and enlarges its text, and follows a page link to a second article. Another test
 * reaches a locked article from a collection feed, and harbourStoryOffersTheSubscriptions checks
 * its paywall; that helper is package-visible so other tests can reuse it. A plain view test
 * checks that LinkifyHelper keeps existing links. openArticle, pickInDialog, textSize and seekBar
 * are the shared helpers, and teardown closes all activities before stopping the server.
 */
package com.evsanor.globe2go.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.core.downloading.DownloadService;
import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An article tapped on a page opens in the article flow, with its actions. */
@RunWith(RobolectricTestRunner.class)
public class ArticleFlowTest {

    /**
     * Titles used both to pick the article in the popup and to confirm the article view has
     * opened.
     */
    private static final String CABLE_CAR = "Neue Seilbahn zum Gipfel eroeffnet";
    private static final String JAZZ = "Jazz am See: das Programm des Festivals";

    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start(ContentServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        // Closing activities first keeps anything they registered app-wide from outliving the
        // test.
        AppRunner.closeAll();
        server.stop();
    }

    /** Taps the article at (x, y) of the page and its title at the top of the popup that opens. */
    private static void openArticle(NewspaperView reader, float x, float y, String title) {
        ReaderRunner.tapPage(reader, x, y);
        ReaderRunner.tapPopup(title);
        // Also waits for the popup to go, because the title shown inside the popup would satisfy
        // the text check on its own.
        IssueRunner.until(reader, a -> IssueRunner.texts(a).contains(title) && ReaderRunner.popup() == null, 15);
    }

    private static float textSize(Activity activity, String text) {
        // Assumes the view showing the text is a TextView; getTextSize is in pixels.
        return ((TextView) ReaderRunner.find(activity.getWindow().getDecorView(), text)).getTextSize();
    }

    /** Picks the row showing the text in the list of the dialog in front. */
    private static void pickInDialog(String text) {
        View row = ReaderRunner.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        // The row's parent must be the dialog's AdapterView, or the cast fails.
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        // performItemClick fires the list's item-click listener as a tap would; position comes
        // from the row, and the id passed is 0.
        list.performItemClick(row, list.getPositionForView(row), 0);
        AppRunner.settle(1000);
    }

    @Test
    public void twoArticlesOfAnIssueOpenWithTheirTextsAndPicturesAndTakeTheirActions() {
        // A signed-in reader (pictures come from the service's image server to signed-in readers).
        AppRunner.connectWifi();
        // Without Wi-Fi and a bound DownloadService the issue would not download.
        AppRunner.bindService(DownloadService.class);
        Activity home = SignInTest.openSignIn();
        SignInTest.signIn(home, SignInTest.USER, SignInTest.PASSWORD);
        NewspaperView reader = ReaderRunner.openIssue(IssueRunner.until(home, a -> IssueRunner.texts(a).contains("Alpine Weekly"), 15));

        // (450, 900) of the first page is the cable-car article, as in the share tap below.
        openArticle(reader, 450, 900, CABLE_CAR);
        List<String> texts = IssueRunner.texts(reader);
        assertTrue(texts.toString(), texts.containsAll(List.of("In acht Minuten auf 3000 Meter", "Jede Kabine fasst zehn Personen.",
                "Die neue Kabine am Gipfel")));
        // The picture is loaded from the server, so this waits until the image view has a
        // drawable.
        IssueRunner.until(reader, a -> ((ImageView) IssueRunner.shown(a, R.id.image)).getDrawable() != null, 10);
        assertTrue(server.requests().contains("GET /api/img/"));

        // Sharing it offers the apps that send text: its headline and its link.
        ReaderRunner.tapPage(reader, 450, 900);
        // Tapping the same article again brings back the popup, now used for its Share entry.
        ReaderRunner.tapPopup(reader.getString(R.string.share));
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        // The chooser may start later; this polls up to 50 times, 200 ms apart, so about 10 s. If
        // it never starts, the next line fails with a null chooser.
        for (int i = 0; chooser == null && i < 50; i++) {
            AppRunner.settle(200);
            chooser = shadowOf(reader).getNextStartedActivity();
        }
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(CABLE_CAR, send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is the headline, a newline, then the article's link for id 4006.
        assertEquals(CABLE_CAR + "\nhttps://example.com/article/4006/", send.getStringExtra(Intent.EXTRA_TEXT));

        // A vote up is counted on the server and shows.
        IssueRunner.tap(reader, reader.getString(R.string.bump_it));
        // Waits for the counter text formatted with 1, then checks that the server counted one
        // vote for article 4006.
        IssueRunner.until(reader, a -> IssueRunner.texts(a).contains(a.getString(R.string.bump_it_counter, 1)), 10);
        assertEquals(1, server.articles().count("4006", 1));

        // Translated into English, it shows the service's translation.
        IssueRunner.tap(reader, reader.getString(R.string.translate));
        pickInDialog("English");
        IssueRunner.until(reader, a -> IssueRunner.texts(a).contains("Each cabin holds ten people."), 10);

        // A larger text size from the menu applies at once, and to the next article.
        float before = textSize(reader, "Each cabin holds ten people.");
        reader.findViewById(R.id.tools_more).performClick();
        AppRunner.settle(600);
        ReaderRunner.tapPopup(reader.getString(R.string.more));
        ReaderRunner.tapPopup(reader.getString(R.string.btn_font_size));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet's slider is found by depth-first search.
        SeekBar size = seekBar(sheet.getWindow().getDecorView());
        // A DPAD_RIGHT key-down moves the slider one step up, as a keyboard would.
        size.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        AppRunner.settle(600);
        float larger = textSize(reader, "Each cabin holds ten people.");
        // The message shows both sizes if the text did not grow.
        assertTrue(before + " < " + larger, larger > before);
        sheet.dismiss();

        // Back on the page, the link turns to page 3 and its article opens at the larger size.
        reader.onBackPressed();
        // Lets the page view come back before tapping it.
        AppRunner.settle(1000);
        // (450, 1140) is a link on the page; the reader turns to page 3.
        ReaderRunner.tapPage(reader, 450, 1140);
        assertEquals(3, reader.currentPage);
        openArticle(reader, 450, 700, JAZZ);
        assertTrue(IssueRunner.texts(reader).containsAll(List.of("Drei Tage lang spielen zwanzig Bands auf der Buehne am Ufer.",
                "Die Buehne am Ufer")));
        // Same pixel size as after the increase, within 0.01, so the setting carries over to the
        // next article.
        assertEquals(larger, textSize(reader, "Der Eintritt fuer Kinder ist frei."), 0.01f);
    }

    private static SeekBar seekBar(View view) {
        if (view instanceof SeekBar) {
            return (SeekBar) view;
        }
        // The loop condition rechecks the type on each pass, so a view that is not a group skips
        // the loop and returns null.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            SeekBar found = seekBar(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void anArticleTheAccountMayNotReadShowsItsFirstParagraphAndOffersTheSubscriptions() {
        // The home is reached without signing in, so the account may not read the Harbour Times
        // story.
        Activity home = IssueRunner.home();
        com.evsanor.pressreader.android.reading.seltanix.model.Collection collection = new com.evsanor.pressreader.android.reading.seltanix.model.Collection();
        collection.id = "latest-news";
        // The collection is opened through the activity provider's router fragment for the hb01
        // publication, leading to its feed.
        app.di2.AppComponent2.get().getActivityProvider().openCollection(activity.ActivityProvider.getRouterFragment(home), "hb01", collection, null);
        // The feed is recognised by the story's headline before that headline is tapped.
        Activity feed = IssueRunner.until(home, a -> IssueRunner.texts(a).contains("Harbour expansion approved after long debate"), 10);
        IssueRunner.tap(feed, "Harbour expansion approved after long debate");
        harbourStoryOffersTheSubscriptions(feed);
    }

    @Test
    public void linkifyingAnArticleTextKeepsTheLinksItHas() {
        TextView view = new TextView(org.robolectric.RuntimeEnvironment.getApplication());
        android.text.SpannableString text = new android.text.SpannableString("Read more or write to desk@example.com");
        // The existing URLSpan covers "Read more", characters 0 to 9.
        text.setSpan(new android.text.style.URLSpan("https://example.com/more"), 0, 9, 0);
        view.setText(text);
        textformat.LinkifyHelper.linkify(view);
        android.text.Spanned linked = (android.text.Spanned) view.getText();
        List<String> urls = new java.util.ArrayList<>();
        for (android.text.style.URLSpan link : linked.getSpans(0, linked.length(), android.text.style.URLSpan.class)) {
            urls.add(link.getURL());
        }
        // Sorted because span order is not fixed; both the existing link and the e-mail address
        // turned into a mailto link must remain.
        java.util.Collections.sort(urls);
        assertEquals(List.of("https://example.com/more", "mailto:desk@example.com"), urls);
    }

    /** The Harbour Times' story, opened from the activity: its first paragraph, and the paywall that opens the offers. */
    static void harbourStoryOffersTheSubscriptions(Activity from) {
        // Waits up to 15 for the paywall button, which marks the locked view of the story.
        Activity article = IssueRunner.until(from, a -> IssueRunner.shown(a, R.id.paywall_button) != null, 15);
        List<String> texts = IssueRunner.texts(article);
        // The first paragraph must show and a later one must not.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("The city council approved the harbour expansion on Tuesday.")));
        assertTrue(texts.stream().noneMatch(t -> t.contains("Work is due to start in the spring.")));

        IssueRunner.shown(article, R.id.paywall_button).performClick();
        // The paywall button leads to the list of payment options.
        IssueRunner.until(article, a -> IssueRunner.shown(a, R.id.oem_bundles_payment_options_list) != null, 15);
    }
}
