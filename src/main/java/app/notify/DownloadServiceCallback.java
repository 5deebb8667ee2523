/*
 * Storage-monitor callback: once storage is ready, it asks the download service to resume
 * downloads, passing the result of NetworkUtils.notifyIfStateChanged().
 */
package app.notify;

import app.ui.NetworkUtils;
import com.evsanor.pressreader.android.core.StorageMonitor;
import com.evsanor.pressreader.android.core.downloading.DownloadService;

public final class DownloadServiceCallback implements StorageMonitor.StorageCallback {

    public final DownloadService service;

    public DownloadServiceCallback(DownloadService service) {
        this.service = service;
    }

    @Override
    public void onStorageReady() {
        service.resumeDownloads(NetworkUtils.notifyIfStateChanged());
    }
}
