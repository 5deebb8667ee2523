/*
 * A floating button that shows the hotspot feed state. It hides itself or shows an icon tinted by
 * that state. init sets the click listener, the consumer passed to MirovikController.observe and
 * the activity lifecycle callbacks. Attaching the button redraws it from the controller's current
 * FeedLoader and subscribes if needed. Pausing and resuming the host activity, and detaching the
 * button, dispose or renew that subscription and stop the controller's updates. updateHotSpot does
 * all the drawing and is called with the feed and a boolean pair.
 */
package com.evsanor.pressreader.android.core.mirovik.ui;

import app.newspaper.actions.MultiClickListener;

import activity.ActivityProvider;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Pair;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evsanor.globe2go.android.R;

import app.config2.AppConfiguration;

import app.di2.AppComponent2;

import feed.FeedLoader;

import app.mirovik.MirovikController;

import mirovik.HotSpotPairConsumer;

import app.ui.NetworkUtils;

import androidx.core.graphics.drawable.DrawableCompat;

import io.reactivex.disposables.Disposable;

/**
 * Shows the hotspot state. It keeps a MirovikController subscription while attached and while its
 * own activity is resumed.
 */
public class HotSpotFloatingButton extends FloatingActionButton {
    /**
     * Because this is 0, the second element passed to updateHotSpot on attach is false.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Created in init, and passed to observe each time a subscription is made.
     */
    public HotSpotPairConsumer hotSpotListener;
    /**
     * Null until the first attach, and disposed on detach or when the host activity pauses.
     */
    public Disposable subscription;
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    public HotSpotFloatingButton(Context context) {
        super(context);
        // Each constructor calls init, so the click listener and callbacks exist before the view
        // is attached.
        init(context);
    }

    public HotSpotFloatingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HotSpotFloatingButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        Application application = (Application) getContext().getApplicationContext();
        // init has already registered these callbacks, so unregistering first keeps them from
        // being registered twice.
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);

        FeedLoader fl = AppComponent2.get().getHotspotController().feedLoader;
        // Draws the current state at once rather than waiting for the first observed value.
        updateHotSpot(new Pair<>(fl, DEFAULT_VALUE != 0));
        // Subscribes only when there is no live subscription, so reattaching does not create a
        // second one.
        if (subscription == null || subscription.isDisposed()) {
            subscription = AppComponent2.get().getHotspotController().observe(hotSpotListener);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // Detach follows attach, which has already set the subscription.
        subscription.dispose();
        AppComponent2.get().getHotspotController().stopUpdates();
        ((Application) getContext().getApplicationContext()).unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        super.onDetachedFromWindow();
    }

    public final void init(final Context context) {
        // The click listener is bound to this button.
        setOnClickListener(new MultiClickListener(this, 2));
        hotSpotListener = new HotSpotPairConsumer(this);
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Reacts only to the activity that hosts this view.
                if (activity == ActivityProvider.getActivity(getContext())) {
                    // Resubscribes only after a subscription existed and was disposed, so nothing
                    // happens before the first attach.
                    if (subscription != null && subscription.isDisposed()) {
                        subscription = AppComponent2.get().getHotspotController().observe(hotSpotListener);
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (activity == ActivityProvider.getActivity(getContext())) {
                    // Disposes and stops the controller's updates only when a live subscription
                    // exists, so repeated pauses do nothing.
                    if (subscription != null && !subscription.isDisposed()) {
                        subscription.dispose();
                        AppComponent2.get().getHotspotController().stopUpdates();
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };

        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public final void updateHotSpot(Pair<FeedLoader, Boolean> value) {
        AppConfiguration.Features features = AppComponent2.get().getAppConfiguration().features;
        // Both hotspot feature flags must be off for the button to show.
        boolean show = !features.hotspotHidden && !features.hotspotDisabled;

        // Hidden when either hotspot feature flag is set, the pair is null, the feed state is
        // STATE_NONE, or notifyIfStateChanged() is false.
        if (show && value != null && value.first.state != FeedLoader.STATE_NONE && NetworkUtils.notifyIfStateChanged()) {
            MirovikController controller = AppComponent2.get().getHotspotController();
            FeedLoader feedLoader = value.first;
            // Tint the hotspot icon according to the feed state
            int color = controller.context.getResources().getColor(R.color.hotspot_inactive);
            int state = feedLoader.state;
            // Any state other than restricted or active uses the inactive colour.
            if (state == FeedLoader.STATE_RESTRICTED) {
                color = controller.context.getResources().getColor(R.color.hotspot_restricted);
            } else if (state == FeedLoader.STATE_ACTIVE) {
                color = controller.context.getResources().getColor(R.color.hotspot_active);
            }
            // mutate() gives this button its own copy of the drawable, so the tint does not change
            // other users of the same resource.
            Drawable drawable = controller.context.getResources().getDrawable(R.drawable.i_hotspot).mutate();
            DrawableCompat.setTint(drawable, color);
            // Updates the icon before making sure the button is visible.
            setImageDrawable(drawable);
            show();
        } else {
            hide();
        }
    }
}
