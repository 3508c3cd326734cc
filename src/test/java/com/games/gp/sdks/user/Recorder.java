/*
 * Records every SDK callback to the game and every host call as a method name plus its argument as
 * text, so tests can wait for and consume them in order. begin() and end() bracket a test by
 * resetting the static state the SDK reads: current activity, Unity messages, cached account, and
 * the callback and connect hooks. down() leaves the server address pointing at a closed port.
 * Callbacks may arrive on any thread, so add() and next() share this object's monitor, and
 * notifyAll in add() wakes a waiting next(). idleUntil() runs the Robolectric main looper so
 * posted UI work can finish while a test polls.
 */
package com.games.gp.sdks.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.example.backend.GameBackend;
import com.games.gp.sdks.data.ActivityData;
import com.games.gp.sdks.inf.IConnect;
import com.games.gp.sdks.inf.SDKCallbackInf;
import com.games.gp.sdks.user.common.Cache;
import com.games.gp.sdks.utils.GlobalHelper;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Records what the SDK tells the game (SDKCallbackInf) and the host (IConnect), in order. */
public class Recorder implements SDKCallbackInf, IConnect {
    /**
     * Each entry is {method, String.valueOf(arg), taken marker}. The marker stays null until
     * next() hands the entry out, which happens at most once. Guarded by this object's monitor.
     */
    private final List<String[]> calls = new ArrayList<>();

    /** Fresh back-end, a current activity, no Unity messages, no account in memory. */
    public static GameBackend begin() {
        GameBackend backend = GameBackend.start();
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(act);
        UnityPlayer.clear();
        Cache.curAccount = null;
        return backend;
    }

    public static void end(GameBackend backend) {
        backend.stop();
        SDKCallbacks.mInf = null;
        GlobalHelper.setConnectImpl(null);
    }

    /** Stops the back-end but keeps gp.server on its (now closed) port: requests fail locally. */
    public static void down(GameBackend backend) {
        // The URL is read while the back-end still runs. The property stays set afterwards,
        // because end() only stops the back-end and clears the two hooks.
        String url = backend.url();
        backend.stop();
        System.setProperty("gp.server", url);
    }

    /** Idles the main looper until the value is non-null (and not false). */
    public static <T> T idleUntil(Callable<T> value, long timeoutMs) throws Exception {
        // The deadline is only checked after one idle and one call, so a zero timeout still runs
        // the looper and reads the value once. On timeout the last value (null or FALSE) is
        // returned rather than thrown, leaving the assertion to the caller.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.call();
            if ((v != null && !Boolean.FALSE.equals(v)) || System.currentTimeMillis() > end) {
                return v;
            }
            // Pauses between rounds so work on other threads can post to the looper; with 5000 ms
            // that is at most about 250 rounds.
            Thread.sleep(20);
        }
    }

    private synchronized void add(String method, Object arg) {
        // String.valueOf turns a boolean into "true" or "false", an int into its digits and a null
        // argument into the text "null". A null returned by next() therefore only ever means a
        // timeout.
        calls.add(new String[]{method, String.valueOf(arg), null});
        // Wakes any next() blocked in wait().
        notifyAll();
    }

    /** Argument of the oldest call to method not yet returned; null after timeoutMs. */
    public synchronized String next(String method, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Scans from the oldest entry, so two onMailCountChanged calls are taken in the order
            // they were made.
            for (String[] c : calls) {
                if (c[2] == null && c[0].equals(method)) {
                    c[2] = "taken";
                    return c[1];
                }
            }
            // With timeoutMs 0 this is already non-positive after one scan, so next(m, 0) only
            // reports calls made before it was called.
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            // wait releases the monitor so add() can run on a callback thread. Any wakeup,
            // spurious or not, goes back to the scan with only the remaining time.
            wait(left);
        }
    }

    /** Every call so far as "method(arg)". */
    public synchronized List<String> calls() {
        // Includes taken entries too, and builds a fresh list, so calls recorded later do not
        // appear in it.
        List<String> out = new ArrayList<>();
        for (String[] c : calls) {
            out.add(c[0] + "(" + c[1] + ")");
        }
        return out;
    }

    @Override public void onMailCountChanged(int count) { add("onMailCountChanged", count); }
    @Override public void giveUserReward(String data) { add("giveUserReward", data); }
    @Override public void reduceUserItems(String data) { add("reduceUserItems", data); }
    /**
     * Only the method name is recorded; param is dropped.
     */
    @Override public void commonMethod(String method, String param) { add("commonMethod", method); }
    @Override public void onGotPackListData(String data) { add("onGotPackListData", data); }
    @Override public void onGotCDKey(String rewardId) { add("onGotCDKey", rewardId); }
    @Override public void jumpPage(String type) { add("jumpPage", type); }
    /**
     * These answers go back to the SDK: no activity data, an empty JSON string, and
     * getRemoteStringParam always returning the caller's default.
     */
    @Override public ActivityData GetActivityNeedData() { return null; }
    @Override public String GetActivityNeedDataJson() { return ""; }
    @Override public void UseUIMode(int mode) { add("UseUIMode", mode); }

    @Override public String getRemoteStringParam(String key, String def) { return def; }
    @Override public void onLoginResult(boolean ok) { add("onLoginResult", ok); }
    @Override public void onRegResult(boolean ok) { add("onRegResult", ok); }
    @Override public void onGotPacksList(String info) { add("onGotPacksList", info); }
}
