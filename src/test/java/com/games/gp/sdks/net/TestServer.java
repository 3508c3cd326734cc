package com.games.gp.sdks.net;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

/** A local HTTP server for tests: records the last request, answers a set status and body. */
public class TestServer {
    private final HttpServer server;
    public volatile String path, contentType, body;
    public volatile String reply = "{}";
    public volatile int status = 200;

    public TestServer() throws Exception {
        // Port 0 lets the system pick a free port, which base reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                byte[] b = new byte[8192];
                // The body is read to the end before replying, so body holds the complete upload.
                for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            }
            path = ex.getRequestURI().toString();
            contentType = ex.getRequestHeaders().getFirst("Content-Type");
            body = new String(buf.toByteArray(), StandardCharsets.UTF_8);
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // The length sent is the UTF-8 byte count rather than the char count, so replies with
            // non-ASCII text are sized correctly.
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        System.setProperty("gp.server", base());
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        // Stops with no grace delay and leaves gp.server pointing at this now-closed address.
        server.stop(0);
    }

    /** Forgets GPHttp's cached sandbox decision, so the next request checks again. */
    public static void resetSandbox() throws Exception {
        // Both flags are private statics of GPHttp, so they are reached by reflection with a null
        // target.
        Field scend = GPHttp.class.getDeclaredField("isScend");
        scend.setAccessible(true);
        scend.setBoolean(null, false);
        Field sandbox = GPHttp.class.getDeclaredField("isSanbox");
        sandbox.setAccessible(true);
        ((AtomicBoolean) sandbox.get(null)).set(false);
    }
}
