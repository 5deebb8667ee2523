package views

import com.evsanor.pressreader.android.view.CreatePageSetContextView

/** Creates the page set from the pages selected in the view, once the view runs it. */
class CreatePageSetRunnable(private val view: CreatePageSetContextView) : Runnable {
    override fun run() {
        view.createPageSet()
    }
}
