/*
 * Forwards a book list that loaded successfully to the adapter's Books section; a null resource,
 * or one in any other state, is ignored.
 */
package com.evsanor.pressreader.android.publications.adapter

import app.ui.Resource

class BooksListLoadedCallback(val owner: PublicationsAdapter) :
				(Resource<List<BookPublication>>?) -> Unit {
			override fun invoke(it: Resource<List<BookPublication>>?) {
				if (it != null && it is Resource.SuccessState)
				owner.updateSectionItems(it.data, PublicationsAdapter.BooksSection.Books)
			}
}
