package transitions

import androidx.fragment.app.FragmentTransaction

/**
 * The animations of screens pushed on a router: the new one slides in, the old one fades.
 */
object FragmentTransitions {
    @JvmStatic
    fun setDefaultAnimations(transaction: FragmentTransaction) {
        transaction.setCustomAnimations(
            android.R.anim.slide_in_left, android.R.anim.fade_out,
            android.R.anim.fade_in, android.R.anim.slide_out_right
        )
    }
}
