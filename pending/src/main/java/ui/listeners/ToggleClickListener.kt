/*
 * Handles a click in one of two ways chosen by types. For TOGGLE_SIGN_IN it shows or hides the
 * email promo container inside a RequestUserInfoView and rotates the arrow icon to match. For any
 * other value it opens the RouterFragment held in arrow, using the activity of the DrawerMenuView
 * held in view. Both fields are untyped and cast on each click, so a value that does not match
 * types throws ClassCastException.
 */
package ui.listeners

import android.animation.ObjectAnimator
import android.view.View
import android.widget.ImageView
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.accounts.registration.view.RequestUserInfoView
import com.evsanor.pressreader.android.core.RouterFragment
import menu.DrawerMenuView
import activity.ActivityProvider

class ToggleClickListener(view: Any, arrow: Any, @JvmField val types: Int) : View.OnClickListener {

    @JvmField
    val view: Any

    @JvmField
    val arrow: Any

    init {
        this.view = view
        this.arrow = arrow
    }

    override fun onClick(v: View) {
        when (types) {
            TOGGLE_SIGN_IN -> {
                val requestUserInfo = view as RequestUserInfoView
                val arrowIcon = arrow as ImageView
                val promoContainer = requestUserInfo.findViewById<View>(R.id.email_promo_container)
                // Only GONE counts as collapsed, so an INVISIBLE container is treated as expanded
                // and is set to GONE.
                val expand = promoContainer.visibility == View.GONE
                promoContainer.visibility = if (expand) View.VISIBLE else View.GONE
                // turn the arrow to follow the expanded state
                ObjectAnimator.ofFloat(arrowIcon, "rotation", if (expand) 0.0f else 180.0f, if (expand) 180.0f else 0.0f)
                    .setDuration(200L).start()
            }
            else -> {
                val drawerMenuView = view as DrawerMenuView
                arrow as RouterFragment
                ActivityProvider.openScreen(drawerMenuView.activity, arrow)
            }
        }
    }

    companion object {
        private const val TOGGLE_SIGN_IN = 0
    }
}
