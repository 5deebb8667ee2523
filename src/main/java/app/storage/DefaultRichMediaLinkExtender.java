package app.storage;

import java.util.Date;

/**
 * The link extender used until a partner integration (KyM) installs its own: rich media links
 * are opened as they are.
 */
public class DefaultRichMediaLinkExtender implements RichMediaLinkExtender {

    @Override
    public String extendRichMediaLink(String url, String url1, Date date) {
        return url;
    }
}
