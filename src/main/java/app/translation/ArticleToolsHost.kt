/*
 * A popup of rows built in code: one row per language, an optional notice row, then the primary
 * and more-options rows, all stacked in a scrolling column. Each bind clears the column and builds
 * it again from its arguments, so the rows always match the latest bind. Every row dismisses the
 * popup before it reports to the listener. The caller binds the popup, then anchors it with show.
 */
package app.translation

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView
import app.analytics.AnalyticsTracker2
import androidx.appcompat.app.AlertDialog
import com.evsanor.globe2go.android.R
import display.DisplayUtils
import translation.Translations

/**
 * The tools popup of an article: the languages it can be read in (the current one marked), the
 * translation notice, and the reader's main actions.
 */
class ArticleToolsHost(private val context: Context) : PopupWindow(context) {

    /** The main actions offered at the foot of the popup, and the language picked. */
    interface ArticleActionListener {
        fun onPrimaryAction()
        fun onMoreOptions()
        /**
         * The default body does nothing, so a listener that ignores language choices need not
         * override it.
         */
        fun onTranslationSelected(language: Translations.Language) {}
    }
    /**
     * Only bind writes screen and source, so they always hold the values of the most recent bind.
     */
    var screen: TranslationScreen = TranslationScreen.ARTICLE_DETAILS
        private set
    var source: AnalyticsTracker2.FlowSource? = null
        private set

    private val column = LinearLayout(context)

    init {
        column.orientation = LinearLayout.VERTICAL
        val scroll = ScrollView(context)
        scroll.addView(column)
        contentView = scroll
        // 280 density-independent units turned into pixels; at a density of 2.0 the popup is 560
        // px wide.
        width = (280 * DisplayUtils.density).toInt()
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Being focusable lets the popup take key input such as back, and together with outside
        // touch a tap beside it closes it.
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(0xFFFFFFFF.toInt()))
    }

    /**
     * Lists [options]; [current] is the language shown now. [screen] and [source] say where the
     * popup is used; with [showDisclaimer] the translation notice is offered.
     */
    fun bind(
        options: List<Translations.Language>,
        current: Translations.Language?,
        screen: TranslationScreen,
        source: AnalyticsTracker2.FlowSource?,
        showDisclaimer: Boolean,
        listener: ArticleActionListener,
    ) {
        this.screen = screen
        this.source = source
        // Without this, binding an open popup again would add a second set of rows under the
        // first.
        column.removeAllViews()
        val padding = (16 * DisplayUtils.density).toInt()
        for (language in options) {
            val row = TextView(context)
            row.text = language.name
            // Vertical padding is half the side padding: at density 2.0 the sides get 32 px and
            // the top and bottom 16 px.
            row.setPadding(padding, padding / 2, padding, padding / 2)
            // The match ignores case, so "EN" marks "en". With no current language the compare is
            // against null and no row is bold.
            if (language.code.equals(current?.code, ignoreCase = true)) {
                row.setTypeface(row.typeface, Typeface.BOLD)
            }
            row.setOnClickListener {
                // Dismissing first keeps the popup from staying on screen behind whatever the
                // listener opens.
                dismiss()
                listener.onTranslationSelected(language)
            }
            column.addView(row)
        }
        if (showDisclaimer) {
            val notice = TextView(context)
            notice.setText(R.string.translation_disclaimer_title)
            notice.setPadding(padding, padding / 2, padding, padding / 2)
            notice.setOnClickListener {
                // The dialog's context is read from the popup before the popup is dismissed.
                val dialogContext = contentView.context
                dismiss()
                AlertDialog.Builder(dialogContext, R.style.Theme_Pressreader_Info_Dialog_Alert)
                    .setTitle(R.string.translation_disclaimer_title)
                    .setMessage(R.string.translation_disclaimer)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            }
            column.addView(notice)
        }
        val actions = listener
        val primary = TextView(context)
        primary.setText(R.string.navigation_home)
        primary.setPadding(padding, padding / 2, padding, padding / 2)
        primary.setOnClickListener {
            dismiss()
            actions.onPrimaryAction()
        }
        column.addView(primary)
        val more = TextView(context)
        more.setText(R.string.more_options)
        more.setPadding(padding, padding / 2, padding, padding / 2)
        more.setOnClickListener {
            dismiss()
            actions.onMoreOptions()
        }
        column.addView(more)
    }

    fun show(anchor: View) {
        showAsDropDown(anchor)
    }
}
