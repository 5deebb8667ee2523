package com.evsanor.pressreader.android.core.ixnotor.manager

import android.app.IntentService
import android.content.Intent
import app.di2.AppComponent2
import gw.a_2

class DQSyncIntentService : IntentService("DQSyncIntentService") {

    init {
        a_2.a.o(SYNC_MANAGER_NAME)
        a_2.a.a("created")
    }

    override fun onHandleIntent(intent: Intent?) {
        a_2.a.o(SYNC_MANAGER_NAME)
        a_2.a.a("onHandleIntent bundle: $intent")
        var bundle = intent?.extras
        // When the extras nest an "aps" bundle, only that inner bundle is read.
        if (bundle != null && bundle.containsKey("aps")) {
            bundle = bundle.getBundle("aps")
        }
        try {
            if (bundle != null && !bundle.isEmpty) {
                // "content-available" takes precedence over "do-get-messages-only" when both keys
                // are present.
                val contentAvailable = if (bundle.containsKey("content-available")) {
                    bundle["content-available"]
                } else if (bundle.containsKey("do-get-messages-only")) {
                    bundle["do-get-messages-only"]
                } else null
                // Comparing via toString accepts both the string "1" and the number 1.
                if (contentAvailable != null && "1" == contentAvailable.toString()) {
                    AppComponent2.getInstance().getMyLibraryCatalog().setMessagesSyncNeeded(true)
                }
            }
        } catch (e: Exception) {
            a_2.a.o(SYNC_MANAGER_NAME)
            a_2.a.d(e)
        }
    }

    private companion object {
        const val SYNC_MANAGER_NAME = "DQSyncIntentService"
    }

}
