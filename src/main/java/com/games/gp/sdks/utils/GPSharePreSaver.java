/*
 * Reads and writes game values in the prefs file named after the package. A null context makes
 * every read return its default and every write do nothing.
 */
package com.games.gp.sdks.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Game-side values in the prefs file named after the package ("<package>.xml"), the file the
 * archive upload sends.
 */
public class GPSharePreSaver {

    private static SharedPreferences sp(Context ctx) {
        if (ctx == null) {
            return null;
        }
        // The prefs name is the package name, so all callers share one file per app.
        return ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
    }

    public static String get(Context ctx, String key, String def) {
        SharedPreferences sp = sp(ctx);
        try {
            // A key stored with another type makes getString throw; that is caught and def is
            // returned. The int getter works the same way.
            return sp == null ? def : sp.getString(key, def);
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return def;
        }
    }

    public static int get(Context ctx, String key, int def) {
        SharedPreferences sp = sp(ctx);
        try {
            return sp == null ? def : sp.getInt(key, def);
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return def;
        }
    }

    public static void set(Context ctx, String key, String value) {
        SharedPreferences sp = sp(ctx);
        if (sp != null) {
            // commit writes synchronously and returns only after the write, unlike apply in
            // DataCenter, so a read of the file right after sees the new value.
            sp.edit().putString(key, value).commit();
        }
    }

    public static void set(Context ctx, String key, int value) {
        SharedPreferences sp = sp(ctx);
        if (sp != null) {
            sp.edit().putInt(key, value).commit();
        }
    }

    public static void del(Context ctx, String key) {
        SharedPreferences sp = sp(ctx);
        if (sp != null) {
            sp.edit().remove(key).commit();
        }
    }
}
