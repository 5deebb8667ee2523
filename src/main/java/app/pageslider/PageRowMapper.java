package app.pageslider;

import com.evsanor.pressreader.android.pageslider.PageSliderController;

import io.reactivex.functions.Consumer;

/**
 * Two shared instances, one used as the mapper and one as the consumer.
 * The row mapping this class also served (transport contexts read from a database cursor) is
 * internal to a library that is not part of this app, so only the consumer remains.
 */
public final class PageRowMapper implements Consumer<Object> {
    public static final PageRowMapper MAPPER = new PageRowMapper();
    public static final PageRowMapper CONSUMER = new PageRowMapper();

    /**
     * Returns the whole builder contents, including any text that was in it before the call.
     */
    public static String appendAll(StringBuilder builder, String first, String second, String third) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        return builder.toString();
    }

    @Override
    public void accept(Object obj) {
        // A rendered page needs no further work here: the renderer has stored its image.
    }
}
