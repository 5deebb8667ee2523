/*
 * Runs one of two background jobs chosen by mode. With 0, source is an audio URL: it polls the URL
 * with HEAD requests until a positive content length comes back, then returns the duration in
 * milliseconds from the media metadata, or null. Any other mode treats source as an IssueModel and
 * groups its pages into Section2 runs of consecutive pages that share a section name. The run
 * holding the current page is marked selected, and the runs are returned as a list.
 */
package app.media.radio

import android.media.MediaMetadataRetriever
import app.article.model.IssuePage
import app.article.model.Section2
import app.toc.model.IssueModel
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Callable
import kotlin.math.min

class DurationTask(
    private val source: Any,
    private val mode: Int
) : Callable<Any> {

    override fun call(): Any? {
        return when (mode) {
            0 -> {
                val audioSourcePath = source as String
                // The delay doubles before each sleep and is capped at 5000 ms, so waits run 2000,
                // 4000, 5000, 5000 and so on, with no limit on the number of tries.
                var delay = 1000L
                // Poll until the source reports a content length, backing off up to 5 seconds
                while (true) {
                    val connection = (URL(audioSourcePath).openConnection() as HttpURLConnection).apply {
                        requestMethod = "HEAD"
                    }
                    val length = try {
                        val code = connection.responseCode
                        // Non-200 answers count as -1 and are retried; contentLength is also -1
                        // when the length header is absent.
                        if (code == HttpURLConnection.HTTP_OK) connection.contentLength else -1
                    } finally {
                        // Runs even when responseCode throws, and the exception then leaves
                        // call().
                        connection.disconnect()
                    }
                    if (length > 0) {
                        break
                    }
                    delay = min(delay * 2, 5000L)
                    Thread.sleep(delay)
                }

                val metaRetriever = MediaMetadataRetriever()
                try {
                    metaRetriever.setDataSource(audioSourcePath, HashMap<String, String>())
                    metaRetriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        ?.toLong()
                } finally {
                    // Frees the retriever whether or not reading the metadata failed.
                    metaRetriever.release()
                }
            }
            else -> {
                val activity = source as IssueModel
                val sections: MutableList<Section2> = mutableListOf()
                var currentSection: Section2? = null
                (activity.state.issues!!.getPages(false) ?: emptyList())
                    .forEach { issue ->
                        val current = currentSection
                        // A page with the same section as the open run's start page extends that
                        // run, and selection is rechecked against the new end page.
                        if (current != null && current.startPage.section == issue.section) {
                            current.endPage = issue
                            current.isSelected = current.startPage.pageNumber <=
                                    activity.state.currentPage
                                    && activity.state.currentPage <= current.endPage.pageNumber
                        } else if (!issue.section.isNullOrEmpty()) {
                            currentSection = Section2(issue).apply {
                                isSelected = startPage.pageNumber <= activity.state.currentPage
                                        && activity.state.currentPage <= endPage.pageNumber
                            }
                            sections.add(currentSection!!)
                        }
                    }
                // When no page has a section name, each page becomes its own one-page section.
                if (sections.isEmpty()) {
                    (activity.state.issues!!.getPages(false) ?: emptyList())
                        .forEach { issue ->
                            sections.add(Section2(issue).apply {
                                isSelected = startPage.pageNumber <= activity.state.currentPage
                                        && activity.state.currentPage <= endPage.pageNumber
                            })
                        }
                }
                return sections.toList()
            }
        }
    }
}
