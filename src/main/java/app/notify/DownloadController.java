/*
 * Contract for starting and stopping a download by its numeric id.
 */
package app.notify;

public interface DownloadController {
    void start(long downloadId);

    void stop(long cid);
}
