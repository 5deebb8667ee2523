package app.api

import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import java.util.Date

/** Orders issue dates: newest first, issues without a date last. */
object IssueDateComparator {
    @JvmField
    val DEFAULT: Comparator<IssueDateInfo> = compareByDescending<IssueDateInfo> { it.date ?: Date(0) }.thenBy { it.cid }
}
