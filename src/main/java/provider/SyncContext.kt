/*
 * Groups the configuration, request helper, general info and Context in one object; enabled is
 * always true.
 */
package provider

import android.content.Context
import app.config2.AppConfiguration
import app.config2.GeneralInfo
import ki.RequestHelper
import java.text.SimpleDateFormat
import java.util.Locale

class SyncContext(
    val appConfiguration: AppConfiguration,
    val requestHelper: RequestHelper,
    val generalInfo: GeneralInfo,
    val context: Context
) {
    val enabled: Boolean = true

    companion object DateFormats {
        /**
         * Builds a new yyyy-MM-dd formatter with the US locale on each call, since a
         * SimpleDateFormat is not thread-safe to share.
         */
        fun createDateFormat(): SimpleDateFormat {
            return SimpleDateFormat("yyyy-MM-dd", Locale.US)
        }
    }
}
