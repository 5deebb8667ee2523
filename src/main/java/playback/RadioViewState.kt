/*
 * A closed set of UI states that the renderer in RadioStateCollector turns into one fragment
 * update each. The data classes compare by their fields, so two states holding equal values are
 * equal, while NoRadioAvailable is one shared object.
 */
package playback

import android.graphics.Bitmap
import app.library3.MyLibraryItem
import images.ArticleImageLoader
import model.Article
import radiomodel.IssueRequest
import radiomodel.RadioData
import radiomodel.RadioDataType
import model.RadioSection

sealed interface RadioViewState {

    data class ToolbarCurrentPositionLabel(val value: String) : RadioViewState

    data class ArticleImageChanged(val bitmap: Bitmap?) : RadioViewState

    data class SectionChanged(val section: RadioSection?) : RadioViewState

    data class IssueBuyingRequired(val request: IssueRequest) : RadioViewState

    object NoRadioAvailable : RadioViewState

    /**
     * The renderer passes these fields by name, so their order here need not match
     * showRadioPlayer's parameters.
     */
    data class NewRadioData(
        val radioData: RadioData,
        val libraryItem: MyLibraryItem?,
        val pdfController: ArticleImageLoader?,
        val radioItem: Article?,
    ) : RadioViewState

    data class RadioTypeDetected(val dataType: RadioDataType) : RadioViewState

}
