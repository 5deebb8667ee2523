/*
 * Checks, against a local content server, that the server's configuration reaches the app and that
 * the co-branding it serves loads. The network is marked online before the app launches. The
 * splash's free trial is then taken, and a signed-in service is activated so that it fetches
 * get-config. The catalog's use case and the notification-titles fetch are run on the test thread.
 * The server is started before each test and stopped after it, and its request log and store are
 * what the assertions compare against.
 */
package com.evsanor.globe2go.android;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;

import app.config.DalraVanConfigurationEntity;
import app.dalravan.DalraVanConfigurationItem;
import app.dalravan.NotificationTitlesItem;
import app.data.dalravan.FetchNotificationTitlesContinuation;
import app.di2.AppComponent2;
import app.di2.AppComponent3;
import app.di2.ModuleRegistry;
import com.evsanor.pressreader.android.core.CoreInitializer;
import com.evsanor.pressreader.android.core.Service;
import contentserver.ContentServer;
import kotlin.Result;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowKt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {

    /**
     * Holds the server for one test; its requests() log holds entries such as "POST
     * /api/get-config", and its store() supplies the expected values.
     */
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
    public void theServersConfigurationAndCoBrandingAreApplied() throws Exception {
        // The device is online: its network has Internet access.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Capabilities carrying NET_CAPABILITY_INTERNET are set on the active network before
        // launch, so the app sees the device as online from its first check.
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);

        // Taking the free trial registers the device, so a current service exists for the steps
        // below.
        Activity splash = AppRunner.launch(Duration.ofSeconds(2));
        splash.findViewById(R.id.splash_try_for_free).performClick();
        AppRunner.follow(splash, Duration.ofSeconds(5));

        // A signed-in service fetches get-config (sign-in ends by activating the authorized
        // service); its values lie over the app's configuration.
        Service service = AppComponent2.get().getServiceManager().getCurrentService();
        // The service is marked authorized before activate is called, because activating the
        // authorized service is what triggers the get-config request.
        service.updateAuthorized(true);
        CoreInitializer.activate(service);
        // The settle lets the background request finish before the request log and configuration
        // are read.
        AppRunner.settle(2000);
        // The log is the failure message, so a miss shows which requests were made.
        assertTrue(server.requests().toString(), server.requests().contains("POST /api/get-config"));
        assertTrue(AppComponent2.get().getAppConfiguration().analytics.customUidEnabled);

        // The co-branding banner of the service, as the catalog's use case loads it.
        AppComponent3 component = (AppComponent3) ModuleRegistry.Holder.INSTANCE.get();
        Object result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> FlowKt.first(component.entitlementChecker.get().invoke(), continuation));
        // runBlocking hands back a kotlin.Result, whose payload sits in its private field "value";
        // reflection unwraps it to the configuration entity the item is built from.
        java.lang.reflect.Field value = Result.class.getDeclaredField("value");
        value.setAccessible(true);
        DalraVanConfigurationItem banner = DalraVanConfigurationItem.Companion.create((DalraVanConfigurationEntity) value.get(result));
        // The expected text is read from the store rather than written out, so the test follows
        // whatever co-branding the server holds.
        assertEquals(server.store().coBranding.get("bannerText").getAsString(), banner.getBannerText());
        assertEquals(2, banner.getColors().size());

        // fetch is called with runBlocking's continuation, so the suspending fetch completes
        // before its titles are cast and checked.
        NotificationTitlesItem titles = (NotificationTitlesItem) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> new FetchNotificationTitlesContinuation(component.dalraVanProvider.get()).fetch(continuation));
        assertEquals("Brought to you by", titles.getBroughtBy());
    }
}
