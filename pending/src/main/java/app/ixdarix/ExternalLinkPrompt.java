/*
 * Answers a tapped link from library, web or text link views by building an alert in the feed
 * item's own context. The link text is formatted into the navigate_external_link message. The no
 * button gets the shared DismissListener, and the yes button gets a DialogClickListener holding
 * the item and the link.
 */
package app.ixdarix;

import com.evsanor.globe2go.android.R;
import com.evsanor.pressreader.android.mylibrary.LibraryLinkView;

import app.homefeed.DialogClickListener;
import homefeed.DismissListener;
import homefeed.FeedAdapter;
import textlinks.LinkTextView;
import weblinks.WebLinkView;

public final class ExternalLinkPrompt implements LibraryLinkView.OnLinkListener, WebLinkView.OnLinkListener, LinkTextView.OnLinkListener {
    public final Object target;

    @Override
    public final void showExternalLinkDialog(String str) {
        // target is typed Object but must be a FeedAdapter.ItemViewHolder; anything else throws
        // ClassCastException on the first link.
        FeedAdapter.ItemViewHolder holder = (FeedAdapter.ItemViewHolder) this.target;
        androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(holder.itemView.getContext(), R.style.Theme_Pressreader_Info_Dialog_Alert);
        builder.j(R.string.app_name);
        builder.a.f = holder.itemView.getContext().getString(R.string.navigate_external_link, str);
        builder.d(R.string.btn_no, DismissListener.INSTANCE);
        builder.g(R.string.btn_yes, new DialogClickListener(holder, str, 0));
        builder.l();
    }

    public ExternalLinkPrompt(Object obj) {
        this.target = obj;
    }
}
