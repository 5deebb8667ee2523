/*
 * Produces an encrypted token describing a purchase or web-view flow for the current service. sign
 * joins the flow value, service id, service name and a UTC millisecond timestamp with commas. It
 * encrypts that text with AES/CBC/PKCS5Padding using the companion's fixed key and IV, then
 * returns URL-safe Base64 text.
 */
package app.ui2

import android.util.Base64
import com.evsanor.pressreader.android.core.ServiceManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class ServiceManagerProvider(val serviceManager: ServiceManager) {

    enum class Flow(val value: String) {
        BUY("BUY"),
        WEBVIEW("WEBVIEW")
    }

    companion object {
        private val key = "YOUR_32_BYTE_AES_KEY_PLACEHOLDER".toByteArray()
        private val iv = byteArrayOf(
                0x00.toByte(), 0x00.toByte(),
                0x00.toByte(), 0x00.toByte(),
                0x00.toByte(), 0x00.toByte(),
                0x00.toByte(), 0x00.toByte(),
                0x00.toByte(), 0x00.toByte(),
                0x00.toByte(), 0x00.toByte(),
                0x00.toByte(), 0x00.toByte(),
                0x00.toByte(), 0x00.toByte()
        )
    }

    fun sign(operation: Flow): String {
        val service = serviceManager.currentService
        val serviceId = service?.id
        val serviceName = service?.name
        // A new formatter is made on each call rather than shared across calls.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        val datetime = sdf.format(Date())
        // When there is no current service, both the id and the name appear as the text "null".
        val plain = "${operation.value},$serviceId,$serviceName,$datetime"
        val byted = Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
            init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(ServiceManagerProvider.iv))
        }.doFinal(plain.toByteArray())
        // The URL_SAFE, NO_PADDING and NO_WRAP flags give one line with no '=' padding, using '-'
        // and '_' in place of '+' and '/'.
        return String(
                Base64.encode(byted, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP),
                Charsets.UTF_8
        )
    }
}
