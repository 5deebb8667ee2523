/*
 * Checks how the request layer fails against three kinds of server: a loopback port with no
 * listener, the content server answering 404 to an unknown command or REST path, and a bare JDK
 * HTTP server that answers 200 with a body that is not XML. The helpers closedRoot and failureOf
 * build an unreachable API root and capture the exception a request throws. Each test asserts that
 * exception's type, and its status code for error answers. The catalog test expects
 * CountryListener to turn a refused connection into an empty result and an offline flag instead of
 * an exception.
 */
package com.evsanor.globe2go.android;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CountryListener;
import com.evsanor.pressreader.android.core.net.RestRequest;
import com.evsanor.pressreader.android.core.net.exception.InvalidResponseException;
import com.evsanor.pressreader.android.core.net.exception.ResponseException;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import app.api.ApiRequest;
import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** How the request classes fail, and how their callers take it. */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestErrorsTest {

    /**
     * Port 0 takes a free ephemeral port. The socket closes when the try block returns, so the
     * root points at a port with no listener, and connections to it are refused.
     */
    private static String closedRoot() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://localhost:" + socket.getLocalPort() + "/api/";
        }
    }

    /**
     * Returns the exception the request throws. If it throws none, JUnit's fail throws an
     * AssertionError, so the return null below only satisfies the compiler.
     */
    private static Exception failureOf(ApiRequest request, String url) {
        try {
            request.execute(null, url);
        } catch (Exception e) {
            return e;
        }
        fail("the request succeeded");
        return null;
    }

    @Test
    public void commandToAServerThatIsDownFailsWithTheConnectionError() throws IOException {
        // A refused connection is expected to surface as an IOException or a subclass of it, not
        // as a ResponseException.
        Exception e = failureOf(new ApiRequest("ping", false), closedRoot() + "ping");
        assertTrue(String.valueOf(e), e instanceof IOException);
    }

    @Test
    public void catalogOfAServiceWhoseServerIsDownFallsBackOffline() throws IOException {
        Service service = new Service();
        service.name = "offline";
        service.url = closedRoot();
        CountryListener catalog = new CountryListener(service);

        // The fetch must yield an empty list rather than throw, and the listener must then report
        // itself offline.
        assertTrue(catalog.fetch().isEmpty());
        assertTrue(catalog.isOffline());
    }

    @Test
    public void errorAnswersBecomeResponseExceptionsWithTheirCode() throws IOException {
        // Port 0 lets the server pick a free port, so this test does not bind DEFAULT_PORT;
        // apiRoot gives the base URL for whichever port was chosen.
        ContentServer server = ContentServer.start(0);
        try {
            Exception e = failureOf(new ApiRequest("no-such-command", false), server.apiRoot() + "no-such-command");
            assertTrue(String.valueOf(e), e instanceof ResponseException);
            // The server's 404 status must reach the caller in statusCode, and the REST path below
            // must report it the same way.
            assertEquals(404, ((ResponseException) e).statusCode);

            RestRequest rest = new RestRequest(server.apiRoot(), null, "v1/no-such-path");
            rest.anonymous = true;
            try {
                rest.executeBlocking("GET");
                fail("the REST request succeeded");
            } catch (ResponseException expected) {
                assertEquals(404, expected.statusCode);
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void answerThatIsNotXmlIsAnInvalidResponse() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", exchange -> {
            // The status is 200, so the request passes at the HTTP level and can fail only when
            // the body is parsed.
            byte[] body = "<html>maintenance".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        try {
            Exception e = failureOf(new ApiRequest("ping", false), "http://localhost:" + http.getAddress().getPort() + "/api/ping");
            // A successful status with an unparsable body is expected as InvalidResponseException,
            // not as a ResponseException with a code.
            assertTrue(String.valueOf(e), e instanceof InvalidResponseException);
        } finally {
            // Stopping inside finally frees the port even when an assertion fails; a delay of 0
            // does not wait for open exchanges.
            http.stop(0);
        }
    }
}
