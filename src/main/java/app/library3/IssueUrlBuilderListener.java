/*
 * Turns an element's text into a request query for the current item: it appends version,
 * activation, client and thumbnail parameters, then queues the string on the item's
 * pendingCallbacks.
 */
package app.library3;

import android.sax.EndTextElementListener;

import com.evsanor.globe2go.android.R;
import com.evsanor.pressreader.android.core.Service;

import java.util.Locale;

import app.di2.AppComponent2;
import bitmaps.BitmapSizer;
import app.ui.MutableRef;
import display.DisplayUtils;

public final class IssueUrlBuilderListener implements EndTextElementListener
{
	public final MutableRef<MyLibraryItem> holder;
	public final Service service;
	public IssueUrlBuilderListener(MutableRef<MyLibraryItem> holder, Service service)
	{
		this.holder = holder;
		this.service = service;
	}
	@Override
	public void end(String body)
	{	
		// Without a current item the element is ignored.
		if (holder.value != null)
		{
		    // build edition parameters
            int w = BitmapSizer.alignWidth((int)(AppComponent2.get().getAppContext().getResources().getDimensionPixelOffset(R.dimen.slider_item_image_height)/DisplayUtils.density));
			String param = String.format(Locale.US,
					"%s&clientVer=%s&activationNumber=%s&ClientNumber=%d&ClientAddress=00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00&thumbnailWidth=%d&optionalParameters=true||%s|1&statistics=",
					body, AppComponent2.get().getUserSettings().appInfo.versionName, service.activationNumber, AppComponent2.get().getGeneralInfo().clientNumber(), w, 768);
			holder.value.pendingCallbacks.add(param);
		}
	}
}
