/*
 * Adapts a MyLibraryViewModel into an ArticleItem of type 1002 that has no title.
 */
package app.britevel

import app.calendar.MyLibraryViewModel
import app.items.ArticleItem

class VmModelItem(val vmModel: MyLibraryViewModel) : ArticleItem {
	override fun getTitle(): String? {
		return null
	}
	
	override fun getItemId(): Long {
		// Identity hash, so separate wrappers usually get separate ids.
		return hashCode().toLong()
	}
	
	override fun getType(): Int {
		return 1002
	}
}
