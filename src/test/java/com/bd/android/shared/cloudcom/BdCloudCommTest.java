/*
 * Exercises the cloud request client against a local HTTPS mock server. It checks the JSON-RPC
 * body and client-id header the client sends, and how result, error and non-200 replies land in
 * the response object. It also checks the circuit breaker, which answers for a service path on its
 * own once that path has failed often enough. Each test points the client at the mock server's
 * port and initializes it with a client id. Tear-down restores the clock and the URL list so later
 * tests see neither.
 */
package com.bd.android.shared.cloudcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bd.android.shared.SharedUtils;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.joda.time.DateTimeUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BdCloudCommTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalHttpsServer.start();
        SharedUtils.setNimbusURLs(new String[]{"127.0.0.1:" + server.getPort()});
        BdCloudComm.initialize(RuntimeEnvironment.getApplication(), "client-1");
    }

    @After
    public void tearDown() throws Exception {
        // Undoes the 31 s clock offset that the breaker test applies.
        DateTimeUtils.setCurrentMillisSystem();
        SharedUtils.setNimbusURLs(null);
        server.shutdown();
    }

    private BdCloudCommResponse call(String service) throws Exception {
        // The first object becomes params itself; the second is expected under
        // params.connect_source, as the first test asserts.
        return new BdCloudComm().request(service, "add", new JSONObject().put("md5", "AB"),
                new JSONObject().put("app_id", "x"));
    }

    @Test
    public void jsonRpcResultAndErrorReplies() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"result\":{\"uri\":\"u\"}}"));
        server.enqueue(new MockResponse().setBody("{\"error\":{\"code\":5,\"data\":\"file_exists\"}}"));
        // Queued responses are served in order, so the three calls below get a result, a JSON-RPC
        // error and a plain-text 500.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("down"));

        BdCloudCommResponse ok = call("katastif/manager");
        assertEquals(200, ok.getHttpResponseCode());
        assertEquals("u", ok.getResultResponse().getString("uri"));
        assertNull(ok.getErrorResponse());
        RecordedRequest req = server.takeRequest();
        assertEquals("/katastif/manager", req.getPath());
        assertEquals("client-1", req.getHeader("X-Nimbus-ClientId"));
        JSONObject body = new JSONObject(req.getBody().readUtf8());
        assertEquals("add", body.getString("method"));
        assertEquals("AB", body.getJSONObject("params").getString("md5"));
        assertEquals("x", body.getJSONObject("params").getJSONObject("connect_source").getString("app_id"));

        BdCloudCommResponse err = call("katastif/manager");
        assertEquals(200, err.getHttpResponseCode());
        assertEquals(5, err.getErrorCodeFromJsonRPC());
        assertEquals("file_exists", err.getErrorResponse().getString("data"));

        BdCloudCommResponse down = call("katastif/manager");
        assertEquals(500, down.getHttpResponseCode());
        // A body that is not JSON on an HTTP error is wrapped as an error object whose error field
        // holds the raw text.
        assertEquals("down", down.getErrorResponse().getString("error"));
    }

    @Test
    public void circuitBreakerOpensAfterFailuresAndClosesAgain() throws Exception {
        // Five consecutive 503 replies on one service path are what this test expects to open the
        // breaker.
        for (int i = 0; i < 5; i++) {
            server.enqueue(new MockResponse().setResponseCode(503).setBody("busy"));
        }
        for (int i = 0; i < 5; i++) {
            assertEquals(503, call("breaker/test").getHttpResponseCode());
        }
        // open: answered from the breaker, the server sees nothing
        BdCloudCommResponse blocked = call("breaker/test");
        assertEquals(503, blocked.getHttpResponseCode());
        assertEquals("busy", blocked.getErrorResponse().getString("error"));
        // Still five: the sixth call never reached the server, yet it reported the last failure's
        // code and body.
        assertEquals(5, server.getRequestCount());

        // 31 s later: half-open probes go through; five successes close it
        DateTimeUtils.setCurrentMillisOffset(31000);
        // a probe that can't resolve the host (-102) records nothing and frees the probe's slot
        SharedUtils.setNimbusURLs(new String[]{"unresolvable.invalid"});
        assertEquals(-102, call("breaker/test").getHttpResponseCode());
        SharedUtils.setNimbusURLs(new String[]{"127.0.0.1:" + server.getPort()});
        for (int i = 0; i < 5; i++) {
            server.enqueue(new MockResponse().setBody("{\"result\":{}}"));
            // Each success is one half-open probe; after the fifth the breaker is closed again.
            assertEquals(200, call("breaker/test").getHttpResponseCode());
        }
        server.enqueue(new MockResponse().setResponseCode(503).setBody("busy"));
        server.enqueue(new MockResponse().setBody("{\"result\":{}}"));
        // One failure right after closing is passed through as a normal 503.
        assertEquals(503, call("breaker/test").getHttpResponseCode());
        // closed: one failure doesn't block the next call
        assertEquals(200, call("breaker/test").getHttpResponseCode());
        // Twelve requests reached the server: five failures, five probes and the last two calls;
        // the blocked call and the unresolvable probe added none.
        assertTrue(server.getRequestCount() == 12);
    }
}
