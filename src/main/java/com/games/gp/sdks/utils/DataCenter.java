/*
 * Keeps SDK bookkeeping in the "gp_data_center" prefs, reads keys of the config asset, and holds
 * the deep link that opened the game. The prefs are bound lazily: first by InitSp, or else through
 * the current activity. Until either is available, reads return their defaults and writes are
 * dropped. Launch counts, first-enter time and install days are all derived from the stored
 * values.
 */
package com.games.gp.sdks.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * SDK values kept in the prefs file "gp_data_center", the game's config asset, and the deep link
 * the game was opened with.
 */
public class DataCenter {
    private static final String SP_NAME = "gp_data_center";
    /**
     * One day in milliseconds (86,400,000), used to turn elapsed time into whole days.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /**
     * Shared by every accessor; stays null until a context is available, and the getters fall back
     * to their defaults meanwhile.
     */
    private static SharedPreferences mSp = null;
    private static Uri mDeepLinkUri = null;
    /**
     * Guards the launch counter so repeated calls in one process add only one launch.
     */
    private static boolean mGameTimesAdded = false;

    public static synchronized void InitSp(Context context) {
        if (context != null) {
            // The application context is used, so the prefs do not hold on to the activity passed
            // in.
            mSp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
    }

    /** Bound by InitSp, else to the current activity; null without any context. */
    private static synchronized SharedPreferences getSp() {
        // Falls back to the current activity when InitSp was never called; with neither, callers
        // get null and use their defaults.
        if (mSp == null && GlobalHelper.getmCurrentActivity() != null) {
            InitSp(GlobalHelper.getmCurrentActivity());
        }
        return mSp;
    }

    public static int GetIntFromSp(String key, int def) {
        SharedPreferences sp = getSp();
        if (sp == null) {
            return def;
        }
        try {
            return sp.getInt(key, def);
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return def;
        }
    }

    public static void SetIntToSp(String key, int value) {
        SharedPreferences sp = getSp();
        if (sp != null) {
            // apply writes to disk in the background, but a following GetIntFromSp already sees
            // the new value in memory.
            sp.edit().putInt(key, value).apply();
        }
    }

    public static String GetStringFromSp(String key, String def) {
        SharedPreferences sp = getSp();
        if (sp == null) {
            return def;
        }
        try {
            return sp.getString(key, def);
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return def;
        }
    }

    public static void SetStringToSp(String key, String value) {
        SharedPreferences sp = getSp();
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    private static long GetLongFromSp(String key, long def) {
        SharedPreferences sp = getSp();
        return sp == null ? def : sp.getLong(key, def);
    }

    /**
     * A key of the config asset "cha.chg", read the way Utils reads it; def when the asset is
     * missing or can't be read.
     */
    public static String GetStringFromConfig(String key, String def) {
        try {
            Context context = GlobalHelper.getmCurrentActivity();
            // With no current activity, context is null and the resulting exception is caught, so
            // def is returned.
            InputStream ins = context.getAssets().open("cha.chg");
            // The first five characters of the asset are skipped before the rest is decoded.
            String str = FileUtil.read(ins).substring(5);
            // FileUtil.readEncrypt as shown returns null, so the getBytes call that follows
            // throws. Every key then falls back to def through the catch.
            str = FileUtil.readEncrypt(str, 0xFFFEFFFF);
            Properties p = new Properties();
            ins = new ByteArrayInputStream(str.getBytes("UTF-8"));
            p.load(ins);
            ins.close();
            String value = p.getProperty(key);
            return value == null ? def : value;
        } catch (Exception e) {
            Logger.i("config " + key + " not readable: " + e);
        }
        return def;
    }

    public static boolean forceOrder() {
        // Any value but "0" counts as on, including a missing key. So while the config is
        // unreadable, forceOrder, forcePayCheck and forceParamConfig all return true.
        return !"0".equals(GetStringFromConfig("forceOrder", "1"));
    }

    public static boolean forcePayCheck() {
        return !"0".equals(GetStringFromConfig("forcePayCheck", "1"));
    }

    public static boolean forceParamConfig() {
        return !"0".equals(GetStringFromConfig("forceParamConfig", "1"));
    }

    /** Whether remote config (Firebase) is in use; this build has none. */
    public static boolean isFcm(Context context) {
        return false;
    }

    public static void setDeepLinkGameId(Uri uri) {
        // A null uri is ignored, so a link stored earlier is kept.
        if (uri != null) {
            mDeepLinkUri = uri;
        }
    }

    public static Uri getDeepLinkUri() {
        return mDeepLinkUri;
    }

    public static String getDeepLinkGameId() {
        return getDeepLinkParam("gid");
    }

    public static String getDeepLinkPlanId() {
        return getDeepLinkParam("pid");
    }

    private static String getDeepLinkParam(String name) {
        try {
            if (mDeepLinkUri != null) {
                String value = mDeepLinkUri.getQueryParameter(name);
                // A link without that query parameter gives "", the same as having no link at all.
                return value == null ? "" : value;
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return "";
    }

    /** Counts this launch once per process. */
    public static synchronized void loadAndAddGameTimes() {
        if (mGameTimesAdded) {
            return;
        }
        mGameTimesAdded = true;
        // Example: a stored 0 becomes 1 on the first launch, and 1 becomes 2 on the next.
        SetIntToSp("_game_times", GetIntFromSp("_game_times", 0) + 1);
    }

    public static boolean isFirstGame() {
        // True before any launch is counted (0) and on the first counted launch (1).
        return GetIntFromSp("_game_times", 0) <= 1;
    }

    public static void setFirstEnter() {
        // 0 means the time was never stored, so only the first call records it; later calls keep
        // the original time.
        if (GetLongFromSp("_first_enter_time", 0) == 0) {
            SharedPreferences sp = getSp();
            if (sp != null) {
                sp.edit().putLong("_first_enter_time", System.currentTimeMillis()).apply();
            }
        }
    }

    /** Whole days since the first enter, 0 on the first day. */
    public static int getInstallDays() {
        long first = GetLongFromSp("_first_enter_time", 0);
        if (first <= 0) {
            return 0;
        }
        // Integer division rounds down: 36 hours after the first enter gives 1. A clock set back
        // before the first enter gives a negative span, which max turns into 0.
        return (int) Math.max(0, (System.currentTimeMillis() - first) / DAY_MS);
    }
}
