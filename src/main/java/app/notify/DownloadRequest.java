package app.notify;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.di2.AppComponent2;
import app.library3.MyLibraryItem;
import app.logging.ErrorLogger;
import com.evsanor.pressreader.android.core.TaskQueue;

/**
 * Downloads one part of a library item into a file. The urls are mirrors of the same content:
 * they are tried in order until one succeeds. The data goes to a temporary file next to the
 * target, which replaces the target only when the whole body arrived, so a half written file is
 * never taken for a complete one. Listeners are held in AtomicReferences so the owner can swap
 * or clear them while the request is queued.
 */
public class DownloadRequest extends TaskQueue.DownloadTask {

    public interface OnFinishListener {
        void onFinished(boolean completed, File file);
    }

    public interface OnProgressListener {
        void onProgress(long downloaded, long total);
    }

    /** Also the queue priority: a higher type runs first (10 for small images, 1 for the PDF). */
    public final int requestType;
    public List<String> urls;
    public final File file;
    public final MyLibraryItem item;
    public final AtomicReference<OnFinishListener> onFinished = new AtomicReference<>();
    public final AtomicReference<OnProgressListener> onProgress = new AtomicReference<>();

    public DownloadRequest(int requestType, List<String> urls, File file, MyLibraryItem item) {
        this.requestType = requestType;
        this.urls = urls != null ? urls : new ArrayList<>();
        this.file = file;
        this.item = item;
    }

    @Override
    public int getPriority() {
        return requestType;
    }

    @Override
    public void run() {
        boolean completed = false;
        List<String> sources = new ArrayList<>(urls);
        for (String url : sources) {
            if (isCancelled()) {
                break;
            }
            try {
                download(url);
                completed = true;
                break;
            } catch (IOException e) {
                ErrorLogger.tag("DownloadRequest");
                ErrorLogger.log(e, "Download of %s failed", url);
            }
        }
        // A cancelled request reports nothing: its owner has already dropped it.
        if (isCancelled()) {
            return;
        }
        OnFinishListener listener = onFinished.get();
        if (listener != null) {
            listener.onFinished(completed, file);
        }
    }

    private void download(String url) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        File temp = new File(parent, file.getName() + ".part");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(60000);
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            long total = connection.getContentLength();
            long downloaded = 0;
            byte[] buffer = new byte[16 * 1024];
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (isCancelled()) {
                        throw new IOException("cancelled");
                    }
                    out.write(buffer, 0, read);
                    downloaded += read;
                    OnProgressListener progress = onProgress.get();
                    if (progress != null) {
                        progress.onProgress(downloaded, total > 0 ? total : downloaded);
                    }
                }
            }
            if (total > 0 && downloaded != total) {
                throw new IOException("Incomplete body for " + url + ": " + downloaded + " of " + total);
            }
            if (file.exists() && !file.delete()) {
                throw new IOException("Cannot replace " + file);
            }
            if (!temp.renameTo(file)) {
                throw new IOException("Cannot move " + temp + " to " + file);
            }
        } finally {
            connection.disconnect();
            if (temp.exists()) {
                temp.delete();
            }
        }
    }

    /** Shows a short message from any thread. */
    public static void showMessage(final int resId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppComponent2.get().getAppContext(), resId, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
