package radiomodel

import com.evsanor.pressreader.android.core.Service

/** An issue to be bought before the radio may go on: its catalog id with date, and the service that sells it. */
open class IssueRequest(val issue: String, val publisher: Service)
