/*
 * Uploads one image from a content Uri as a multipart request to the Social/UploadCommentImage
 * path of the view's service and returns the parsed JSON reply. call() does blocking network I/O
 * on the calling thread. Upload progress is reported to an UploadProgressListener bound to the
 * same view, and the request and image stream are released whatever the outcome.
 */
package app.comments;

import android.net.Uri;
import android.util.SparseArray;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.AuthService;
import com.evsanor.pressreader.android.reading.seltanix.comments.AddCommentView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import io.MultipartRequest;
import app.logging.ErrorLogger;
import resources.StringTable;
import app.io.StreamUtils;
import app.services.ServiceUrls;

public final class ImageUploadTask implements Callable<JsonObject> {

    public final AddCommentView commentView;
    public final Uri imageUri;

    public ImageUploadTask(AddCommentView commentView, Uri imageUri) {
        this.commentView = commentView;
        this.imageUri = imageUri;
    }

    @Override
    public JsonObject call() throws FileNotFoundException {
        Service service = commentView.commentTarget.service;
        // Opened before the try, so a missing or unreadable Uri throws FileNotFoundException to
        // the caller instead of being logged.
        InputStream is = commentView.getContext().getContentResolver().openInputStream(imageUri);
        UploadProgressListener progressListener = new UploadProgressListener(commentView);
        SparseArray<String> stringTable = StringTable.entries;

        // Stays null on any non-200 status or caught exception, so callers must handle a null
        // result.
        JsonObject json = null;
        MultipartRequest request = null;
        try {
            String url = ServiceUrls.instance.buildUrl(service, AuthService.getEndpoint(service), "Social/UploadCommentImage");
            request = new MultipartRequest(new URL(url), true, null);

            // The file name is photo followed by the current time in milliseconds and .jpg, giving
            // each upload a distinct name.
            request.addFilePart("fileToUpload", "photo" + System.currentTimeMillis() + ".jpg", is, progressListener, true);

            HttpURLConnection connection = request.finish();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream ris = connection.getInputStream();
                String source = StreamUtils.readText(ris).toString();
                json = new JsonParser().parse(source).getAsJsonObject();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            if (request != null) {
                request.disconnect();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
        return json;
    }

}
