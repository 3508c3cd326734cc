/*
 * Drives the cloud-archive entry points the game calls through Unity: binding an account via
 * dialogs, uploading and downloading a save file, notifying and checking status, and copying or
 * locating local preference archives. Each call answers asynchronously with a JSON message to a
 * Unity object and method, which the unity helper waits for. Where a request should reach the
 * server, the fake backend is asked for the body it recorded. setUp makes a fresh activity
 * current, logs out and clears recorded Unity messages, so every test starts with no stored login
 * and no stale callbacks.
 */
package com.games.gp.sdks.cloudArchive;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;

import com.example.backend.GameBackend;
import com.games.gp.sdks.login.biz.LoginHelper;
import com.games.gp.sdks.login.plats.LoginPlat;
import com.games.gp.sdks.utils.GlobalHelper;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CloudArchiveAPITest {
    /**
     * Endpoint prefix for the cloud calls; the suffixes used below are oss.ul for upload, oss.dl
     * for download, oss.dln for notify and oss.ck for status.
     */
    private static final String CLOUD = "boxnetapi.sdk-backend.example/v1/";
    private GameBackend backend;
    private Activity act;

    @Before
    public void setUp() {
        backend = GameBackend.start();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(act);
        LoginHelper.quitLogin(act);
        UnityPlayer.clear();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Waits up to 5000 for a message to the given method, fails with the method name if none came,
     * and parses the message as JSON.
     */
    private static JSONObject unity(String method) throws Exception {
        String m = UnityPlayer.waitFor("Cloud", method, 5000);
        assertNotNull("no Cloud." + method, m);
        return new JSONObject(m);
    }

    @Test
    public void bindAccountAnswersStoredUser() throws Exception {
        // With a stored login, the confirm dialog offers that user; pressing the positive button
        // answers status "1" with the stored id "g-7".
        LoginHelper.setLastLoginType(act, LoginPlat.Google, "g-7");
        CloudArchiveAPI.bindAccount("Cloud", "onBind");
        // Idling the main looper lets the dialog posted by bindAccount appear before it is
        // fetched. The second idle lets the click's callback run before the reply is read.
        shadowOf(getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        JSONObject r = unity("onBind");
        assertEquals("1", r.get("status"));
        assertEquals("g-7", r.get("userId"));
    }

    @Test
    public void bindAccountWithPickerClosedAnswersZero() throws Exception {
        // With no stored login, a login picker appears instead; closing it answers status "0" with
        // an empty userId. Here status is a string, unlike the integer status of the upload
        // replies.
        CloudArchiveAPI.bindAccount("Cloud", "onBind");
        shadowOf(getMainLooper()).idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(com.games.gp.sdks.login.R.id.gsdk_login_close).performClick();
        shadowOf(getMainLooper()).idle();
        JSONObject r = unity("onBind");
        assertEquals("0", r.get("status"));
        assertEquals("", r.get("userId"));
    }

    @Test
    public void uploadThenDownloadRestoresArchive() throws Exception {
        LoginHelper.setLastLoginType(act, LoginPlat.Google, "g-7");
        File save = new File(act.getCacheDir(), "save.txt");
        Files.write(save.toPath(), "lv=7".getBytes(StandardCharsets.UTF_8));

        // The vip level 3 and the file's text travel in the upload body as "vip" and "content",
        // with the stored id as "open_id".
        CloudArchiveAPI.upload(3, save.getPath(), "Cloud", "onUp");
        assertEquals(1, unity("onUp").getInt("status"));
        JSONObject sent = backend.next(CLOUD + "oss.ul", 1000);
        assertEquals("g-7", sent.get("open_id"));
        assertEquals(3, sent.get("vip"));
        assertEquals("lv=7", sent.get("content"));

        // Deleting the local file first proves that download writes a new file from the server
        // copy, rather than the old save being found again.
        save.delete();
        CloudArchiveAPI.download("Cloud", "onDown");
        JSONObject r = unity("onDown");
        assertEquals("lt", r.getString("key"));
        // The content is taken out of the reply's data and written to the file named by "path",
        // which is read back here.
        assertFalse(r.getJSONObject("data").has("content"));
        assertEquals("lv=7", new String(Files.readAllBytes(new File(r.getString("path")).toPath()), StandardCharsets.UTF_8));
        assertEquals("g-7", backend.next(CLOUD + "oss.dl", 1000).get("open_id"));
    }

    @Test
    public void downloadWithNothingStoredForwardsReply() throws Exception {
        LoginHelper.setLastLoginType(act, LoginPlat.Google, "g-8");
        CloudArchiveAPI.download("Cloud", "onDown");
        JSONObject r = unity("onDown");
        assertEquals(0, r.getInt("status"));
        assertEquals("no archive", r.getString("msg"));
        // When nothing is stored, the server reply is passed on unchanged and no "__carchive_.log"
        // file is written to the cache directory.
        assertFalse(new File(act.getCacheDir(), "__carchive_.log").exists());
    }

    @Test
    public void notifyAndStatusForwardReplies() throws Exception {
        LoginHelper.setLastLoginType(act, LoginPlat.Google, "g-7");
        CloudArchiveAPI.notifyDownloadResult("Cloud", "onNotify");
        assertEquals("g-7", unity("onNotify").get("open_id"));
        assertEquals("g-7", backend.next(CLOUD + "oss.dln", 1000).get("open_id"));

        CloudArchiveAPI.getStatus(2, "Cloud", "onStatus");
        JSONObject r = unity("onStatus");
        assertEquals(1, r.getInt("status"));
        // The status type is passed as the int 2 but appears as the string "2" both in the reply
        // and in the request body.
        assertEquals("2", r.get("type"));
        JSONObject sent = backend.next(CLOUD + "oss.ck", 1000);
        assertEquals("2", sent.get("type"));
        assertEquals("g-7", sent.get("open_id"));
    }

    @Test
    public void localArchiveHelpers() throws Exception {
        act.getSharedPreferences("src", 0).edit().putInt("a", 5).putString("b", "x").putFloat("f", 0.5f).putBoolean("t", true).commit();
        act.getSharedPreferences("dst", 0).edit().putString("c", "y").commit();
        // Every value type is copied into "dst", and "c", which only "dst" held, survives, so the
        // copy merges rather than replaces.
        assertTrue(CloudArchiveAPI.rewriteArchive("src", "dst"));
        SharedPreferences dst = act.getSharedPreferences("dst", 0);
        assertEquals(5, dst.getInt("a", 0));
        assertEquals(0.5f, dst.getFloat("f", 0), 0);
        assertTrue(dst.getBoolean("t", false));
        assertEquals("x", dst.getString("b", null));
        assertEquals("y", dst.getString("c", null));

        String path = "/data/data/com.example.simfarm/shared_prefs/com.example.simfarm.v2.playerprefs.xml";
        File game = new File(path);
        File prefs = game.getParentFile();
        // Records which directories already existed, so the finally block removes only what this
        // test created.
        boolean madeApp = !prefs.getParentFile().exists(), madePrefs = !prefs.exists();
        // Returns an empty string while the player-prefs file is missing.
        assertEquals("", CloudArchiveAPI.getGameArchivePath());
        prefs.mkdirs();
        Files.write(game.toPath(), "<map />".getBytes(StandardCharsets.UTF_8));
        try {
            assertEquals(path, CloudArchiveAPI.getGameArchivePath());
        } finally {
            game.delete();
            if (madePrefs) prefs.delete();
            if (madeApp) prefs.getParentFile().delete();
        }

        // The three paths are all in the same shared_prefs directory: the player-prefs file, the
        // SDK's base file and "ad_info_file.xml".
        JSONObject all = new JSONObject(CloudArchiveAPI.getGameArchivePathWithSDK());
        assertEquals(path, all.getString("game_archive"));
        assertEquals("/data/data/com.example.simfarm/shared_prefs/com.example.simfarm.xml", all.getString("sdk_base"));
        assertEquals("/data/data/com.example.simfarm/shared_prefs/ad_info_file.xml", all.getString("host_setting"));
    }
}
