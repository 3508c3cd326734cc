/*
 * Uploads an archive through the commonlogin archive API and reads it back, checking both the
 * Unity replies and the request bodies the fake backend received.
 */
package com.games.gp.sdks.commonlogin.archive;

import static com.games.gp.sdks.ModuleTestKit.json;
import static com.games.gp.sdks.ModuleTestKit.reply;
import static org.junit.Assert.assertEquals;

import com.example.backend.GameBackend;
import com.games.gp.sdks.ModuleTestKit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonLoginArchiveTest {
    private GameBackend backend;

    @Before
    public void setUp() {
        backend = GameBackend.start();
        ModuleTestKit.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void uploadThenGetAllReturnsArcs() throws Exception {
        // The archive JSON is sent unparsed as the "arcs" string and the ext as "ext"; the reply
        // has integer status 1.
        ArchiveAPI.uploadArchive("e1", "{\"farm\":3}", "GameRoot", "OnUpload");
        assertEquals(1, json(reply("OnUpload")).getInt("status"));
        JSONObject sent = backend.next("api.sdk-host.example/archive/commonArcSet", 5000);
        assertEquals("{\"farm\":3}", sent.getString("arcs"));
        assertEquals("e1", sent.getString("ext"));

        // Asking for type "farm" sends it as "types", and the reply's data is the uploaded string
        // exactly as sent.
        ArchiveAPI.getAllArchies("farm", "e2", "GameRoot", "OnArchives");
        assertEquals("{\"farm\":3}", json(reply("OnArchives")).getString("data"));
        assertEquals("farm", backend.next("api.sdk-host.example/archive/commonArcGetAll", 5000).getString("types"));
    }
}
