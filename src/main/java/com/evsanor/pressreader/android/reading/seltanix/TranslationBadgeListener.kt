package com.evsanor.pressreader.android.reading.seltanix

import android.view.View

/**
 * A tap on the translation badge of an article: the host explains the translation and offers
 * its choices.
 */
class TranslationBadgeListener(private val view: ArticleDetailsView) : View.OnClickListener {
    override fun onClick(v: View) {
        view.listener?.showTranslationInfo()
    }
}
