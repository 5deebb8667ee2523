package com.evsanor.pressreader.android.reading.seltanix

/**
 * Lays out the article's lead picture again once the view has a size (it is posted while the
 * view is still being laid out).
 */
class SetImageRunnable(private val view: ArticleDetailsView) : Runnable {
    override fun run() {
        view.setImage(view.getImageMaxWidth())
    }
}
