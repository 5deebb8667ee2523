/*
 * Parses a UTC timestamp with milliseconds into the item's publish date and also stores it in the
 * shared holder, which tells the plain-date listener to skip its element.
 */
package app.library3;

import timber.log.Timber;
import android.sax.EndTextElementListener;

import app.ui.MutableRef;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class IssueUtcDateListener implements EndTextElementListener
{
	public final MyLibraryItemDownloader library;
	public final MutableRef<Date> holder;
	public IssueUtcDateListener(MyLibraryItemDownloader library, MutableRef<Date> holder)
	{
		this.library = library;
		this.holder = holder;
	}
	@Override
	public void end(String body)
	{	
		try
		{
			// A new formatter is made on each call and pinned to UTC, so a trailing Z is read as
			// UTC rather than the device zone.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
			df.setTimeZone(TimeZone.getTimeZone("UTC"));
			library.item.publishDate = df.parse(body);
			holder.value = library.item.publishDate;
		}
		catch (ParseException e)
		{
			// On a parse failure neither the publish date nor the holder changes.
			Timber.e(e);
		}
	}
}
