/*
 * Sets the item's page count from element text, parsed as an integer.
 */
package app.library3;

import android.sax.EndTextElementListener;

public final class IssueSortOrderListener implements EndTextElementListener
{
	public final MyLibraryItemDownloader library;
	public final boolean refresh;
	public IssueSortOrderListener(MyLibraryItemDownloader library)
	{
		this.library = library;
		this.refresh = false;
	}
	@Override
	public void end(String body)
	{	
		// The old count is read before it is replaced so it can be compared with the new one.
		int previous = library.item.pageCount;
		library.item.pageCount = Integer.parseInt(body);
		if (refresh && previous != library.item.pageCount)
			library.clearCache();
	}
}
