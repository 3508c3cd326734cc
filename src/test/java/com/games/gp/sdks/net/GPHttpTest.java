/*
 * Tests GPHttp and JoymHttp against a TestServer, which points gp.server at itself so requests
 * arrive with the original host as the first path segment. setUp clears GPHttp's cached sandbox
 * flags, removes any connect impl and sets a fresh current activity, over which ban replies show
 * their dialog. Each test sets server.reply and server.status before a request and reads path,
 * contentType and body after it.
 */
package com.games.gp.sdks.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.ThreadPool;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GPHttpTest {
    /**
     * Arrives at TestServer as "/api.x.example/v1/a": the scheme is dropped and the host kept as a
     * path segment.
     */
    private static final String URL = "https://api.x.example/v1/a";
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        TestServer.resetSandbox();
        GlobalHelper.setConnectImpl(null);
        GlobalHelper.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static JSONObject kv() throws Exception {
        return new JSONObject().put("k", "v");
    }

    @Test
    public void postReachesServerUnderOriginalHost() throws Exception {
        server.reply = "{\"status\":0,\"r\":1}";
        // postString returns the reply text unchanged and sends the JSON object as the request
        // body.
        assertEquals(server.reply, GPHttp.postString(URL, kv()));
        assertEquals("/api.x.example/v1/a", server.path);
        assertTrue(server.contentType.startsWith("application/json"));
        assertEquals("v", new JSONObject(server.body).getString("k"));

        server.reply = "{\"status\":0,\"r\":2}";
        // JoymHttp keeps the doubled slash and the query string exactly as given.
        assertEquals(server.reply, JoymHttp.postString("https://api.x.example/v1//b?q=1", kv()));
        assertEquals("/api.x.example/v1//b?q=1", server.path);
        assertEquals("v", new JSONObject(server.body).getString("k"));
    }

    @Test
    public void postFileSendsMultipart() throws Exception {
        File f = File.createTempFile("save", ".dat");
        Files.write(f.toPath(), "DATA123".getBytes("UTF-8"));
        server.reply = "{\"status\":1}";
        // With an empty second argument it still sends multipart: one part named "file" with the
        // file's name, and each JSON key as its own text/plain part.
        assertEquals(server.reply, GPHttp.postFile(URL, "", f.getPath(), kv()));
        assertTrue(server.contentType.startsWith("multipart/form-data; boundary="));
        assertTrue(server.body.contains("name=\"file\"; filename=\"" + f.getName() + "\""));
        assertTrue(server.body.contains("DATA123"));
        assertTrue(server.body.contains("name=\"k\"\r\nContent-Type: text/plain; charset=utf-8\r\n\r\nv\r\n"));
        f.delete();
    }

    @Test
    public void banReplyShowsExitDialog() throws Exception {
        // Status -400 shows the exit dialog, yet the reply is still returned to the caller.
        server.reply = "{\"status\":-400}";
        assertEquals(server.reply, GPHttp.postString(URL, kv()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("error: 40001", shadowOf(dialog).getMessage().toString());
        assertEquals("Tips", shadowOf(dialog).getTitle().toString());
        assertTrue(dialog.isShowing());

        // is_black 1 triggers the dialog even with status 1, with a different code in the message.
        server.reply = "{\"status\":1,\"is_black\":1}";
        assertEquals(server.reply, JoymHttp.postString(URL, kv()));
        assertEquals("error: 40002", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void keyedRequestWithoutKeyReturns() throws Exception {
        server.reply = "{\"status\":1}";
        // Runs on the SDK thread pool with a 10 second limit, so a keyed request that blocks fails
        // the test instead of hanging it.
        String got = ThreadPool.getThreadPool().submit(() -> GPHttp.postString(URL, "param", kv()))
                .get(10, TimeUnit.SECONDS);
        assertEquals(server.reply, got);
    }

    @Test
    public void failedRequestsGiveEmpty() throws Exception {
        // An HTTP 500 gives "" even though its body is a ban reply, and no dialog appears; a
        // stopped server gives "" to both clients as well.
        server.status = 500;
        server.reply = "{\"status\":-400}";
        assertEquals("", GPHttp.postString(URL, kv()));
        server.stop();
        assertEquals("", GPHttp.postString(URL, kv()));
        assertEquals("", JoymHttp.postString(URL, kv()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
