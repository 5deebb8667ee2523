/*
 * Handles a dialog button click in one of two ways chosen by kind. Kind 0 treats first as an
 * OrderHelper and second as a shared Boolean ref, and starts the order at most once. Any other
 * kind treats first as a Context, shows a toast, builds the log chain and subscribes an observer
 * that reports upload success or failure.
 */
package app.ui

import android.content.Context
import android.content.DialogInterface
import android.widget.Toast
import com.evsanor.globe2go.android.R
import concurrency.AsyncUtils
import diagnostics.LogGatherer
import logs.LogUpload

class ClickActionListener(private val first: Any, private val second: Any?, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // kind 0 continues an order, any other kind gathers and uploads logs
        when (kind) {
            0 -> {
                val self = first as OrderHelper
                val flag = second as MutableRef<Boolean>
                // The flag is set before the isFinishing check, so a click while finishing still
                // uses it up and later clicks do nothing.
                if (!flag.value) {
                    flag.value = true
                    if (!self.activity.isFinishing) {
                        dialog.dismiss()
                        self.isDialogOpen = false
                        self.startOrder()
                    }
                }
            }
            else -> {
                val context = first as Context
                val disposables = second as wp.a_2?
                Toast.makeText(context, context.resources.getString(R.string.gathering_logs), Toast.LENGTH_LONG).show()
                val logs = hq.m_2(AsyncUtils.asyncIo(hq.o_2(LogGatherer)), LogUpload.Parser)
                    .C(qq.a_2.c)
                    .t(vp.a_2.a())
                val observer = bq.g_2(LogUpload.Success(context), LogUpload.Failure(context))
                logs.c(observer)
                // The observer is registered only when second is not null; otherwise this call is
                // skipped.
                disposables?.b(observer)
                dialog.dismiss()
            }
        }
    }
}
