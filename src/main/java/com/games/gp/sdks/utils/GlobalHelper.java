/*
 * Holds process-wide SDK state in static fields: the current activity, the game's connect hooks,
 * the game user and the request params. It also runs work on the main thread. The volatile fields
 * are set and read from different threads without locks. getConnectImpl never returns null;
 * getConnectImplNoDef lets a caller tell whether hooks were registered. A single Handler on the
 * main looper backs runOnUIThread and waitForMillIs.
 */
package com.games.gp.sdks.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.games.gp.sdks.inf.IConnect;
import com.games.gp.sdks.inf.IGameUser;
import com.games.gp.sdks.inf.IParam;
import com.games.gp.sdks.inf.IUser;
import com.games.gp.sdks.user.UserManager;

/**
 * Process-wide SDK state: the current activity, the game's connect hooks, and main-thread helpers.
 */
public class GlobalHelper {
    public static boolean ishorizontal = false;
    public static long regTime = 0;

    /**
     * volatile so a value set on one thread is seen by pool threads at once.
     */
    private static volatile Activity mCurrentActivity = null;
    private static volatile IConnect mConnectImpl = null;
    private static volatile IGameUser mGameUser = null;
    private static volatile IParam mGameParam;
    /**
     * Created lazily under the class lock in getHandler.
     */
    private static Handler mHandler = null;

    /** Used until the game registers its own hooks: remote params fall back, results are dropped. */
    private static final IConnect DEFAULT_CONNECT = new IConnect() {
        @Override
        public String getRemoteStringParam(String key, String def) {
            return def;
        }

        @Override
        public void onLoginResult(boolean loginOk) {
        }

        @Override
        public void onRegResult(boolean regOK) {
        }

        @Override
        public void onGotPacksList(String packsInfo) {
        }
    };

    public static Activity getmCurrentActivity() {
        return mCurrentActivity;
    }

    public static void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }

    /** The SDK's user module (never null). */
    public static IUser getUserImpl() {
        return UserManager.getInstance();
    }

    public static IConnect getConnectImpl() {
        IConnect impl = mConnectImpl;
        // The field is read once into a local, so a concurrent setConnectImpl(null) cannot turn
        // the result null between the check and the return.
        return impl == null ? DEFAULT_CONNECT : impl;
    }

    public static IConnect getConnectImplNoDef() {
        // May be null, so callers can tell whether the game has registered its own hooks.
        return mConnectImpl;
    }

    public static void setConnectImpl(IConnect impl) {
        mConnectImpl = impl;
    }

    /** The game module's user (ModuleManager.InitModules); never null after the first start. */
    public static IGameUser getGameUser() {
        return mGameUser;
    }

    static void setGameUser(IGameUser user) {
        mGameUser = user;
    }

    /** The game module's request params (meta-data gp_game_param), or null when none is named. */
    public static IParam getGameParam() {
        return mGameParam;
    }

    public static void setGameParam(IParam param) {
        mGameParam = param;
    }

    private static synchronized Handler getHandler() {
        if (mHandler == null) {
            // Bound to the main looper, so posted work runs on the UI thread whichever thread
            // calls.
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    /** Runs at once on the main thread, else posts to the main looper. */
    public static void runOnUIThread(Runnable r) {
        // On the main thread the runnable runs before this method returns. From any other thread
        // it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            getHandler().post(r);
        }
    }

    public static void waitForMillIs(Runnable r, int ms) {
        // Always posts, even from the main thread, so r runs at least ms milliseconds later on the
        // UI thread.
        getHandler().postDelayed(r, ms);
    }

    /** A short toast on the current activity; nothing without one. */
    public static void showToast(final String msg) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The activity is read when the runnable runs, not when it was queued, so a toast
                // posted before an activity change uses the newer one.
                Activity act = mCurrentActivity;
                if (act == null) {
                    Logger.i("toast without activity: " + msg);
                    return;
                }
                Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Install-referrer value for key; this build has no referrer source, so always "". */
    public static String getChannelSource(String key) {
        return "";
    }
}
