/*
 * Holds a visited page's url, plus a random id and a start time from CountryListener.now() that
 * are set when it is created.
 */
package app.analytics.state

import java.util.UUID

internal data class Page(
    val url: String,
    val pageId: String = UUID.randomUUID().toString(),
    val startTimeStamp: Long = CountryListener.now()
)
