/*
 * Prepares and drives game-module tests. start() builds an activity and runs GameInitHelper.doInit
 * on it. It then wipes global state so every test begins alike: game params, the current account,
 * recorded Unity messages, each module's cached login singleton and each module's login-window
 * timestamp. The other helpers read results back: reply() waits for a GameRoot message, press()
 * and closeLoginDialog() act on dialogs on screen, and pref()/prefInt() read preferences through
 * the current activity, so they need start() to have run first.
 */
package com.games.gp.sdks;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.provider.Settings;

import com.games.gp.sdks.login.R;
import com.games.gp.sdks.user.common.Cache;
import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** Shared steps of the game-module tests: game activity, fresh module statics, Unity replies. */
public final class ModuleTestKit {
    /**
     * Prefix joined to each short name in SINGLETONS and WINDOWS to form the full class name that
     * set() loads.
     */
    private static final String P = "com.games.gp.sdks.";
    /**
     * Classes whose static "instance" field start() clears, so a login cached by one test is not
     * seen by the next.
     */
    private static final String[] SINGLETONS = {"simfarm.account.AccUserLoginData",
            "commonlogin.account.AccUserLoginData", "forgeshop.account.AccUserLoginData",
            "game.theroad.account.AccUserLoginData", "dreamfarm.guest.AccGuestLoginData",
            "game.theroad.guest.AccGuestLoginData"};
    /**
     * Classes whose static "lastPlatLoginTime" field resetWindows() sets to -1.
     */
    private static final String[] WINDOWS = {"simfarm.account.AccountAPI", "commonlogin.account.AccountAPI",
            "forgeshop.account.AccountAPI"};

    private ModuleTestKit() {
    }

    /** The game activity after GameInitHelper.doInit, ANDROID_ID "dev-1", module statics reset. */
    public static Activity start() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // ANDROID_ID is written before doInit so the init code sees the fixed device id "dev-1".
        Settings.Secure.putString(act.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        GameInitHelper.doInit(act);
        // These resets come after doInit, so whatever doInit stored in these statics is cleared
        // again.
        GlobalHelper.setGameParam(null);
        Cache.curAccount = null;
        UnityPlayer.clear();
        try {
            for (String c : SINGLETONS) {
                set(c, "instance", null);
            }
        } catch (Exception e) {
            // Reflection failures, such as a renamed class or field, become a test failure instead
            // of a checked exception.
            throw new AssertionError(e);
        }
        resetWindows();
        return act;
    }

    /** Opens every module's 1-s login window again (as if a second had passed). */
    public static void resetWindows() {
        try {
            for (String c : WINDOWS) {
                set(c, "lastPlatLoginTime", -1L);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Writes a static field through reflection; the null target in f.set works only because the
     * fields are static, and setAccessible lets private fields be written.
     */
    private static void set(String cls, String name, Object value) throws Exception {
        Field f = Class.forName(P + cls).getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The next reply to GameRoot.method, pumping the main looper; fails after 10 s. */
    public static String reply(String method) {
        // A one-slot array lets the lambda keep the message it found; each waitFor call waits at
        // most 10 ms, and pump keeps polling for up to 10 s.
        String[] got = {null};
        HostTestKit.pump(() -> (got[0] = UnityPlayer.waitFor("GameRoot", method, 10)) != null, 10000);
        assertNotNull("no reply to GameRoot." + method, got[0]);
        return got[0];
    }

    public static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            // Wrapped as an AssertionError so callers need no try block and the failure shows the
            // offending text.
            throw new AssertionError("not JSON: " + text);
        }
    }

    /** Presses a button of the login dialog on screen (the auto-login dialog: POSITIVE is "Login"). */
    public static void press(int which) {
        // The dialog may appear only after posted work runs, so the looper is pumped for up to 5 s
        // until one exists.
        HostTestKit.pump(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no login dialog", d);
        d.getButton(which).performClick();
        // A second pump, with a condition already true and a zero limit, follows the click before
        // returning to the caller.
        HostTestKit.pump(() -> true, 0);
    }

    /** Closes the full login dialog on screen (its "Close" control). */
    public static void closeLoginDialog() {
        HostTestKit.pump(() -> ShadowDialog.getLatestDialog() != null, 5000);
        ShadowDialog.getLatestDialog().findViewById(R.id.gsdk_login_close).performClick();
    }

    /**
     * Returns "" when the key is absent; reads through the current activity that start() set.
     */
    public static String pref(String key) {
        return GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(), key, "");
    }

    /**
     * Returns -1 when the key is absent.
     */
    public static int prefInt(String key) {
        return GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(), key, -1);
    }
}
