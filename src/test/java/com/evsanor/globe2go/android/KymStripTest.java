/*
 * Checks the home screen's KyM web content strip. First the device gets an internet network. Then
 * the server's home content asks for a banner, and a HOME/TOP ad unit is booked. Next the app
 * starts, the current service is marked authorized and activated, and home is shown again. The
 * test then checks that WebContent was requested, that the strip is visible with the service's
 * HTML at 48 dp, and that it holds one banner. It also checks that a later reload keeps a single
 * banner.
 */
package com.evsanor.globe2go.android;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;

import ads.AdvertisementFramework;
import app.di2.AppComponent2;
import app.view.PageType;
import com.evsanor.pressreader.android.core.CoreInitializer;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.navigation.NavigationActivity;
import com.evsanor.pressreader.android.oem.fragment.kym.KyMWebViewerLayout;
import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KymStripTest {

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
    public void theHomeScreensKymStripLoadsItsPage() {
        // Robolectric's connectivity manager gets capabilities with NET_CAPABILITY_INTERNET on its
        // active network, so the app sees a connection with internet.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        // The home page's content asks for the top banner that the service books for the home screen.
        server.store().kymContent.getAsJsonObject("home").addProperty("admob", 1);
        // An ad unit object matching the home screen's top placement, added to the list the server
        // serves.
        JsonObject unit = new JsonObject();
        unit.addProperty("placement", "HOME");
        unit.addProperty("position", "TOP");
        unit.addProperty("unitId", "home-top");
        server.store().adUnits.add(unit);

        Activity splash = AppRunner.launch(Duration.ofSeconds(2));
        splash.findViewById(R.id.splash_try_for_free).performClick();
        NavigationActivity home = (NavigationActivity) AppRunner.follow(splash, Duration.ofSeconds(4));

        // The service's configuration (after sign-in) turns the web content strips on; the home
        // screen, shown again, loads its strip.
        Service service = AppComponent2.get().getServiceManager().getCurrentService();
        // Marked authorized before activation, so the service is activated as a signed-in one.
        service.updateAuthorized(true);
        CoreInitializer.activate(service);
        // Gives the configuration 2 s to load before home is shown again.
        AppRunner.settle(2000);
        AppComponent2.get().getNavigationController().navigateHome(home.getMainRouter(), false);
        AppRunner.settle(3000);

        assertTrue(server.requests().toString(), server.requests().contains("GET /api/KyM/WebContent"));
        // The strip is looked up by R.id.webview under the top fragment's view.
        KyMWebViewerLayout strip = (KyMWebViewerLayout) home.getMainRouter().getTopBaseFragment().requireView().findViewById(R.id.webview);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // Robolectric's WebView shadow records the last loadDataWithBaseURL call; its data is the
        // HTML the strip was given.
        String html = shadowOf(strip.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Read with the Harbour Library"));
        // 48 dp in pixels, cut to an int: at density 1.5 that is 72.
        assertEquals((int) (48 * home.getResources().getDisplayMetrics().density), strip.webView.getLayoutParams().height);
        assertEquals(1, banners(strip));

        // Loaded again once the reload delay is past, the strip keeps one banner.
        AppRunner.settle(2100);
        // After 2.1 s more the reload delay is past, so this call loads the page again rather than
        // being skipped.
        strip.loadPageContent(PageType.HOME, null, 0);
        AppRunner.settle(1000);
        assertEquals(1, banners(strip));
    }

    /**
     * Counts only direct children that are banners; a banner nested deeper is not counted.
     */
    private static int banners(ViewGroup strip) {
        int count = 0;
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (strip.getChildAt(i) instanceof AdvertisementFramework.Banner) {
                count++;
            }
        }
        return count;
    }
}
