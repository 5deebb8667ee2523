package fileutils

import java.io.File

/**
 * What a file looked like when it was last validated: a file whose length, modification time
 * and path still match need not be read again.
 */
class FileSignature(file: File) {
    @JvmField
    val path: String = file.absolutePath
    @JvmField
    val length: Long = file.length()
    @JvmField
    val lastModified: Long = file.lastModified()
}
