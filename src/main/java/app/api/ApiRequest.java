package app.api;

import android.content.Context;
import android.net.Uri;
import android.sax.Element;
import android.sax.RootElement;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.Xml;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.AuthService;
import com.evsanor.pressreader.android.core.net.NetworkClient;
import com.evsanor.pressreader.android.core.net.exception.DeviceLimitException;
import com.evsanor.pressreader.android.core.net.exception.InvalidResponseException;
import com.evsanor.pressreader.android.core.net.exception.IssueBuyingRequiredException;
import com.evsanor.pressreader.android.core.net.exception.ResponseException;
import com.google.gson.JsonObject;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import app.delivery.DeliveryUrlSource;
import app.logging.ErrorLogger;
import app.request.Endpoint;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import xml.XmlNode;

/**
 * One command of the service's XML API.
 * <p>
 * Callers set {@link #body} (the command's parameters as XML), attach android.sax listeners to
 * {@link #root} (the {@code <response>} element) and call {@link #execute}; listeners fire while
 * the answer is parsed, and the whole answer stays readable afterwards as {@link #response}.
 * <p>
 * Wire format: a POST of {@code text/xml} to {@code <api root>/<command>}, where the api root is
 * the service's url, or {@code servers[serverMode]} when there is no service:
 * <pre>
 * &lt;nd&gt;&lt;request command="get-config"&gt;
 *   &lt;client-info&gt;{json}&lt;/client-info&gt;
 *   &lt;session service-name=".." activation-number=".." token=".." key=".."/&gt;
 *   &lt;params&gt;BODY&lt;/params&gt;
 * &lt;/request&gt;&lt;/nd&gt;
 * </pre>
 * The answer is {@code <nd><response>...</response></nd>}, or
 * {@code <nd><error code="N">message</error></nd>} which is thrown as a ResponseException.
 */
public class ApiRequest {

    /** API roots by server mode; "Productive" comes from R.string.server_path. */
    public static final Map<String, String> servers = new LinkedHashMap<>();
    public static String serverMode = "Productive";
    /** Sent with every request so the server knows the client build and language. */
    public static JsonObject clientInfo;
    /** A delivery server near the device; delivery requests go to it while it runs. */
    public static volatile DeliveryUrlSource deliverySource;

    /** A named value read from an answer (a holder the parse listeners fill). */
    public static final class NamedItem {
        public String name;
    }

    private static final MediaType XML = MediaType.parse("text/xml; charset=utf-8");
    /** Answers of cacheable requests, served when the network fails. */
    private static final LruCache<String, byte[]> responseCache = new LruCache<>(64);

    public final String command;
    /** Requests that may be answered by a delivery server close to the device. */
    public final boolean delivery;
    /** Where the request goes when no service is given to execute; null = from the service. */
    public Endpoint endpoint;
    /** Parameters of the command, as XML inside {@code <params>}. */
    public String body = "";
    /** The answer may be kept and served again when the network is down. */
    public boolean cacheable = true;
    /** Send the service's token with the request. */
    public boolean useToken = true;
    /** Log failures. */
    public boolean reportErrors = true;
    /** Try once more when the connection fails. */
    public boolean retry = true;

    public final RootElement rootElement = new RootElement("nd");
    /** The {@code <response>} element; listeners are attached below it. */
    public final Element root = rootElement.getChild("response");
    /** The whole {@code <response>} element after execute. */
    public XmlNode response;

    public ApiRequest(String command, boolean delivery) {
        this.command = command;
        this.delivery = delivery;
    }

    public ApiRequest(Endpoint endpoint, String command, String body) {
        this(command, false);
        this.endpoint = endpoint;
        this.body = body == null ? "" : body;
    }

    /** The API root for the current server mode, resolved against the productive server. */
    public static String getServerUrl() {
        String url = servers.get(serverMode);
        if (url == null) {
            url = servers.get("Productive");
        }
        if (url == null) {
            return null;
        }
        if (!url.contains("://")) {
            String productive = servers.get("Productive");
            if (productive != null && productive.contains("://")) {
                Uri uri = Uri.parse(productive);
                String origin = uri.getScheme() + "://" + uri.getEncodedAuthority();
                url = origin + (url.startsWith("/") ? url : "/" + url);
            }
        }
        return url;
    }

    static String join(String base, String path) {
        if (base == null) {
            throw new IllegalStateException("No API server configured");
        }
        if (TextUtils.isEmpty(path)) {
            return base;
        }
        boolean slash = base.endsWith("/");
        boolean leading = path.startsWith("/");
        if (slash && leading) {
            return base + path.substring(1);
        }
        return slash || leading ? base + path : base + "/" + path;
    }

    private static boolean isUrl(String s) {
        return s != null && (s.startsWith("http://") || s.startsWith("https://"));
    }

    /**
     * Sends the command for the service. The second argument is either a full URL to send to
     * (discovery and sign-in before a service exists) or a registration key that authorizes the
     * request.
     */
    public void execute(Service service, String keyOrUrl) {
        execute(service, keyOrUrl, NetworkClient.CONNECT_TIMEOUT_MS, NetworkClient.READ_TIMEOUT_MS);
    }

    public void execute(Service service, String keyOrUrl, int connectTimeoutMs, int readTimeoutMs) {
        try {
            byte[] answer = send(service, keyOrUrl, connectTimeoutMs, readTimeoutMs);
            parse(answer);
        } catch (IOException e) {
            // Connection failures reach the caller as the IOException itself (undeclared), so
            // callers can tell them from server errors.
            report(e);
            throw ApiRequest.<RuntimeException>sneakyThrow(e);
        } catch (RuntimeException e) {
            report(e);
            throw e;
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> T sneakyThrow(Throwable e) throws T {
        throw (T) e;
    }

    private void report(Throwable e) {
        if (reportErrors) {
            ErrorLogger.log(e);
        }
    }

    String buildUrl(Service service, String keyOrUrl) {
        if (isUrl(keyOrUrl)) {
            return keyOrUrl;
        }
        DeliveryUrlSource source = deliverySource;
        if (delivery && source != null && source.isRunning()) {
            return source.getDeliveryUrl(command);
        }
        String base;
        if (service != null && !TextUtils.isEmpty(service.url)) {
            base = service.url;
        } else if (endpoint != null && !TextUtils.isEmpty(endpoint.url)) {
            base = endpoint.url;
        } else {
            base = getServerUrl();
        }
        return join(base, command);
    }

    String buildEnvelope(Service service, String keyOrUrl) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><nd><request command=\"")
                .append(TextUtils.htmlEncode(command)).append("\">");
        if (clientInfo != null) {
            xml.append("<client-info>").append(TextUtils.htmlEncode(clientInfo.toString())).append("</client-info>");
        }
        String serviceName = service != null ? service.name : endpoint != null ? endpoint.serviceName : null;
        String activationNumber = service != null ? service.activationNumber : endpoint != null ? endpoint.activationNumber : null;
        xml.append("<session");
        attribute(xml, "service-name", serviceName);
        attribute(xml, "activation-number", activationNumber);
        if (useToken && service != null) {
            attribute(xml, "token", AuthService.getToken(service));
        }
        if (!isUrl(keyOrUrl)) {
            attribute(xml, "key", keyOrUrl);
        }
        xml.append("/><params>").append(body == null ? "" : body).append("</params></request></nd>");
        return xml.toString();
    }

    private static void attribute(StringBuilder xml, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            xml.append(' ').append(name).append("=\"").append(TextUtils.htmlEncode(value)).append('"');
        }
    }

    private byte[] send(Service service, String keyOrUrl, int connectTimeoutMs, int readTimeoutMs) throws IOException {
        String url = buildUrl(service, keyOrUrl);
        String envelope = buildEnvelope(service, keyOrUrl);
        String cacheKey = url + '\n' + command + '\n' + (serviceNameOf(service)) + '\n' + body;
        OkHttpClient client = NetworkClient.withTimeouts(connectTimeoutMs, readTimeoutMs);
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(envelope, XML))
                .header("Accept", "text/xml")
                .build();
        IOException failure = null;
        int attempts = retry ? 2 : 1;
        for (int attempt = 0; attempt < attempts; attempt++) {
            try (Response httpResponse = client.newCall(request).execute()) {
                ResponseBody responseBody = httpResponse.body();
                byte[] bytes = responseBody != null ? responseBody.bytes() : new byte[0];
                if (!httpResponse.isSuccessful()) {
                    throw errorOf(httpResponse.code(), httpResponse.message(), bytes);
                }
                if (cacheable) {
                    responseCache.put(cacheKey, bytes);
                }
                return bytes;
            } catch (IOException e) {
                failure = e;
            }
        }
        byte[] cached = cacheable ? responseCache.get(cacheKey) : null;
        if (cached != null) {
            return cached;
        }
        throw failure;
    }

    private static String serviceNameOf(Service service) {
        return service == null ? "" : String.valueOf(service.name);
    }

    /** Turns an HTTP failure into the exception its error element (or status) names. */
    private static ResponseException errorOf(int httpCode, String httpMessage, byte[] bytes) {
        try {
            XmlNode nd = XmlNode.parse(bytes);
            XmlNode error = nd.getChild("error");
            if (error != null) {
                return errorOf(error);
            }
        } catch (IOException | RuntimeException ignored) {
            // not an XML answer: keep the HTTP status
        }
        return new ResponseException(httpCode, httpMessage);
    }

    static ResponseException errorOf(XmlNode error) {
        int code;
        try {
            code = Integer.parseInt(error.attributes.get("code"));
        } catch (NumberFormatException e) {
            code = 0;
        }
        String message = error.text;
        if (code == DeviceLimitException.STATUS_CODE) {
            DeviceLimitException exception = new DeviceLimitException(message);
            for (Map.Entry<String, String> attribute : error.attributes.entrySet()) {
                exception.extras.putString(attribute.getKey(), attribute.getValue());
            }
            return exception;
        }
        if (code == IssueBuyingRequiredException.STATUS_CODE) {
            return new IssueBuyingRequiredException(message);
        }
        return new ResponseException(code, message);
    }

    /** Checks the answer for an error element, keeps its response node and runs the listeners. */
    void parse(byte[] answer) throws IOException {
        XmlNode nd;
        try {
            nd = XmlNode.parse(answer);
        } catch (IOException e) {
            throw new InvalidResponseException("Answer to " + command + " is not XML", e);
        }
        XmlNode error = nd.getChild("error");
        if (error != null) {
            throw errorOf(error);
        }
        response = nd.getChild("response");
        if (response == null) {
            throw new InvalidResponseException("Answer to " + command + " has no response element");
        }
        try {
            Xml.parse(new ByteArrayInputStream(answer), Xml.Encoding.UTF_8, rootElement.getContentHandler());
        } catch (SAXException e) {
            throw new InvalidResponseException("Answer to " + command + " could not be parsed", e);
        }
    }

    /** Downloads an XML document and feeds it to a SAX handler. */
    public static void parseXml(String url, ContentHandler handler) throws IOException, SAXException {
        // '|' (in activation addresses) is no legal URI character: it is sent escaped.
        Request request = new Request.Builder().url(url.replace("|", "%7C")).get().build();
        try (Response httpResponse = NetworkClient.get().newCall(request).execute()) {
            ResponseBody responseBody = httpResponse.body();
            if (!httpResponse.isSuccessful() || responseBody == null) {
                throw new ResponseException(httpResponse.code(), httpResponse.message());
            }
            try (InputStream stream = responseBody.byteStream()) {
                Xml.parse(stream, Xml.Encoding.UTF_8, handler);
            }
        }
    }

    /** Downloads a URL into a file; false when the server answered with an error. */
    public static boolean fetchToFile(Context context, String url, File file) throws IOException {
        Request request = new Request.Builder().url(url).get().build();
        try (Response httpResponse = NetworkClient.get().newCall(request).execute()) {
            ResponseBody responseBody = httpResponse.body();
            if (!httpResponse.isSuccessful() || responseBody == null) {
                return false;
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            File partial = new File(file.getPath() + ".part");
            try (InputStream in = responseBody.byteStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            return partial.renameTo(file);
        }
    }
}
