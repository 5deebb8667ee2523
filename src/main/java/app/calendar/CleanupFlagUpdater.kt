/*
 * Applies one prevent-cleanup choice to all selected library items. It sets autoDownload on each
 * item in memory, then writes the same flag to their my_library_items rows in one transaction.
 */
package app.calendar

import android.content.ContentValues
import app.di2.AppComponent2
import io.reactivex.functions.Action

internal class CleanupFlagUpdater(
    private val owner: MyLibraryViewModel,
    private val preventCleanup: Boolean
) : Action {
    override fun run() {
        owner.run {
            selectedItems.forEach { it.autoDownload = preventCleanup }
            // This snapshot is what gets written, so an empty selection skips the database.
            val items = selectedItems.toList()
            if (items.isNotEmpty()) {
                val database = AppComponent2.get().databaseHelper.getDatabase()
                database.beginTransaction()
                val values = ContentValues()
                try {
                    for (item in items) {
                        values.put("prevent_cleanup", if (item.autoDownload) 1 else 0)
                        AppComponent2.get().databaseHelper.getDatabase()
                            .update("my_library_items", values, "ROWID = " + item.itemId, null)
                    }
                    database.setTransactionSuccessful()
                } finally {
                    // Ending without setTransactionSuccessful rolls back, so a failed update
                    // leaves every row unchanged.
                    database.endTransaction()
                }
            }
        }
    }
}
