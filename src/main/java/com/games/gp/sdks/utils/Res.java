package com.games.gp.sdks.utils;

import android.content.Context;

public class Res {

    /** String resource by name; "" when absent or without a context. */
    public static String getString(Context ctx, String name) {
        if (ctx == null) {
            return "";
        }
        try {
            int id = Utils.getId(ctx, name, "string");
            return id == 0 ? "" : ctx.getResources().getString(id);
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return "";
        }
    }
}
