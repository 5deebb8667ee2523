package com.evsanor.globe2go.android;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import activity.ActivityProvider;
import app.config2.UserSettings;
import app.di2.AppComponent2;
import com.evsanor.pressreader.android.core.catalog.CatalogItem;
import com.evsanor.pressreader.android.core.downloading.DownloadService;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.newspaperview.PageOverlayRenderer;
import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The page reader, NewspaperView, with its render views, table of contents and links. */
@RunWith(RobolectricTestRunner.class)
public class PageReaderTest {

    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start(ContentServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        AppRunner.closeAll();
        server.stop();
    }

    /** The page the reader shows, once its picture is drawn in. */
    private static int shownPage(NewspaperView reader) {
        PageOverlayRenderer page = reader.renderView.getDisplayBox().getPageViews()[0];
        assertNotNull("page " + reader.currentPage + " has its picture", page.getCachedBitmap());
        assertTrue(IssueRunner.texts(reader).toString(), IssueRunner.texts(reader).stream()
                .anyMatch(t -> t.endsWith("Page " + page.getPageInfo().pageNumber + " of 20")));
        return page.getPageInfo().pageNumber;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anIssuesPagesShowTurnZoomAndGoWhereTheContentsAndLinksPoint() {
        NewspaperView reader = ReaderRunner.openIssue(IssueRunner.home());
        // The downloaded issue opens without asking to download it again.
        assertEquals(java.util.List.of(), IssueRunner.dialogTexts());
        assertEquals(1, shownPage(reader));

        // Each flick turns one page, which comes to rest centred.
        for (int page : new int[]{2, 3, 4, 3, 2, 1}) {
            ReaderRunner.swipe(reader, page > shownPage(reader));
            assertEquals(page, shownPage(reader));
            assertEquals(reader.renderView.getDisplayBox().getCurrentIndex(), reader.renderView.offsetX, 1);
        }

        ReaderRunner.doubleTapPage(reader, 450, 600);
        assertTrue(reader.renderView.hasZoom());
        ReaderRunner.doubleTapPage(reader, 450, 600);
        assertFalse(reader.renderView.hasZoom());

        // The cable car story on page 1 goes on on page 3: its link there turns to it.
        ReaderRunner.tapPage(reader, 450, 1140);
        assertEquals(3, shownPage(reader));

        // The table of contents lists the issue's sections; the travel section starts on page 1.
        reader.findViewById(R.id.tools_toc).performClick();
        AppRunner.settle(1000);
        ReaderRunner.tapPopup("Reisen");
        assertEquals(1, shownPage(reader));

        // The settings of the menu flip and are kept; the screen's sleep is put off by the time picked.
        UserSettings settings = reader.appSettings;
        setting(reader, R.string.smart_zoom);
        assertFalse(settings.isSmartZoomEnabled());
        setting(reader, R.string.show_highlights_full_screen);
        assertFalse(settings.showHighlightFullScreen);
        assertFalse(settings.preferences.getBoolean("show_highlight_full_screen", true));
        setting(reader, R.string.postpone_sleep);
        View row = ReaderRunner.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "60 min");
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        AppRunner.settle(600);
        assertEquals(60 * 60_000L, settings.sleepSettings.postponeSleep);
        assertEquals(60 * 60_000L, settings.preferences.getLong("postpone_sleep", 0));
        setting(reader, R.string.full_sreen_setting);
        assertTrue(settings.fullScreen);
        assertTrue(settings.preferences.getBoolean(UserSettings.KEY_FULL_SCREEN, false));
        // After the More button, a tap on the page above its stories offers the issue's details again.
        ReaderRunner.tapPage(reader, 450, 40);
        assertEquals(java.util.List.of(reader.getString(R.string.issue_details), reader.getString(R.string.more)),
                AppRunner.texts(ReaderRunner.popup()));

        // The calendar of the navigation panel opens the weekly's issue of a week before in its place.
        LocalDate weekAgo = server.store().today.minusDays(7);
        // On a phone the calendar is in the drawer, which a swipe from the page's edge opens.
        ReaderRunner.openDrawer(reader);
        View calendar = IssueRunner.shown(reader, R.id.calendarView);
        assertNotNull(calendar);
        if (weekAgo.getMonthValue() != server.store().today.getMonthValue()) {
            ((ViewGroup) ((ViewGroup) calendar).getChildAt(0)).getChildAt(0).performClick();
        }
        String day = String.valueOf(weekAgo.getDayOfMonth());
        IssueRunner.until(reader, a -> IssueRunner.cell(calendar, day) != null, 10);
        IssueRunner.cell(calendar, day).performClick();
        Activity before = IssueRunner.until(reader, a -> a instanceof NewspaperView && a != reader
                && ((NewspaperView) a).issue != null, 30);
        assertEquals(weekAgo.format(DateTimeFormatter.BASIC_ISO_DATE),
                new SimpleDateFormat("yyyyMMdd", Locale.US).format(((NewspaperView) before).issue.getIssueDate()));
    }

    @Test
    @Config(qualifiers = "land")
    public void thePageModeButtonSwitchesBetweenSingleAndDoublePages() {
        // The weekly's latest issue, ordered on its order screen, opens on a phone held sideways.
        AppRunner.connectWifi();
        AppRunner.bindService(DownloadService.class);
        Activity splash = AppRunner.launch(Duration.ofSeconds(2));
        splash.findViewById(R.id.splash_try_for_free).performClick();
        Activity home = IssueRunner.until(splash, a -> IssueRunner.texts(a).contains("The Harbour Times"), 15);
        CatalogItem weekly = AppComponent2.get().getServiceManager().getCatalogItem(null, "aw04");
        AppComponent2.get().getActivityProvider().showIssue(ActivityProvider.getRouterFragment(home), weekly.title, weekly.cid,
                new SimpleDateFormat("yyyyMMdd", Locale.US).format(weekly.getLatestIssueDate()), weekly.getServiceName());
        Activity order = IssueRunner.until(home, a -> IssueRunner.shown(a, R.id.order_download_progress) != null, 10);
        IssueRunner.tap(order, order.getString(R.string.oem_order_btn_ok));
        NewspaperView reader = (NewspaperView) IssueRunner.until(order, a -> a instanceof NewspaperView
                && ((NewspaperView) a).issue != null && ((NewspaperView) a).issue.articleMap != null, 30);
        AppRunner.settle(2000);
        // Each tap of the button turns single pages to double ones, or back.
        boolean single = reader.isSinglePageShown();
        reader.findViewById(R.id.icPageMode).performClick();
        AppRunner.settle(1000);
        assertEquals(!single, reader.isSinglePageShown());
        reader.findViewById(R.id.icPageMode).performClick();
        AppRunner.settle(1000);
        assertEquals(single, reader.isSinglePageShown());
    }

    /** Picks the setting in the reader's menu (its More entry). */
    private static void setting(NewspaperView reader, int label) {
        reader.findViewById(R.id.tools_more).performClick();
        AppRunner.settle(600);
        ReaderRunner.tapPopup(reader.getString(R.string.more));
        ReaderRunner.tapPopup(reader.getString(label));
    }
}
