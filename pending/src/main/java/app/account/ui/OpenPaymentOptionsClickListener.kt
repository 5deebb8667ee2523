/*
 * Dialog button listener that opens the payment options screen through the navigation controller
 * with the discount promocode flag off, then dismisses the dialog.
 */
package app.account.ui

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import app.util.NavigationController
import app.di2.ServiceLocator

class OpenPaymentOptionsClickListener(private val context: Context) : DialogInterface.OnClickListener {
    /**
     * Which button was pressed is ignored, so any button wired to this listener does the same.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        ServiceLocator.getInstance().getNavigationController()
            .openPaymentOptions(
                NavigationController.getRouter(context),
                Bundle().apply {
                    putBoolean("apply_discount_promocode", false)
                },
                -1
            )
        dialog.dismiss()
    }
}
