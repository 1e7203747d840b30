/*
 * Checks that CallbackAdapter routes both OkHttp outcomes into onFinished. get enqueues a GET,
 * records the body (or a read error) and the callback's IOException from OkHttp's thread, and
 * blocks the test thread on a latch for up to 10 s. One test serves a body from the JDK's
 * HttpServer on a free loopback port. The other connects to a port just released, so no response
 * comes.
 */
package org.dalvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CallbackAdapterTest {

    /** Enqueues a GET and waits for onFinished: {body or null, IOException or null}. */
    static Object[] get(String url) throws InterruptedException {
        // Written on OkHttp's callback thread and read after await; the latch's countDown and
        // await make the writes visible to the test thread.
        final Object[] result = new Object[2];
        final CountDownLatch done = new CountDownLatch(1);
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new CallbackAdapter() {
            @Override
            public void onFinished(Call call, Response response, IOException e) {
                try {
                    // A null response is the failure path; string() reads the whole body.
                    result[0] = response == null ? null : response.body().string();
                } catch (IOException readError) {
                    result[0] = readError;
                }
                result[1] = e;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result;
    }

    @Test
    public void aResponseReachesOnFinished() throws Exception {
        // Port 0 lets the system pick a free port, read back later with getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "moo".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            Object[] result = get("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            assertEquals("moo", result[0]);
            assertNull(result[1]);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aFailureReachesOnFinished() throws Exception {
        int port;
        // Opening and closing a socket yields a port that is free and now unbound, so the GET
        // fails with an exception and gives no response.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Object[] result = get("http://127.0.0.1:" + port + "/");
        assertNull(result[0]);
        assertNotNull(result[1]);
    }
}
