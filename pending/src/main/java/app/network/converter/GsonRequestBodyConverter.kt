/*
 * Serializes a value into a JSON request body: the Gson adapter writes through a JsonWriter and
 * UTF-8 stream into a Buffer2, whose bytes become the body under the JSON media type.
 */
package app.network.converter

import bv.Buffer2
import bv.BufferOutputStream
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import cw.Converter
import java.io.OutputStreamWriter
import java.nio.charset.Charset
import nu.MediaType
import nu.RequestBody

internal class GsonRequestBodyConverter<T> internal constructor(val gson: Gson, val adapter: TypeAdapter<T>) : Converter<T, RequestBody> {
    override fun convert(value: T): RequestBody {
        val buffer = Buffer2()
        val writer = OutputStreamWriter(BufferOutputStream(buffer), UTF_8)
        val jsonWriter = gson.newJsonWriter(writer)
        adapter.write(jsonWriter, value)
        // Closing flushes the UTF-8 writer into the buffer; reading before it could miss
        // characters still held in the writer.
        jsonWriter.close()
        return RequestBody(JSON_MEDIA_TYPE, buffer.readByteString())
    }

    companion object {
        @JvmField
        val JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8")
        @JvmField
        val UTF_8 = Charset.forName("UTF-8")
    }
}
