/*
 * Pairs a text with a long timestamp in public, mutable fields.
 */
package util.timestamp;

public final class TimestampedText {
    public long timestamp;
    public String text;

    public TimestampedText(long timestamp, String text) {
        this.timestamp = timestamp;
        this.text = text;
    }
}
