package app.article.model;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

/**
 * Runs when the root element of layout.xml opens. A layout that states its reading direction
 * ("RightToLeft" = true or false) overrides the direction taken from the library item.
 */
public final class EmailSharingListener implements StartElementListener {
    public final IssueLayout layout;

    public EmailSharingListener(IssueLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void start(Attributes attributes) {
        String rightToLeft = attributes.getValue("RightToLeft");
        if (rightToLeft != null) {
            layout.setRightToLeft(Boolean.parseBoolean(rightToLeft.trim()));
        }
    }
}
