/*
 * Tests the archive upload that a pack-list reply to SDKCallbacks.onGotPackListData triggers.
 * setUp writes a game prefs file and an SDK prefs file into a fixed app data folder. A reply that
 * allows upload must zip both, post the zip base64-encoded to the archive route and then delete
 * the zip. uploaded() decodes the posted zip and waits for the deletion, and tearDown removes
 * every file the upload can leave, plus any folders setUp created.
 */
package com.games.gp.sdks.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.example.backend.GameBackend;
import com.games.gp.sdks.user.SDKCallbacks;
import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArchiveAPITest {
    private static final String ROUTE = "api.sdk-backend.example/archive/archiveMore";
    /**
     * Fixed app data path from which the upload reads the prefs files.
     */
    private static final File APP = new File("/data/data/com.example.simfarm");
    private static final File PREFS = new File(APP, "shared_prefs");
    private static final File GAME = new File(PREFS, "com.example.simfarm.v2.playerprefs.xml");
    private static final File SDK = new File(PREFS, "com.example.simfarm.xml");
    /**
     * Temporary zip the upload writes beside the prefs and deletes once posted.
     */
    private static final File ZIP = new File(PREFS, "sdk_tmp.zip");
    private static final String GAME_XML = "<map><int name=\"lv\" value=\"7\" /></map>";
    private static final String SDK_XML = "<map><string name=\"uid\">u-1</string></map>";

    private GameBackend backend;
    private Activity activity;
    /**
     * Whether setUp created these folders, so that tearDown deletes only those.
     */
    private boolean madeApp, madePrefs;

    @Before
    public void setUp() throws Exception {
        backend = GameBackend.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(activity);
        madeApp = !APP.exists();
        madePrefs = !PREFS.exists();
        // mkdirs also creates APP when it is missing.
        PREFS.mkdirs();
        Files.write(GAME.toPath(), GAME_XML.getBytes(StandardCharsets.UTF_8));
        Files.write(SDK.toPath(), SDK_XML.getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        backend.stop();
        // Copies under the "11" subfolder carry the zip entry names; the files come before the
        // folder in the array because File.delete fails on a folder that is not empty.
        File copies = new File(PREFS, "11");
        for (File f : new File[]{GAME, SDK, ZIP, new File(copies, "sdk_tmp.xml"), new File(copies, "uid_tmp.xml"), copies}) {
            f.delete();
        }
        // Removed only when setUp made them; PREFS goes before APP for the same reason.
        if (madePrefs) PREFS.delete();
        if (madeApp) APP.delete();
    }

    /** Waits for the upload, then for the zip to be removed; returns the zip's entries. */
    private Map<String, String> uploaded() throws Exception {
        JSONObject sent = backend.next(ROUTE, 5000);
        assertNotNull("no archive upload", sent);
        // The request names the zip and carries its bytes base64-encoded.
        assertEquals("sdk_tmp.zip", sent.getString("file"));
        Map<String, String> entries = new HashMap<>();
        try (ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(sent.getString("bytes"))))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                // Reads each entry to its end; read returns -1 there, which ends the loop.
                for (int n; (n = zin.read(b)) > 0; ) buf.write(b, 0, n);
                entries.put(e.getName(), buf.toString("UTF-8"));
            }
        }
        // Deletion may lag behind the post, so the zip is polled every 20 ms for up to 5 s.
        long end = System.currentTimeMillis() + 5000;
        while (ZIP.exists() && System.currentTimeMillis() < end) Thread.sleep(20);
        assertFalse(ZIP.exists());
        return entries;
    }

    @Test
    public void packListAllowingUploadSendsZipOfGamePrefs() throws Exception {
        SDKCallbacks.onGotPackListData("{\"status\":1,\"param\":{\"uploadArchive\":1}}");
        Map<String, String> entries = uploaded();
        // Exactly two entries: sdk_tmp.xml with the game prefs and uid_tmp.xml with the SDK prefs,
        // both matching byte for byte.
        assertEquals(2, entries.size());
        assertEquals(GAME_XML, entries.get("sdk_tmp.xml"));
        assertEquals(SDK_XML, entries.get("uid_tmp.xml"));
    }

    @Test
    public void dailyModeUploadsOncePerDay() throws Exception {
        // uploadArchive 2 uploads at most once a day.
        String reply = "{\"status\":1,\"param\":{\"uploadArchive\":2}}";
        SDKCallbacks.onGotPackListData(reply);
        uploaded();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The day of the upload is saved as yyyy-MM-dd under "uploadArchiveldata".
        assertEquals(today, GPSharePreSaver.get(activity, "uploadArchiveldata", ""));

        SDKCallbacks.onGotPackListData(reply);
        // The same date is stored, so the second reply posts nothing within 1 s.
        assertNull(backend.next(ROUTE, 1000));
    }

    @Test
    public void refusedOrBadRepliesUploadNothing() throws Exception {
        // status 0, uploadArchive 0 and a reply that is not JSON each upload nothing, store no
        // date and leave the game prefs file in place.
        SDKCallbacks.onGotPackListData("{\"status\":0,\"param\":{\"uploadArchive\":1}}");
        SDKCallbacks.onGotPackListData("{\"status\":1,\"param\":{\"uploadArchive\":0}}");
        SDKCallbacks.onGotPackListData("not json");
        assertNull(backend.next(ROUTE, 1000));
        assertEquals("", GPSharePreSaver.get(activity, "uploadArchiveldata", ""));
        assertTrue(GAME.exists());
    }
}
