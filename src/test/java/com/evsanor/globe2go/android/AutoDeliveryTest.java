package com.evsanor.globe2go.android;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

import app.di2.AppComponent2;
import app.subscriptions.IxnoTorHelper;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.navigation.NavigationActivity;
import contentserver.ContentServer;
import kotlin.Unit;
import setup.Registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 1: the auto-delivery subscriptions of a signed-in user (IxnoTorFragment, SubscriptionViewModel). */
@RunWith(RobolectricTestRunner.class)
public class AutoDeliveryTest {

    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start(ContentServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the auto-delivery screen of the service and returns the titles it lists. */
    static List<String> openSubscriptions(Activity activity, Service service) {
        Bundle args = new Bundle();
        args.putLong("service_id", service.id);
        args.putBoolean("hideToolbar", false);
        AppComponent2.get().getActivityProvider().open(((NavigationActivity) activity).getMainRouter(),
                Registration.IXNOTOR, args, null);
        AppRunner.settle(3000);
        return titles(activity);
    }

    /** The titles of the auto-delivery list, without their buttons' text. */
    static List<String> titles(Activity activity) {
        return AppRunner.texts(activity.findViewById(R.id.ixnotor_list)).stream()
                .filter(t -> !t.equals(activity.getString(R.string.btn_unsubscribe))).collect(Collectors.toList());
    }

    @Test
    public void theUsersSubscriptionsAreListedByDateAndOneAddedAndOneCancelledReachTheServer() {
        Activity activity = PurchaseRunner.signedIn(SignInTest.USER, SignInTest.PASSWORD);
        Service service = PurchaseRunner.service();
        // Auto delivery of a third title is turned on, as the order screen's switch does.
        boolean[] added = {false};
        IxnoTorHelper.update("ml02", false, true, false, service, ok -> {
            added[0] = ok;
            return Unit.INSTANCE;
        });
        AppRunner.settle(3000);
        assertTrue(added[0]);

        // The server's two orders (started 20 and 3 days ago) and today's, oldest first.
        assertEquals(List.of("The Harbour Times", "El Diario del Sol", "Le Matin du Lac"), openSubscriptions(activity, service));

        ViewGroup list = activity.findViewById(R.id.ixnotor_list);
        list.getChildAt(0).findViewById(R.id.subscription_unsubscribe).performClick();
        AppRunner.settle(500);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle(3000);

        assertEquals(List.of("El Diario del Sol", "Le Matin du Lac"), titles(activity));
        assertEquals(List.of("ds05", "ml02"), server.purchases().orderedCids(SignInTest.USER));
    }
}
