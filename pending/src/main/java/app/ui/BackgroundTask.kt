package app.ui

import app.search.SearchHistoryStorage
import java.util.concurrent.CountDownLatch

/**
 * Type 0 needs a CountDownLatch target, and any other type needs a SearchHistoryStorage, or run
 * throws ClassCastException.
 */
class BackgroundTask(val target: Any, val type: Int) : xp.a_2 {
	override fun run() {
		when (type) {
			// Signals that the current profile has been loaded
			0 -> (target as CountDownLatch).countDown()
			// Clears the full text search history
			else -> {
				try {
					(target as SearchHistoryStorage).sqLiteDatabase.delete("full_text_search_history", null, null)
				} catch (e: Throwable) {
					// Delete failures are reported here, not rethrown.
					gw.a_2.a(e)
				}
			}
		}
	}
}
