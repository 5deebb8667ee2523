package app.payment

import android.os.Bundle

/**
 * A screen a payment screen asks to open; the hosting fragment carries it out and sends the
 * result back under [Open.requestCode].
 */
sealed class Navigation {

    enum class Target {
        RegisterAccount,
        AuthorizeAccount,
        Confirmation
    }

    class Open(val target: Target, val args: Bundle, val requestCode: Int) : Navigation()
}
