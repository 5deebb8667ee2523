/*
 * Creates one tracker bound to a profile's tracker ID and feeds tracked strings to it. The tracker
 * is taken from the analytics instance for the application context. track sets the tracker's "&cd"
 * value to the string and then passes the tracker a newly built object.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

import android.content.Context;

import com.google.android.gms.internal.gtm.zzbx;

import java.util.ArrayList;

import app.di2.AppComponent2;

public final class GoogleAnalyticsTracker implements Tracker {

        public final a7.f_2 tracker;

        public GoogleAnalyticsTracker(AnalyticProfile profile) {
            Context context = AppComponent2.get().appContext;
            // reading the field initialises the analytics classes
            ArrayList analyticsHooks = a7.a_2.h;
            a7.g_2 googleAnalytics = zzbx.zzg(context).zzc();
            String trackerID = profile.trackerID;
            a7.f_2 newTracker;
            // The tracker is created and initialised while holding the analytics instance's lock.
            synchronized (googleAnalytics) {
                newTracker = new a7.f_2(googleAnalytics.d, trackerID);
                newTracker.zzW();
            }
            this.tracker = newTracker;
        }

        @Override
        public final void track(String data) {
            try {
                if (tracker != null) {
                    tracker.b("&cd", data);
                    tracker.a(new a7.d_2().a());
                }
            } catch (Throwable error) {
                // Any failure while tracking is caught here, so track never throws.
                gw.a_2.a(error);
            }
        }
    }
