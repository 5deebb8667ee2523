package app.library3

import app.notify.DownloadRequest
import java.util.concurrent.atomic.AtomicReference

/** Something that holds at most one pending request, which a failure handler may clear. */
interface PendingOperationHolder {
    val pendingOperation: AtomicReference<DownloadRequest>
}
