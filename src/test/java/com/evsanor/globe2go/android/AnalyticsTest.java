/*
 * Checks that screen views and issue opens reach each analytics tracker, and that a custom profile
 * builds its event URL from an issue. The first test opens the onboarding intro through the
 * splash's free-trial path. It reads back the events recorded by comScore's Analytics and by
 * FirebaseAnalytics. It then feeds an issue open through the app's analytics facade and checks
 * both trackers again, plus the AppsFlyer user id. The second test parses a JSON profile and asks
 * a ProfileTracker to fill its URL pattern. The helpers last and firebaseScreen search the
 * recorded events.
 */
package com.evsanor.globe2go.android;

import android.app.Activity;

import com.appsflyer.AppsFlyerProperties;
import com.comscore.Analytics;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.article.model.Issue;
import app.di2.AppComponent2;
import app.library3.MyLibraryItem;
import com.evsanor.pressreader.android.core.analytics.customprofiles.AnalyticProfile;
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileTracker;
import com.google.gson.JsonParser;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start(ContentServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Scans newest first, so it returns the latest matching event. If none matches, it throws an
     * AssertionError that lists every recorded event. Calling value.equals means an event lacking
     * the key never matches.
     */
    private static Map<String, String> last(String name, String key, String value) {
        List<Map<String, String>> events = Analytics.getEvents();
        for (int i = events.size() - 1; i >= 0; i--) {
            Map<String, String> event = events.get(i);
            if (name.equals(event.get("name")) && value.equals(event.get(key))) {
                return event;
            }
        }
        throw new AssertionError(name + " with " + key + "=" + value + " not in " + events);
    }

    /**
     * True when any screen_view has both the name and the class. Objects.equals lets a null
     * expected class match a param that is null or absent.
     */
    private static boolean firebaseScreen(FirebaseAnalytics firebase, String name, String screenClass) {
        for (FirebaseAnalytics.Event event : firebase.getEvents()) {
            if (event.name.equals("screen_view") && java.util.Objects.equals(name, event.params.getString("screen_name"))
                    && java.util.Objects.equals(screenClass, event.params.getString("screen_class"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anOpenedScreenAndAReadIssueReachEachTracker() {
        Activity splash = AppRunner.launch(Duration.ofSeconds(2));
        splash.findViewById(R.id.splash_try_for_free).performClick();
        // Follows for 6 seconds, long enough to reach the onboarding intro.
        Activity home = AppRunner.follow(splash, Duration.ofSeconds(6));

        // The onboarding intro is the screen opened: comScore gets its screen view.
        Map<String, String> intro = last("screen_view", "screen_name", "screen_auth_sign_in");
        // comScore records the missing class as the string "null", while Firebase is checked below
        // with a real null.
        assertEquals("null", intro.get("screen_class"));
        // Only the presence of userid is required; its value is not checked.
        assertTrue(intro.containsKey("userid"));

        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(home);
        assertTrue(firebaseScreen(firebase, "screen_auth_sign_in", null));

        // An issue read: the facade hands it to every tracker.
        MyLibraryItem issue = new MyLibraryItem();
        issue.issueKey = "hb0120240102000000001001";
        issue.title = "The Harbour Times";
        // A single facade call is expected to reach both comScore and Firebase.
        AppComponent2.get().analytics.trackIssueOpen(home, issue);
        // Named as the issue names itself: by its publication's cid.
        assertEquals("hb01", last("screen_view", "screen_class", "PR_Issue_Flow").get("screen_name"));
        assertTrue(firebaseScreen(firebase, "hb01", "PR_Issue_Flow"));

        // AppsFlyer knows the user by the id derived from the device.
        String deviceId = AppComponent2.get().generalInfo.deviceId;
        // The expected id is the name-based UUID of the device id's bytes in the default charset,
        // so the same device always yields the same user id.
        assertEquals(UUID.nameUUIDFromBytes(deviceId.getBytes()).toString(),
                AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID));
    }

    @Test
    public void aProfileEventNamesTheIssueByItsId() {
        // A type-2 profile with one event whose URL pattern holds {cid}, {date} and {issueId}
        // placeholders.
        AnalyticProfile profile = AnalyticProfile.Parser.parse(JsonParser.parseString(
                "{\"type\":2,\"config\":{\"events\":[{\"name\":\"issue.open\","
                        + "\"pattern\":\"http://localhost/open?cid={cid}&date={date}&issue={issueId}\"}]}}"));
        Issue issue = new Issue("hb0120240102000000001001", "The Harbour Times");
        // All three are filled from the issue id: cid hb01, date 20240102, and the full id for
        // issueId.
        assertEquals("http://localhost/open?cid=hb01&date=20240102&issue=hb0120240102000000001001",
                new ProfileTracker(profile).buildEvent("issue.open", issue, null));
    }
}
