/*
 * Sets the item's publish date from a plain yyyy-MM-dd element, but only when the shared holder is
 * still empty. The UTC listener fills that holder, so its precise timestamp wins when present.
 */
package app.library3;

import timber.log.Timber;
import android.sax.EndTextElementListener;

import app.ui.MutableRef;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class IssueDateListener implements EndTextElementListener
{
	public final MyLibraryItemDownloader library;
	public final MutableRef<Date> holder;
	public IssueDateListener(MyLibraryItemDownloader library, MutableRef<Date> holder)
	{
		this.library = library;
		this.holder = holder;
	}
	@Override
	public void end(String body)
	{
		if (holder.value == null)
		{
			try
			{
				library.item.publishDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(body);
			}
			catch (ParseException e)
			{
				// An unparsable date is logged and the publish date is left unchanged.
				Timber.e(e);
			}
		}
	}
}
