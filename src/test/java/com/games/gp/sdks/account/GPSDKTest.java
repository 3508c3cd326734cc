/*
 * Calls GPSDK methods as the Unity game does, with the game activity current. The tests check
 * return values, messages to Unity objects, requests recorded by the backend, dialogs on screen,
 * preferences and started intents. Each test starts its own backend and game activity and clears
 * the Unity message log, so waits see only messages from that test.
 */
package com.games.gp.sdks.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.example.backend.GameBackend;
import com.games.gp.sdks.HostTestKit;
import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.ui.ComplaintDialog;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.TestGameUser;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** GPSDK as the Unity game calls it, on the game activity; answers read from the Unity stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GPSDKTest {
    private GameBackend backend;
    private SDKMainActivity activity;

    @Before
    public void setUp() {
        backend = GameBackend.start();
        // Launched with the game action in the host package, so the GPSDK calls below run against
        // this activity.
        activity = HostTestKit.startGame(new Intent("com.games.gp.gameAct").setPackage(HostTestKit.PKG)).get();
        UnityPlayer.clear();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The next message to object.method, pumping the main looper meanwhile. */
    private static String answer(String object, String method) {
        String[] got = {null};
        HostTestKit.pump(() -> (got[0] = UnityPlayer.waitFor(object, method, 10)) != null, 10000);
        assertNotNull(object + "." + method, got[0]);
        return got[0];
    }

    @Test
    public void gameInfo() throws Exception {
        // With no app id or channel configured, the getters return 0 and "", and getGameInfo
        // repeats them with version 1.
        assertEquals(0, GPSDK.getAppId());
        assertEquals("", GPSDK.getChannelId());
        JSONObject info = new JSONObject(GPSDK.getGameInfo());
        assertEquals(0, info.getInt("appId"));
        assertEquals("", info.getString("channel_id"));
        assertEquals(1, info.getInt("version"));
        GPSDK.setBasicParams("{\"lv\":3}");
        // setBasicParams stores the raw JSON string under "extraParam".
        assertEquals("{\"lv\":3}", DataCenter.GetStringFromSp("extraParam", ""));
        assertFalse(GPSDK.CheckHasAccountSuccessRecordLocal());
    }

    @Test
    public void gameUserAnswersUnity() {
        try {
            // Installs TestGameUser by class name; the finally block installs null again so the
            // user does not carry into other tests.
            TestGameUser.install(activity, TestGameUser.class.getName());
            assertEquals("u-42", GPSDK.getUid());
            assertEquals("Farmer", GPSDK.getNickName());
            GPSDK.updateNickname("Bob", "NickObj", "OnNick");
            // The new nickname comes back to the given object and method as a JSON object.
            assertEquals("{\"nickname\":\"Bob\"}", answer("NickObj", "OnNick"));
        } finally {
            TestGameUser.install(activity, null);
        }
    }

    @Test
    public void versionCheckReachesUnity() throws Exception {
        GPSDK.versionCheck("SDKLinkUI", "OnVersion");
        // The reply must have status 1, and the backend must have received a version-check
        // request.
        assertEquals(1, new JSONObject(answer("SDKLinkUI", "OnVersion")).getInt("status"));
        assertNotNull(backend.next("server.example/version/check", 1000));
    }

    @Test
    public void cdKeyWithCallback() {
        GPSDK.getCDKeyWithCallback("WELCOME", "CdObj");
        // The reply goes to CdObj's OnResult and names the key.
        assertTrue(answer("CdObj", "OnResult").contains("WELCOME"));
    }

    @Test
    public void mailListReachesUnity() {
        // A mail with the attachment string "gold:5" is put on the backend, and the list sent to
        // MailObj must include it.
        backend.addMail("m1", "Hi", "Body", "gold:5");
        GPSDK.getAllMailListT("MailObj");
        assertTrue(answer("MailObj", "OnResult").contains("gold:5"));
    }

    @Test
    public void ranksReachSdkLinkUi() {
        // Both rank calls answer the SDKLinkUI object; the score uploaded first must appear in the
        // ranks read after it.
        GPSDK.uploadRankScoreT(120, "OnUpload");
        answer("SDKLinkUI", "OnUpload");
        GPSDK.getRanksDataT("OnRanks");
        assertTrue(answer("SDKLinkUI", "OnRanks").contains("120"));
    }

    @Test
    public void complaintDialogShowsAndCounts() {
        GPSDK.showActivityDialog();
        HostTestKit.pump(() -> ShadowDialog.getLatestDialog() != null, 1000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ComplaintDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Showing the dialog also adds one to "_complaint_times".
        assertEquals(1, DataCenter.GetIntFromSp("_complaint_times", 0));
    }

    @Test
    public void h5PageOpensDialog() {
        // The data argument "d1" must appear in the loaded URL as data=d1, and dismissing the
        // dialog sends "close" to H5Obj.OnClose.
        GPSDK.showH5Page("https://gameh5.example/page", true, "d1", "H5Obj", "OnClose");
        HostTestKit.pump(() -> ShadowDialog.getLatestDialog() != null, 1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView web = find(dialog.getWindow().getDecorView());
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("data=d1"));
        dialog.dismiss();
        assertEquals("close", answer("H5Obj", "OnClose"));
    }

    /**
     * Depth-first search for the first WebView under v, returning null when there is none.
     */
    private static WebView find(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    @Test
    public void tipsDialogFromGameThread() throws Exception {
        // Called from another thread; the dialog must still appear once the thread ends or 5 s
        // pass and the main looper is pumped.
        Thread game = new Thread(() -> GPSDK.showTipsDialog("Hello"));
        game.start();
        game.join(5000);
        HostTestKit.pump(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 1000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog title is "Tips" and the message is the text passed in.
        assertEquals("Tips", shadowOf(dialog).getTitle().toString());
        assertEquals("Hello", shadowOf(dialog).getMessage().toString());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void helpAndAboutFromAsset() {
        // Both strings end with a space, which the asserts keep.
        assertEquals("Help text. ", GPSDK.gethelpstr());
        assertEquals("About text. ", GPSDK.getaboutstr());
    }

    @Test
    public void jumpToGpOpensMarket() {
        GPSDK.jumpToGP();
        // The store link names the host package, and the intent targets the com.android.vending
        // package.
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + HostTestKit.PKG, market.getDataString());
        assertEquals("com.android.vending", market.getPackage());
    }

    @Test
    public void delPushAnswers() throws Exception {
        GPSDK.delPush("7", "PushObj", "OnDel");
        // The reply holds the id in quotes, and the backend must receive the same id.
        assertTrue(answer("PushObj", "OnDel").contains("\"7\""));
        assertEquals("7", backend.next("usapi.example/push/delPushData", 1000).getString("id"));
    }
}
