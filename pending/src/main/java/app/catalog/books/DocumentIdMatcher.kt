/*
 * Predicate that is true exactly when a document's id equals the id given at construction.
 */
package app.catalog.books

import com.evsanor.pressreader.android.publications.model.Document

class DocumentIdMatcher(private val documentId: Int) : Function1<Document, Boolean> {
    override fun invoke(document: Document): Boolean {
        return document.id == documentId
    }
}
