/*
 * Checks the dream-farm activity, archive and mail calls against the fake game backend under HOST.
 * Activity and archive calls answer through Unity callbacks. Mail calls return their reply
 * directly, and each test also checks the request body the backend recorded.
 */
package com.games.gp.sdks.dreamfarm;

import static com.games.gp.sdks.ModuleTestKit.json;
import static com.games.gp.sdks.ModuleTestKit.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.example.backend.GameBackend;
import com.games.gp.sdks.ModuleTestKit;
import com.games.gp.sdks.dreamfarm.activity.DreamFarmActivityAPI;
import com.games.gp.sdks.dreamfarm.archive.ArchiveAPI;
import com.games.gp.sdks.dreamfarm.mail.MailNet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DreamFarmApiTest {
    private static final String HOST = "game-api.example/";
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
    public void activityCallsAnswerUnity() throws Exception {
        DreamFarmActivityAPI.getActivity("GameRoot", "OnActivity");
        assertEquals(1, json(reply("OnActivity")).getInt("status"));
        assertNotNull(backend.next(HOST + "v1/activity/getActivity", 5000));
        DreamFarmActivityAPI.check("day-3", "GameRoot", "OnCheck");
        // The ext "day-3" is sent in the request and echoed back in the reply.
        assertEquals("day-3", json(reply("OnCheck")).getString("ext"));
        assertEquals("day-3", backend.next(HOST + "v1/activity/check", 5000).getString("ext"));
    }

    @Test
    public void archiveUploadThenGet() throws Exception {
        // After upload, both the typed get (archive_type "farm") and getAll return the uploaded
        // JSON as a string in "data".
        ArchiveAPI.uploadArchive("{\"lv\":4}", "GameRoot", "OnUpload");
        assertEquals(1, json(reply("OnUpload")).getInt("status"));
        assertEquals("{\"lv\":4}", backend.next(HOST + "v1/archive/upload", 5000).getString("data"));
        ArchiveAPI.getArchies("farm", "GameRoot", "OnGet");
        assertEquals("{\"lv\":4}", json(reply("OnGet")).getString("data"));
        assertEquals("farm", backend.next(HOST + "v1/archive/get", 5000).getString("archive_type"));
        ArchiveAPI.getAllArchives("GameRoot", "OnGetAll");
        assertEquals("{\"lv\":4}", json(reply("OnGetAll")).getString("data"));
        assertNotNull(backend.next(HOST + "v1/archive/getAll", 5000));
    }

    @Test
    public void mailCallsReturnReplies() throws Exception {
        // MailNet answers synchronously with the reply text, not through Unity. The
        // comma-separated ids "7,8" are passed as one "mail_ids" string.
        assertEquals(1, json(MailNet.getMail()).getInt("status"));
        assertNotNull(backend.next(HOST + "v1/mail/getAll", 5000));
        assertEquals("7,8", json(MailNet.ReceiveMail("7,8")).getString("mail_ids"));
        assertEquals("7,8", backend.next(HOST + "v1/mail/receive", 5000).getString("mail_ids"));
    }
}
