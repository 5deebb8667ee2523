/*
 * Declares a class whose constructor takes a Context and ignores it.
 */
package app.bootstrap

import android.content.Context

class AppContextHolder(@Suppress("UNUSED_PARAMETER") context: Context)
