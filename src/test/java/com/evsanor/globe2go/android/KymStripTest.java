package com.evsanor.globe2go.android;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;

import app.di2.AppComponent2;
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
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);

        Activity splash = AppRunner.launch(Duration.ofSeconds(2));
        splash.findViewById(R.id.splash_try_for_free).performClick();
        NavigationActivity home = (NavigationActivity) AppRunner.follow(splash, Duration.ofSeconds(4));

        // The service's configuration (after sign-in) turns the web content strips on; the home
        // screen, shown again, loads its strip.
        Service service = AppComponent2.get().getServiceManager().getCurrentService();
        service.updateAuthorized(true);
        CoreInitializer.activate(service);
        AppRunner.settle(2000);
        AppComponent2.get().getNavigationController().navigateHome(home.getMainRouter(), false);
        AppRunner.settle(3000);

        assertTrue(server.requests().toString(), server.requests().contains("GET /api/KyM/WebContent"));
        KyMWebViewerLayout strip = (KyMWebViewerLayout) home.getMainRouter().getTopBaseFragment().requireView().findViewById(R.id.webview);
        assertEquals(View.VISIBLE, strip.getVisibility());
        String html = shadowOf(strip.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Read with the Harbour Library"));
        assertEquals((int) (48 * home.getResources().getDisplayMetrics().density), strip.webView.getLayoutParams().height);
    }
}
