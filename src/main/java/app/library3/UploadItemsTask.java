package app.library3;

import app.api.ApiRequest;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.TaskQueue;
import app.logging.ErrorLogger;

import java.util.List;

/**
 * Uploads items on the task queue. Any failure is logged and swallowed, so the queue keeps
 * running.
 */
public final class UploadItemsTask extends TaskQueue.DownloadTask {
    private final Service service;
    private final List<Long> items;

    public UploadItemsTask(Service service, List<Long> items) {
        this.service = service;
        this.items = items;
    }

    @Override
    public void run() {
        try {
            uploadItems(service, items);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Tells the service which library messages of a get-messages answer were received, so it
     * does not send them again: "delete-messages" with one message element per id.
     */
    public static void uploadItems(Service service, List<Long> messageIds) {
        if (messageIds.isEmpty()) {
            return;
        }
        StringBuilder body = new StringBuilder("<messages>");
        for (Long id : messageIds) {
            body.append("<message id=\"").append(id).append("\" />");
        }
        body.append("</messages>");
        ApiRequest request = new ApiRequest("delete-messages", false);
        request.cacheable = false;
        request.body = body.toString();
        request.execute(service, null);
    }
}
