/*
 * Checks the game activity as the shell's intent launches it. The tests cover its content view,
 * padding for a notch, release of the privacy latch, the flush of queued events on pause, and how
 * activity and permission results reach listeners, the event dispatcher and Unity. Every test gets
 * a fresh backend that records requests and a cleared Unity message log, and the backend is
 * stopped afterwards.
 */
package com.games.gp.sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.ViewGroup;

import com.example.backend.GameBackend;
import com.games.gp.sdks.applog.AppLog;
import com.games.gp.sdks.data.ActivityResultData;
import com.games.gp.sdks.events.GEvents;
import com.games.gp.sdks.events.GEventsDispatcher;
import com.games.gp.sdks.events.LEventsManager;
import com.games.gp.sdks.events.OnActivityResultListener;
import com.games.gp.sdks.screen.adapter.ScreenManager;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Utils;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class SDKMainActivityTest {
    private GameBackend backend;

    @Before
    public void setUp() {
        backend = GameBackend.start();
        // Cleared so waitFor sees only messages sent during this test.
        UnityPlayer.clear();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The game activity as Android creates it from the shell's intent. */
    private static ActivityController<SDKMainActivity> game() {
        // Clearing the current activity first lets startSetsUpHost assert that launching the game
        // sets it again.
        GlobalHelper.setCurrentActivity(null);
        // The intent carries the game action and package, with NEW_TASK as Android requires when
        // starting an activity from outside an activity context.
        return HostTestKit.startGame(new Intent("com.games.gp.gameAct").setPackage(HostTestKit.PKG)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Test
    public void startSetsUpHost() throws Exception {
        // A fresh latch with count 1 is put in by reflection, so this test does not depend on
        // whether another test already released it.
        Field latch = Utils.class.getDeclaredField("mPrivacyStatsLatch");
        latch.setAccessible(true);
        latch.set(null, new CountDownLatch(1));   // privacy not yet answered in this process
        ActivityController<SDKMainActivity> controller = game();
        SDKMainActivity act = controller.get();

        // The content root must hold at least one child view after launch.
        assertTrue(((ViewGroup) act.findViewById(android.R.id.content)).getChildCount() > 0);
        assertSame(act, GlobalHelper.getmCurrentActivity());
        String[] privacy = {null};
        // The assert right after expects the callback to have run already with "", so launching
        // the game must have released the latch.
        Utils.waitForPrivacyStats(s -> privacy[0] = s);
        assertEquals("", privacy[0]);

        // The probe event is reported before pause; finding it in an events-log request within 5 s
        // shows that pausing sends queued events.
        AppLog.reportSDKEvents("_pause_probe", "1");
        controller.pause();
        JSONObject sent = backend.next("log.gamesvc.example/log/eventsLog", 5000);
        assertNotNull(sent);
        assertTrue(sent.toString().contains("_pause_probe"));
        controller.resume();
        // After resume the same activity must be current again.
        assertSame(act, GlobalHelper.getmCurrentActivity());
    }

    @Test
    public void notchPadsGameView() {
        // A cutout 90 px tall at the top of the display, with a bounding rect from x 400 to x 680.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setDisplayCutout(
                new DisplayCutout(Insets.of(0, 90, 0, 0), null, new Rect(400, 0, 680, 90), null, null));
        SDKMainActivity act = game().get();

        // The first content child gets top padding equal to the 90 px cutout height.
        assertEquals(90, ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0).getPaddingTop());
        assertTrue(ScreenManager.hasNotchInScreen(act));
    }

    @Test
    public void activityResultReachesListeners() {
        SDKMainActivity act = game().get();
        Object[] got = new Object[2];
        // The activity's own listener receives a flag and an ActivityResultData.
        act.addActivityResultListener((ok, data) -> {
            got[0] = ok;
            got[1] = data;
        });
        int[] library = {0};
        OnActivityResultListener l = (a, requestCode, resultCode, data) -> library[0] = requestCode;
        // A library-wide listener registered through LEventsManager and removed right after the
        // call, so later tests do not reach it.
        LEventsManager.addOnActivityResultListener(l);
        Intent data = new Intent("result");

        act.onActivityResult(7, Activity.RESULT_CANCELED, data);
        LEventsManager.rmOnActivityResultListener(l);

        // The flag is true even for RESULT_CANCELED, and the data keeps request code 7, the result
        // code and the same Intent instance.
        assertEquals(true, got[0]);
        ActivityResultData result = (ActivityResultData) got[1];
        assertEquals(7, result.requestCode);
        assertEquals(Activity.RESULT_CANCELED, result.resultCode);
        assertSame(data, result.intent);
        assertEquals(7, library[0]);
    }

    @Test
    public void permissionResultGoesToUnity() throws Exception {
        SDKMainActivity act = game().get();
        JSONObject[] event = {null};
        GEvents listener = (name, params) -> event[0] = params;
        // The returned id is needed to remove exactly this listener afterwards.
        int id = GEventsDispatcher.registerEvents("GGameActivity_EVENT", listener);

        act.onRequestPermissionsResult(5, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        GEventsDispatcher.removeEvents("GGameActivity_EVENT", id);

        assertEquals("onRequestPermissionsResult", event[0].getString("name"));
        assertEquals(5, event[0].getInt("requestCode"));
        // The event keeps the raw grant result for CAMERA, -1 (PERMISSION_DENIED), while the
        // message to SDKLinkUI carries -2 for it and 0 for the granted RECORD_AUDIO.
        assertEquals(-1, event[0].getJSONObject("datas").getInt(Manifest.permission.CAMERA));
        String toGame = UnityPlayer.waitFor("SDKLinkUI", "onRequestPermissionsResult", 1000);
        assertEquals(-2, new JSONObject(toGame).getInt(Manifest.permission.CAMERA));
        assertEquals(0, new JSONObject(toGame).getInt(Manifest.permission.RECORD_AUDIO));
    }
}
