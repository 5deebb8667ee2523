package app.disclaimer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.flow.events.MultiActionClickListener
import com.evsanor.globe2go.android.R
import display.DisplayUtils
import wh.BaseFragment2

/**
 * The notice shown with machine-translated articles: translations are automatic and may be
 * inexact. Tapping it explains more in a dialog.
 */
class TranslationDisclaimerFragment : BaseFragment2() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val text = TextView(requireContext())
        val padding = (16 * DisplayUtils.density).toInt()
        text.setPadding(padding, padding, padding, padding)
        text.setText(R.string.translation_disclaimer_title)
        // The default action of MultiActionClickListener shows the explanation.
        text.setOnClickListener(MultiActionClickListener(this, 5))
        return text
    }

    fun showAlertDialog(title: String, message: String) {
        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
