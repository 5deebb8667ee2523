package content

import android.content.Context
import com.evsanor.pressreader.android.core.FileStorage
import java.io.File

/**
 * Where downloaded content lives and how much room it takes: the issues folder of FileStorage and
 * the app's cache.
 */
class ContentManager(val context: Context) {

    /** Root folder of downloaded issues. */
    fun issuesRoot(): File = FileStorage.getIssuesRoot(true)

    /** Bytes taken by downloaded issues. */
    fun usedSpace(): Long = sizeOf(issuesRoot())

    /** Deletes the app's cached files (not the downloaded issues). */
    fun clearCache() {
        context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
    }

    private fun sizeOf(file: File): Long =
        if (file.isDirectory) file.listFiles()?.sumOf { sizeOf(it) } ?: 0L else file.length()
}
