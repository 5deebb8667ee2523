package app.reader.toolbar

import app.ui.IssueAccessState
import com.evsanor.pressreader.android.core.Service

/** Posted on the event bus when a service's subscription status has been read. */
class NewspaperHolder(@JvmField val service: Service, @JvmField val status: IssueAccessState)
