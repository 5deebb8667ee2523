/*
 * Turns each AnalyticProfile into a new ProfileTracker through one shared instance, and offers a
 * helper that puts four int values into a map under four names.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

import java.util.HashMap;

import io.reactivex.functions.Function;

public final class ProfileMapper implements Function<AnalyticProfile, ProfileTracker> {
        public static final ProfileMapper INSTANCE = new ProfileMapper();

        public static void putEntries(
                int fourth, HashMap config, String fourthName,
                int third, String thirdName,
                int second, String secondName,
                int first, String firstName) {
            // Entries are put fourth to first, so if two names repeat, the value put later wins.
            config.put(fourthName, fourth);
            config.put(thirdName, third);
            config.put(secondName, second);
            config.put(firstName, first);
        }

        @Override
        public ProfileTracker apply(AnalyticProfile item) {
            return new ProfileTracker(item);
        }
    }
