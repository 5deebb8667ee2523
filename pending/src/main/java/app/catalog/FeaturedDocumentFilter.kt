/*
 * Filters a parsed hot-spot response. It keeps every item that is not a document, and keeps a
 * document only if it offers at least one PDF format. The data of the kept documents is then
 * stored in a shared cache on FeaturedViewModel.
 */
package app.catalog

import com.evsanor.pressreader.android.publications.model.FeaturedContent
import com.evsanor.pressreader.android.publications.model.FeaturedContentHotSpotResponse

internal object FeaturedDocumentFilter : (FeaturedContentHotSpotResponse) -> List<FeaturedContent>? {

    override fun invoke(hotSpotResponse: FeaturedContentHotSpotResponse): List<FeaturedContent>? {
        val tempContent: List<FeaturedContent>? = hotSpotResponse.items?.filter { content ->
            var compatible = true

            if (content is FeaturedContent.FeaturedContentDocument) {
                // we skip content that don't have a supported formats
                val pdfCount = content.data.formats?.count {
                    // This is an exact, case-sensitive match, and a null format or content type
                    // never matches, so a document whose formats list is null counts zero and is
                    // dropped.
                    it?.contentType.equals("application/pdf", false)
                }

                // we skip content that don't have a supported formats
                compatible = (pdfCount ?: 0) > 0
            }

            compatible
        }

        // Cache the result
        val documents = tempContent
            ?.filterIsInstance(FeaturedContent.FeaturedContentDocument::class.java)
            ?.map { it.data }

        // The cache is overwritten on every call, and when the response has no items list it
        // becomes empty rather than keeping its earlier contents.
        FeaturedViewModel.cachedDocuments = documents ?: listOf()
        return tempContent
    }
}
