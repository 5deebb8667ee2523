/*
 * Handles incoming push intents. When the payload says new content is available, it marks the
 * library catalog so that messages are synced later.
 */
package com.evsanor.pressreader.android.core.ixnotor.manager

import android.app.IntentService
import android.content.Intent
import app.di2.AppComponent2
import timber.log.Timber

class DQSyncIntentService : IntentService("DQSyncIntentService") {

    init {
        Timber.tag(SYNC_MANAGER_NAME)
        Timber.d("created")
    }

    override fun onHandleIntent(intent: Intent?) {
        Timber.tag(SYNC_MANAGER_NAME)
        Timber.d("onHandleIntent bundle: $intent")
        var bundle = intent?.extras
        // A payload nested under aps is unwrapped, so the keys below are read from the inner
        // bundle. If getBundle returns null, the later check is skipped.
        if (bundle != null && bundle.containsKey("aps")) {
            bundle = bundle.getBundle("aps")
        }
        try {
            if (bundle != null && !bundle.isEmpty) {
                // content-available takes priority over do-get-messages-only. The value is
                // compared by its string form, so an integer 1 and the string "1" both set the
                // flag.
                val contentAvailable = if (bundle.containsKey("content-available")) {
                    bundle["content-available"]
                } else if (bundle.containsKey("do-get-messages-only")) {
                    bundle["do-get-messages-only"]
                } else null
                if (contentAvailable != null && "1" == contentAvailable.toString()) {
                    AppComponent2.getInstance().myLibraryCatalog.setMessagesSyncNeeded(true)
                }
            }
        } catch (e: Exception) {
            Timber.tag(SYNC_MANAGER_NAME)
            Timber.e(e)
        }
    }

    private companion object {
        const val SYNC_MANAGER_NAME = "DQSyncIntentService"
    }

}
