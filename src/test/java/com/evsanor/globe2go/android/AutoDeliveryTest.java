package com.evsanor.globe2go.android;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

import app.di2.AppComponent2;
import app.subscriptions.SubscriptionDao;
import app.subscriptions.SubscriptionRepository;
import app.ui.Resource;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.navigation.NavigationActivity;
import contentserver.ContentServer;
import io.reactivex.subjects.BehaviorSubject;
import setup.Registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The auto-delivery subscriptions of a signed-in user (IxnoTorFragment, SubscriptionViewModel). */
@RunWith(RobolectricTestRunner.class)
public class AutoDeliveryTest {

    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start(ContentServer.DEFAULT_PORT);
        // Each test is a new process, but Robolectric keeps the repository's static fields from
        // the test before: they are read afresh from this app's holder.
        SubscriptionRepository.dao = new SubscriptionDao(AppComponent2.get().getDatabaseHelper());
        SubscriptionRepository.serviceRegistry = AppComponent2.get().getServiceManager();
        SubscriptionRepository.statusNotifier = AppComponent2.get().getUserSettings();
        SubscriptionRepository.subscriptionsResult = BehaviorSubject.createDefault(new Resource.IdleState<>());
    }

    @After
    public void stopServer() {
        AppRunner.closeAll();
        server.stop();
    }

    /** Opens the auto-delivery screen of the service and returns the titles it lists. */
    static List<String> openSubscriptions(Activity activity, Service service) {
        Bundle args = new Bundle();
        args.putLong("service_id", service.id);
        args.putBoolean("hideToolbar", false);
        AppComponent2.get().getActivityProvider().open(((NavigationActivity) activity).getMainRouter(),
                Registration.IXNOTOR, args, null);
        IssueRunner.until(activity, a -> a.findViewById(R.id.ixnotor_list) != null && !titles(a).isEmpty(), 10);
        return titles(activity);
    }

    /** The titles of the auto-delivery list, without their buttons' text. */
    static List<String> titles(Activity activity) {
        return AppRunner.texts(activity.findViewById(R.id.ixnotor_list)).stream()
                .filter(t -> !t.equals(activity.getString(R.string.btn_unsubscribe))).collect(Collectors.toList());
    }

    /** Opens the order screen of a title from the home screen and turns its auto delivery on. */
    static Activity turnOnAutoDelivery(Activity activity, String title) {
        activity = IssueRunner.until(activity, a -> IssueRunner.texts(a).contains(title), 15);
        IssueRunner.tap(activity, title);
        activity = IssueRunner.until(activity, a -> IssueRunner.shown(a, R.id.order_cb_subscribe) != null, 10);
        autoDelivery(activity).performClick();
        AppRunner.settle(3000);
        return activity;
    }

    static CompoundButton autoDelivery(Activity activity) {
        return (CompoundButton) IssueRunner.shown(activity, R.id.order_cb_subscribe);
    }

    @Test
    public void theUsersSubscriptionsAreListedByDateAndOneAddedAndOneCancelledReachTheServer() {
        Activity activity = PurchaseRunner.signedIn(SignInTest.USER, SignInTest.PASSWORD);
        Service service = PurchaseRunner.service();
        // The order screen's switch turns on the auto delivery of a third title.
        activity = turnOnAutoDelivery(activity, "Le Matin du Lac");
        assertTrue(autoDelivery(activity).isChecked());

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

    @Test
    public void anOrderTheServerRefusesLeavesAutoDeliveryOff() {
        // A device tried for free: the service delivers issues only to a user's account.
        Activity activity = IssueRunner.home();

        activity = turnOnAutoDelivery(activity, "Le Matin du Lac");

        assertFalse(autoDelivery(activity).isChecked());
        assertEquals("Sign in to have new issues delivered.", SignInTest.dialogMessage());
        assertTrue(server.requests().contains("POST /api/create-order2"));
        String device = server.store().accounts.values().iterator().next().userName;
        assertTrue(server.purchases().orderedCids(device).isEmpty());
    }
}
