/*
 * Pairs a publisher with a raw map as a PayloadSource, holding both without further logic.
 */
package app.io;

import java.util.Map;

import payload.PayloadSource;

public final class PublishArgs implements PayloadSource {
    public final Publisher publisher;
    public final Map map;

    public PublishArgs(Publisher publisher, Map map) {
        this.publisher = publisher;
        this.map = map;
    }
}
