package media

import android.content.Context
import java.io.File
import java.security.MessageDigest

/**
 * Files of media (audio and video) kept for offline use, one per URL, in the app's cache folder.
 */
class MediaCache(context: Context) {

    val directory: File = File(context.cacheDir, "media")

    /** The file a URL's media is kept in (it may not exist yet). */
    fun fileFor(url: String): File {
        val digest = MessageDigest.getInstance("SHA-1").digest(url.toByteArray(Charsets.UTF_8))
        val name = digest.joinToString("") { "%02x".format(it) }
        return File(directory.apply { mkdirs() }, name)
    }

    /** The kept file of the URL, or null when it is not cached. */
    fun get(url: String): File? = fileFor(url).takeIf { it.isFile && it.length() > 0 }

    /** Deletes every kept file. */
    fun clear() {
        directory.listFiles()?.forEach { it.delete() }
    }
}
