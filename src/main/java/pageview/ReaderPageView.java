package pageview;

import com.evsanor.pressreader.android.newspaperview.PageHighlighter;

/**
 * An overlay that belongs to the reader's own page view rather than to the page content (for
 * example the marks of a search in the page). PageOverlayRenderer draws such overlays only when
 * all overlays are shown or the reader controls are active.
 */
public interface ReaderPageView extends PageHighlighter {
}
