package app.library3;

import app.api.DateFormats;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.TaskQueue;
import logging.ErrorLogger;

import java.util.List;

/**
 * Uploads items on the task queue. Any failure is logged and swallowed, so the queue keeps
 * running.
 */
public final class UploadItemsTask extends TaskQueue.DownloadTask {
    private final Service service;
    private final List<MyLibraryItem> items;

    public UploadItemsTask(Service service, List<MyLibraryItem> items) {
        this.service = service;
        this.items = items;
    }

    @Override
    public void run() {
        try {
            DateFormats.uploadItems(service, items);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }
}
