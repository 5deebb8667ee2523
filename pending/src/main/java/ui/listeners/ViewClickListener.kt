/*
 * Routes a click to one of three handlers chosen by types, casting view to the matching type on
 * each click. Type 0 calls the RequestUserInfoView callback. Type 1 notifies the PromoController
 * listener, and only if one is set. Any other value treats view as a CopyArticleListener.
 */
package ui.listeners

import android.view.View
import app.action.CopyArticleListener
import com.evsanor.pressreader.android.accounts.registration.view.RequestUserInfoView
import dialogs.CopyArticleDialog
import promo.PromoController

class ViewClickListener(view: Any, @JvmField val types: Int) : View.OnClickListener {

    @JvmField
    val view: Any

    init {
        this.view = view
    }

    override fun onClick(v: View) {
        when (types) {
            VIEW_TYPE_REQUEST_USERINFO -> {
                val viewImp = view as RequestUserInfoView
                viewImp.callback.onActionClick()
            }
            VIEW_TYPE_PROMO -> {
                val promoController = view as PromoController
                promoController.listener?.onPromoClick()
            }
            else -> {
                val copyArticleListener = view as CopyArticleListener
                // Goes back in the child router first, then navigates to a new copy-article dialog
                // built from the listener's content.
                copyArticleListener.childRouterFragment.onBackPressed()
                val dialog = CopyArticleDialog.newCopyArticleDialog(copyArticleListener.content)
                copyArticleListener.childRouterFragment.navigate(dialog)
            }
        }
    }

    companion object {
        private const val VIEW_TYPE_REQUEST_USERINFO = 0
        private const val VIEW_TYPE_PROMO = 1
    }
}
