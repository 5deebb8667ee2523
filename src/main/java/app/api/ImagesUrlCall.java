/*
 * Fetches a service's images url with a get-images-url request, synchronously on the calling
 * thread. The holder starts out as a built-in default url and is handed to the images-url text
 * listener. call returns whatever the holder contains after execute.
 */
package app.api;

import app.library3.ResultTextListener;
import app.ui.MutableRef;

import com.evsanor.pressreader.android.core.Service;

import java.util.concurrent.Callable;

/**
 * {@link Callable} operation for
 * <pre>
 *      &lt;images-url&gt;&lt;/images-url&gt;
 * </pre>
 * which falls back to a default url.
 */
public final class ImagesUrlCall implements Callable {

    public final Service service;

    public ImagesUrlCall(Service service) {
        this.service = service;
    }

    @Override
    public final Object call() {
        Service service = this.service;
        // A null service is rejected before any request is built.
        if (service == null) {
            throw new IllegalArgumentException("Service is null");
        }
        String defaultUrl = "https://cdn-res.newsapp.example/res/en-us/g3/t259784075/images/";
        final MutableRef ref = new MutableRef(defaultUrl);
        ApiRequest request = new ApiRequest("get-images-url", false);

        request.root.getChild("images-url").setEndTextElementListener(new ResultTextListener(ref, 2));
        request.execute(service, null);
        // The cast assumes the holder still contains a String after the listener has run.
        return (String) ref.value;
    }

}
