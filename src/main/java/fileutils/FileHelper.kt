package fileutils

import java.io.File

object FileHelper {
    /** Deletes a file, or a directory with everything in it. Returns false when anything stayed. */
    @JvmStatic
    fun deleteRecursively(file: File?): Boolean {
        if (file == null || !file.exists()) return true
        return file.deleteRecursively()
    }
}
