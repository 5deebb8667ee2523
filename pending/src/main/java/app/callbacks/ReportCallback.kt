package app.callbacks

import android.database.Cursor

import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection
import com.evsanor.pressreader.android.reading.seltanix.views.TagsPanel

import app.article.model.Tag

import crashlog.CrashLogger

import crashreports.ReportWithSession

import orders.OrderFlow

import persistence.EventStore
import persistence.SqlEventStore

import rxfunctions.Predicate

import settings.RefreshListener

import synchronization.LockGuard

import tasks.PendingTask
import tasks.TaskContinuation

class ReportCallback(val target: Any?) : LockGuard.LockedSection<Any?>,
    OrderFlow.ResultListener, SqlEventStore.QueryFunction<Any?, Any?>,
    TaskContinuation<Any?, Any?>, Predicate<Any?>, TagsPanel.Listener {

    override fun apply(value: Any?): Any? {
        // Groups metadata by event id. Column 0 is the id, and columns 1 and 2 build a Metadata
        // entry.
        val metadataByEvent = target as MutableMap<Long, MutableSet<SqlEventStore.Metadata>>
        val cursor = value as Cursor
        while (cursor.moveToNext()) {
            val eventId = cursor.getLong(0)
            var metadata = metadataByEvent[eventId]
            // A set is created the first time an id appears. Because it is a HashSet, entries
            // equal under Metadata's equals are stored once.
            if (metadata == null) {
                metadata = HashSet()
                metadataByEvent[eventId] = metadata
            }
            metadata.add(SqlEventStore.Metadata(cursor.getString(1), cursor.getString(2)))
        }
        return null
    }

    override fun test(obj: Any?): Boolean {
        return (target as (Any?) -> Boolean)(obj)
    }

    /**
     * Returns true whenever the report was enqueued. A failed file delete only logs a warning and
     * still counts as success.
     */
    override fun onTaskComplete(task: PendingTask<Any?>): Any? {
        val success: Boolean
        if (task.isSuccessful()) {
            val report = task.getResult() as ReportWithSession
            val logger = CrashLogger.instance
            logger.debug("Crashlytics report successfully enqueued to DataTransport: " + report.sessionId())
            val file = report.reportFile()
            if (file.delete()) {
                logger.debug("Deleted report file: " + file.path)
            } else {
                logger.warn("Crashlytics could not delete report file: " + file.path, null)
            }
            success = true
        } else {
            // On failure this returns false and leaves the report file on disk.
            CrashLogger.instance.warn("Crashlytics report could not be enqueued to DataTransport", task.getException())
            success = false
        }
        return success
    }

    override fun onResult() {
        (target as RefreshListener).finish()
    }

    override fun onFeedLoaded(tag: Tag) {
        (target as ArticleDetailsView).sectionListener.onSectionSelected(HomeFeedSection(tag))
    }

    override fun get(): Any? {
        return (target as EventStore).cleanUp()
    }
}
