/*
 * Builds the page-view analytics event for a screen of the app.
 */
package app.newspaper.actions

import com.evsanor.pressreader.android.Content
import com.evsanor.pressreader.android.Context
import com.evsanor.pressreader.android.Device
import com.evsanor.pressreader.android.SpoorEvent
import com.evsanor.pressreader.android.User

/**
 * Category, action and app name are fixed, and issueId and userUid may be null.
 */
fun createPageViewEvent(screen: String, issueId: String?, spoorId: String, userUid: String?): SpoorEvent = SpoorEvent(
        "page",
        "view",
        Context("ePaper Android app", screen, null, Content(issueId)),
        Device(spoorId),
        User(userUid)
)
