/*
 * Sends each tracked string as a GET request to the URL it contains, attaching cookies collected
 * from earlier responses and storing new ones only from 2xx replies.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

import android.text.TextUtils;

import timber.log.Timber;

import java.io.IOException;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public final class HttpTracker implements Tracker {

        /**
         * Static, so every HttpTracker in the process shares one cookie store.
         */
        public static CookieManager cookieManager = new CookieManager();

        @Override
        public final void track(String data) {
            HttpURLConnection con = null;
            try {
                URL url = new URL(data);
                con = (HttpURLConnection) url.openConnection();

                if(!cookieManager.getCookieStore().getCookies().isEmpty())
                {
                    // All stored cookies go into a single Cookie header, joined by semicolons.
                    con.setRequestProperty("Cookie", TextUtils.join(";",  cookieManager.getCookieStore().getCookies()));
                }

                con.connect();

                if (con.getResponseCode() >= 200 && con.getResponseCode() < 300) {
                    List<String> cookies = con.getHeaderFields().get("Set-Cookie");
                    if (cookies != null) {
                        for (String cookie : cookies) {
                            try {
                                // Only the first cookie parsed from each header is kept, stored
                                // without a URI; a malformed header is logged and skipped.
                                cookieManager.getCookieStore().add(null, HttpCookie.parse(cookie).get(0));
                            } catch (IllegalArgumentException error) {
                                Timber.e(error);
                            }
                        }
                    }
                }
            } catch (IOException error) {
                Timber.e(error);
            } finally {
                // The connection is released whether the request succeeded or threw.
                if (con != null) {
                    con.disconnect();
                }
            }
        }
    }
