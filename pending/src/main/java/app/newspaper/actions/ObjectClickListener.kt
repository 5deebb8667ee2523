/*
 * Runs one of three actions on a click, chosen by kind: 0 moves the reader forward by one, 1 runs
 * the article's back action, and any other value closes the collection editor.
 */
package app.newspaper.actions

import app.dialogs.CollectionEditFragment
import android.view.View
import com.evsanor.pressreader.android.ReaderFragment
import dj.ArticleFragment
import java.util.HashSet

/**
 * A target of the wrong type for its kind throws on click.
 */
class ObjectClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> (target as ReaderFragment).moveBy(1)
            1 -> (target as ArticleFragment).onBackClicked()
            else -> {
                val collectionEdit = target as CollectionEditFragment
                collectionEdit.hideKeyboard()
                // Closes with an empty selection.
                collectionEdit.close(HashSet())
            }
        }
    }
}
