/*
 * Plain mutable holder for a media item's id, title and thumbnail URL.
 */
package media;

public class MediaInfo {
    public String id;
    public String title;
    public String thumbnailUrl;
}
