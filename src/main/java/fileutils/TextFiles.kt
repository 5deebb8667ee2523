package fileutils

import java.io.File
import java.io.InputStream

/** The whole stream read as UTF-8 text; the stream is closed. */
fun InputStream.fileToString(): String = use { it.readBytes().toString(Charsets.UTF_8) }

/** Writes the text to the file as UTF-8, making its folder. */
fun String.saveToFile(file: File) {
    file.parentFile?.mkdirs()
    file.writeText(this, Charsets.UTF_8)
}
